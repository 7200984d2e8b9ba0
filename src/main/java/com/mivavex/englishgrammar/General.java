/*
 * Static helpers shared by the activities: a one-button message dialog, a file-name helper, an
 * asset reader and the shared database helper.
 */
package com.mivavex.englishgrammar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class General {
	
	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	
	/**
	 * One helper is shared by every screen; each call to createDBHelper replaces it.
	 */
	public static DBHelper dbHelper;
	
	public static void showDialog(Context pContext, String pMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
			builder.setTitle("")
			.setMessage(pMessage)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}
			}).show();
	}

	public static String getFileName(String pURL)
	{
		// Keeps the text after the last '/': "a/b/c.txt" gives "c.txt". With no '/', lastIndexOf
		// gives -1, so the whole string is returned.
		return pURL.substring(pURL.lastIndexOf('/') + 1, pURL.length());
	}
	
	public static String readContentFile(Context pContext, String pFileName)
	{
		String rv="";
		
		try {
			
        InputStream is = pContext.getAssets().open(pFileName);
        // The buffer is sized from available() and filled by a single read. On IOException the
        // method returns "".
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
         rv = new String(buffer);
         
		}
		catch (IOException e) {
		}
        
		return rv;
	}
	
	public static void createDBHelper(Context pContext)
	{
		
		// The database file lives in the app's private files directory.
		dbHelper = new DBHelper(pContext,
				pContext.getFilesDir().getPath() + File.separator
						+ "data9.db", null, DBHelper.DB_VERSION);
	}
	

}
