/*
 * Holds one entry from the 500-idiom list with its bookmark flag. Favorite stays public so screens
 * can update it in place, but FavoriteImageID is set once in the constructor and does not change
 * when Favorite does.
 */
package com.mivavex.englishgrammar;

public class Idiom {
	
	public int ROWID;
	private String name, desc, example;
	public String Favorite;
	
	private int FavoriteImageID;
	public int getFavoriteImageID() {
		return FavoriteImageID;
	}

	public Idiom(int pROWID, String pName, String pDesc, String pExample, String pFavorite)
	{
		ROWID = pROWID;
		name = pName;
		desc = pDesc;
		example = pExample;
		Favorite = pFavorite;
		
		// pFavorite must not be null; "1" in any case picks the filled star.
		if (Favorite.equalsIgnoreCase("1"))
		{
			FavoriteImageID = R.drawable.favorite;
		}
		else
		{
			FavoriteImageID = R.drawable.infavorite;
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getExample() {
		return example;
	}
	
	public void setName(String pName) {
		name = pName;
	}
	
	public void setDesc(String pDesc) {
		desc = pDesc;
	}
	
	public void setEx(String pEx) {
		example = pEx;
	}
}
