/*
 * Runs every query against the prebuilt database file that the menu screen copies from assets, so
 * onCreate and onUpgrade create no tables. Each method opens the database, reads or writes the
 * Subjects, IVerbsFull or idiomlist table, closes its cursor and the database, and returns model
 * lists or a favourite status of "0" or "1". Favourites are kept as the text '1' or '0' in a
 * Favorite column, and most reads treat NULL as '0'.
 */
package com.mivavex.englishgrammar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper
{
	public static final int DB_VERSION = 1;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		// The version argument is not used; DB_VERSION is always passed on.
		super(context, name, factory, DB_VERSION);
	}

	/**
	 * Left empty because the tables already exist in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Hidden rows are always excluded, and with pGetFavorites only rows whose Favorite is '1'
	 * remain. Rows are sorted by SubjectID, and a NULL FileID comes back as an empty string.
	 */
	public ArrayList<Topic> getTopicList(boolean pGetFavorites)
	{
		String sql = "SELECT SubjectID, SubjectName, ParentID, IFNULL(FileID,''), IFNULL(Favorite,'0')"
				+ " FROM Subjects"
				+ " WHERE IFNULL(Hidden,'0') = '0'";
		if (pGetFavorites)
			sql += " AND IFNULL(Favorite,'0') = '1'";
		sql += " ORDER BY SubjectID ASC";
		
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Topic> topics = new ArrayList<Topic>();
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) 
		{
			 topics.add(new Topic(cursor.getInt(0), 
					 cursor.getString(1),
					 cursor.getInt(2),
					 cursor.getString(3),
					 cursor.getString(4)));
		}
		cursor.close();
		// The database is closed after every call, so the next call opens it again.
		db.close();		
		return topics;
	}
	
	public void bookmark (int pTopicID, boolean pBookmarked)
	{
		// Favorite holds text, so the quoted '1' or '0' keeps the type that the reads compare
		// against.
		String bookmark = pBookmarked ? "'1'" : "'0'";
		String sql = "UPDATE Subjects SET Favorite=" + bookmark
				+ " WHERE SubjectID=" + pTopicID;						
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
	
	public String getBookmarkStatus (int pTopicID)
	{
		// Stays "0" when no row has this id.
		String status = "0";
		String sql = "SELECT IFNULL(Favorite,'0') FROM Subjects WHERE SubjectID=" + pTopicID;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()) 
		{
			status = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return status;
	}
	
	public ArrayList<IrregularVerb> getIVList()
	{		
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<IrregularVerb> verbs = new ArrayList<IrregularVerb>();
		
		String sql = "SELECT BaseForm, PastSimple, PastPart, Person3rd, Gerund, Definition"
				+ " FROM IVerbsFull";

		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) 
		{
			 verbs.add(new IrregularVerb(cursor.getString(0), 
					 cursor.getString(1),
					 cursor.getString(2),
					 cursor.getString(3),
					 cursor.getString(4),
					 cursor.getString(5)));
		}
		cursor.close();
		db.close();		
		return verbs;
	}
	
	/**
	 * Matches names that contain the text anywhere: "go" becomes "%go%", and an empty string
	 * matches every row, up to 10000. The pattern is bound as a parameter.
	 */
	public ArrayList<Idiom> getIdioms(String pSearchCondition)
	{
		String sql = "SELECT ROWID, name, desc, example,IFNULL(Favorite,'0') AS Favorite FROM idiomlist WHERE name LIKE ?"
			+ " LIMIT 10000";
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Idiom> idioms = new ArrayList<Idiom>();
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + pSearchCondition + "%" });
		while(cursor.moveToNext()) 
		{
			idioms.add(new Idiom(cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4)));
		}
		cursor.close();
		db.close();		
		return idioms;
	}
	
	public String getIdiomBookmarkStatus (String pTableName, int pRowID)
	{
		// Stays "0" when the caller's table has no row with this ROWID.
		String status = "0";
		String sql = "SELECT IFNULL(Favorite,'0') FROM " + pTableName + " WHERE ROWID=" + pRowID;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()) 
		{
			status = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return status;
	}
	
	public void bookmarkIdiom (String pTableName, int pROWID, boolean pBookmarked)
	{
		String bookmark = pBookmarked ? "'1'" : "'0'";
		String sql = "UPDATE " + pTableName + " SET Favorite=" + bookmark
				+ " WHERE ROWID=" + pROWID;						
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
	
	public ArrayList<FullIdiom> getFavoriteIdioms()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<FullIdiom> idioms = new ArrayList<FullIdiom>();
		
		// The two empty literals fill FullIdiom fields that idiomlist has no columns for. Rows
		// with a NULL Favorite drop out, because NULL never equals '1'.
		String sql = "SELECT ROWID, name, desc, example, '', '',Favorite"
				+ " FROM idiomlist"
				+ " WHERE Favorite='1'";

		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()) 
		{
			 idioms.add(new FullIdiom(cursor.getInt(0), 
					 cursor.getString(1),
					 cursor.getString(2),
					 cursor.getString(3),
					 cursor.getString(4),
					 cursor.getString(5),
					 cursor.getString(6)));
		}
		cursor.close();
		db.close();		
		return idioms;
	}
}
