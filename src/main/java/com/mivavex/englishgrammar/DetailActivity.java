/*
 * Shows one idiom whose name, description, example, table name and row id arrive as intent extras,
 * lets the user bookmark it, and steps through a cached list with next and previous. onCreate
 * creates General.dbHelper before anything reads it, picks the mode from the table name, sets the
 * star from the stored bookmark, then fills the text and starts the banner ad. The click handlers
 * share is500Idioms, currentIdiomIndex and ROWID: next and previous move the index, showIdiom
 * refreshes ROWID, and favorite_click writes that ROWID to the database.
 */
package com.mivavex.englishgrammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DetailActivity extends Activity {

	/**
	 * Cached list for the 500-idiom mode, filled by loadData so next and previous can move without
	 * new queries.
	 */
	private ArrayList<Idiom> data500;
	private ArrayList<FullIdiom> data3000;
	private boolean is500Idioms=false;
	/**
	 * ROWID always names the idiom on screen and is what favorite_click bookmarks;
	 * currentIdiomIndex is its position in the cached list.
	 */
	private int currentIdiomIndex, ROWID;
	private TextView txtName, txtDesc, txtExample;
	private ImageButton imgFavor;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_detail);
		
		Bundle b = this.getIntent().getExtras();
		// Starts as the tapped idiom's row id; showIdiom overwrites it each time the user moves.
		ROWID = b.getInt("ROWID");
		
		General.createDBHelper(DetailActivity.this);
		
		
		String tbn = this.getIntent().getExtras().getString("TableName");
		
		// The match ignores case, so "IdiomList" from the search screen selects the 500-idiom
		// mode; any other table name, such as "Idioms2", selects the full-idiom mode.
		if (tbn.equalsIgnoreCase("idiomlist"))
		{
			is500Idioms=true;
		}
		else
		{
			is500Idioms=false;
		}
		
		//create favorite
		imgFavor = (ImageButton) findViewById(R.id.imgFavorite);
		// A stored status of "1" means bookmarked; the tag on the button keeps that state so
		// favorite_click can read it back.
		if (General.dbHelper.getIdiomBookmarkStatus(this.getIntent().getExtras().getString("TableName"), this.getIntent().getExtras().getInt("ROWID")).equalsIgnoreCase("1"))
		{
			imgFavor.setTag("1");
			imgFavor.setImageResource(R.drawable.favorite);
		}
		else
		{
			imgFavor.setTag("0");
			imgFavor.setImageResource(R.drawable.infavorite);
		}
		
		loadData();
		loadAd();
		
	}

	public void goMainClick(View v)
	{
		Intent intent = new Intent(this, ControllerActivity.class);
        startActivity(intent);
	}


	/**
	 * Fills the two text views from the extras, then in 500-idiom mode loads every idiom with
	 * getIdioms("") and finds the one whose ROWID matches the extra. If none matches,
	 * currentIdiomIndex keeps its default of 0. Any exception is caught and ignored, so views set
	 * before it keep their text.
	 */
	private void loadData() {
		try {
			txtName = (TextView) findViewById(R.id.txtName);
			txtExample = (TextView) findViewById(R.id.txtExample);
			txtName.setText(this.getIntent().getExtras().getString("IdiomName"));
			txtExample.setText(processEx(this.getIntent().getExtras().getString("IdiomDesc"), this.getIntent().getExtras().getString("IdiomEx")));
			
			if (is500Idioms)
			{
				data500 = General.dbHelper.getIdioms("");
				int i;
				for (i = 0; i < data500.size(); i++)
				{
					if (data500.get(i).ROWID == this.getIntent().getExtras().getInt("ROWID"))
					{
						currentIdiomIndex=i;
						break;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Only the argument that fits is500Idioms is read, so the other may be null. Both branches
	 * update ROWID, the text and the star together so they stay in step.
	 */
	private void showIdiom(Idiom pIdiom, FullIdiom pFullIdiom) {
		
		if (is500Idioms)
		{
			ROWID = pIdiom.ROWID;
			txtName.setText(pIdiom.getName());
			txtExample.setText(processEx(pIdiom.getDesc(), pIdiom.getExample()));
			
			if (pIdiom.Favorite.equalsIgnoreCase("1"))
			{
				imgFavor.setTag("1");
				imgFavor.setImageResource(R.drawable.favorite);
			}
			else
			{
				imgFavor.setTag("0");
				imgFavor.setImageResource(R.drawable.infavorite);
			}
		}
		else
		{
			ROWID = pFullIdiom.ROWID;
			txtName.setText(pFullIdiom.name);
			txtExample.setText(processEx(pFullIdiom.desc, pFullIdiom.example));
			
			if (pFullIdiom.Favorite.equalsIgnoreCase("1"))
			{
				imgFavor.setTag("1");
				imgFavor.setImageResource(R.drawable.favorite);
			}
			else
			{
				imgFavor.setTag("0");
				imgFavor.setImageResource(R.drawable.infavorite);
			}
		}
	}

	/**
	 * Both arguments must be non-null. "**newline**" becomes a line break in both; in the example
	 * "^^^" is also a break, and an "o" right after a break becomes a blue bullet. For example,
	 * "a^^^ob" gives "a<br><font color='blue'>&#9679;</font>b".
	 */
	private Spanned processEx(String pDesc, String pExample) {
		
		pDesc = pDesc.trim().replace("**newline**","<br>");
		// "^^^" is first turned into "**newline**" so both markers go through the one "<br>"
		// replacement; the bullet step runs last, so an "o" at the very start of the example,
		// which follows "<i>" rather than "<br>", is left as it is.
		String rv = pDesc + "<br><br><b><font color='green'>Example</font></b>" + "<br><i>" + pExample.trim().replace("^^^","**newline**").replace("**newline**","<br>").replace("<br>o", "<br><font color='blue'>&#9679;</font>") + "</i>";

		return Html.fromHtml(rv);
	}

	/**
	 * Keeps the cached entry in step with the database, so that coming back to this idiom with
	 * next or previous shows the new star. currentIdiomIndex must point at the idiom on screen.
	 */
	private void updateFavoriteStatusOnMemory(String pLiked)
	{
		if (is500Idioms)
		{
			data500.get(currentIdiomIndex).Favorite = pLiked;
		}
		else
		{
			data3000.get(currentIdiomIndex).Favorite = pLiked;
		}
	}
	
	/**
	 * Reads the state from the button tag, flips the image and the tag, then writes the change
	 * under the intent's table name and the current ROWID.
	 */
	public void favorite_click(View v) {
		String tbn = this.getIntent().getExtras().getString("TableName");
		
		// A tag of "1" means the idiom is bookmarked now, so this branch removes the bookmark.
		if (v.getTag().toString().equalsIgnoreCase("1")) {
			((ImageButton) v).setImageResource(R.drawable.infavorite);
			v.setTag("0");
			
			
			General.dbHelper.bookmarkIdiom(tbn, ROWID, false);
			updateFavoriteStatusOnMemory("0");
		} else {
			((ImageButton) v).setImageResource(R.drawable.favorite);
        	v.setTag("1");
        	
			General.dbHelper.bookmarkIdiom(tbn, ROWID, true);
			updateFavoriteStatusOnMemory("1");
		}
		
	}
	
	public void next_click(View v) {

		if (is500Idioms)
		{
			// Wraps at the end: with 3 idioms, index 2 goes back to 0.
			if (currentIdiomIndex < data500.size() - 1) {
				currentIdiomIndex++;
			} else { // Move to the first idiom
				currentIdiomIndex = 0;
			}
			showIdiom(data500.get(currentIdiomIndex), null);
		}
		else
		{
			if (currentIdiomIndex < data3000.size() - 1) {
				currentIdiomIndex++;
			} else { // Move to the first idiom
				currentIdiomIndex = 0;
			}
			showIdiom(null, data3000.get(currentIdiomIndex));
		}
		
		
	}

	public void previous_click(View v) {

		if (is500Idioms)
		{
			// Wraps at the start: with 3 idioms, index 0 goes to 2.
			if (currentIdiomIndex > 0) {
				currentIdiomIndex--;
			} else {
				currentIdiomIndex = data500.size() - 1;
			}
			showIdiom(data500.get(currentIdiomIndex), null);
		}
		else
		{
			if (currentIdiomIndex > 0) {
				currentIdiomIndex--;
			} else {
				currentIdiomIndex = data3000.size() - 1;
			}
			showIdiom(null, data3000.get(currentIdiomIndex));
		}
	}

	
	private void loadAd() {
		SharedPreferences spPreference = getSharedPreferences("configAds", Context.MODE_PRIVATE);
		// The banner unit id comes from the "configAds" preferences under "sbannerKey", falling
		// back to General.AD_UNIT_ID when it has not been stored.
		String sbannerKey = spPreference.getString("sbannerKey", General.AD_UNIT_ID);
		
		
		LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainerDetail);

        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(sbannerKey);
        
        adView.setAdListener(new AdListener() {
           @Override
           public void onAdLoaded() {
               // Make banner visible when ad is loaded.
               adView.setVisibility(View.VISIBLE);
           }
           @Override
           public void onAdFailedToLoad(int errorCode) {
               // Hide banner when ad could not be retrieved.
        	   adView.setVisibility(View.GONE);
           }
        });

        adView.setVisibility(View.VISIBLE);
        adViewContainer.addView( adView); // Add ad to layout.

        // Start request for new ad.
        adView.loadAd(new AdRequest.Builder().build());
		
	}
	
	@Override
	 public void onResume() {
      super.onResume();

      // The null check covers the case where onCreate stopped before loadAd created the banner.
      if (adView!=null) adView.resume();
}

@Override
	 public void onPause() {
      if (adView!=null) adView.pause();
      super.onPause();
}

@Override
	 public void onDestroy() {
   if (adView!=null) adView.destroy();
   super.onDestroy();
}
	

}
