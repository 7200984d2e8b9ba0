/*
 * Holds one idiom row together with its category and subcategory. The seven-argument constructor
 * also stores the bookmark flag and picks the star drawable from it once. The six-argument
 * constructor leaves Favorite null and FavoriteImageID at 0.
 */
package com.mivavex.englishgrammar;

public class FullIdiom {

	public int ROWID;
	public String name, desc, example, category, subcategory, Favorite;
	private int FavoriteImageID;
	
	public FullIdiom(int pROWID, String pName, String pDesc,
			String pExample, String pCategory, String pSubCategory) {
		ROWID = pROWID;
		name = pName;
		desc = pDesc;
		example = pExample;
		category = pCategory;
		subcategory = pSubCategory;
	}
	
	public FullIdiom(int pROWID, String pName, String pDesc,
			String pExample, String pCategory, String pSubCategory, String pFavorite) {
		ROWID = pROWID;
		name = pName;
		desc = pDesc;
		example = pExample;
		category = pCategory;
		subcategory = pSubCategory;
		Favorite = pFavorite;
		
		// Favorite must not be null here; "1" in any case gives the filled star.
		if (Favorite.equalsIgnoreCase("1")) {
			FavoriteImageID = R.drawable.favorite;
		} else {
			FavoriteImageID = R.drawable.infavorite;
		}
		
	}
	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public int getFavoriteImageID() {
		return FavoriteImageID;
	}

}
