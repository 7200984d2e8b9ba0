/*
 * Holds one topic row. The constructor picks the bookmark icon: a Favorite value of "1", in any
 * case, gives the favorite drawable, and any other value gives the infavorite one.
 */
package com.mivavex.englishgrammar;

public class Topic {
	public int SubjectID, ParentID, FavoriteImageID;
	public String SubjectName, FileID, Favorite, Content;
	
	public Topic(int pSubjectID, String pSubjectName, int pParentID, String pFileID, String pFavorite){
		SubjectID = pSubjectID;
		SubjectName = pSubjectName;
		ParentID = pParentID;
		FileID = pFileID;
		Favorite = pFavorite;
		if(Favorite.equalsIgnoreCase("1")) FavoriteImageID = R.drawable.favorite; else FavoriteImageID = R.drawable.infavorite;
	}
}
