/*
 * Shows one topic's HTML content and a bookmark toggle, with a banner ad. The content comes from
 * the file named by the "FileID" extra. The bookmark button's tag holds "1" or "0" as the current
 * state: onCreate sets it from the database, and bookmark_click flips the tag, the icon and the
 * stored value together. The screen needs extras carrying "TopicID".
 */
package com.mivavex.englishgrammar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TopicActivity extends Activity {

	private AdView adView;
	private TextView txtContent;
	private ImageButton imgFavor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);
		
        txtContent = (TextView) findViewById(R.id.txtContent);
        imgFavor = (ImageButton) findViewById(R.id.imgFavorite);

        General.createDBHelper(this);
        // The helper is created on the line above because dbHelper is used here. A missing TopicID
        // reads as 0.
        if(General.dbHelper.getBookmarkStatus(getIntent().getExtras().getInt("TopicID")).equalsIgnoreCase("1")) {
        	imgFavor.setTag("1");
        	imgFavor.setImageResource(R.drawable.favorite);
        } else {
        	imgFavor.setTag("0");
        	imgFavor.setImageResource(R.drawable.infavorite);
        }
        
        String fileID = getIntent().getExtras().getString("FileID");
        if (fileID != null) {
        	// The file is read from "details/" plus the id and rendered as HTML. A null FileID
        	// leaves the text view empty.
        	txtContent.setText(Html.fromHtml(General.readContentFile(this, "details/"+ fileID)));
        }
        
        //Load ads
        loadAd();
        
	}
	
	public void bookmark_click(View v) {
		// The tag, not the icon, records the state, so both must be changed together.
		if(v.getTag().toString().equalsIgnoreCase("1")) {
			((ImageButton)v).setImageResource(R.drawable.infavorite);
			v.setTag("0");
			// dbHelper was created in onCreate, so it exists by the time the button is clicked.
			General.dbHelper.bookmark(getIntent().getExtras().getInt("TopicID"), false);
		} else {
			((ImageButton)v).setImageResource(R.drawable.favorite);
			v.setTag("1");
			General.dbHelper.bookmark(getIntent().getExtras().getInt("TopicID"), true);
		}
	}
	
	private void loadAd(){
		//Get sbannerKey from sharedpreferences
		SharedPreferences sharedPrefs = this.getSharedPreferences("configAds",Activity.MODE_PRIVATE);
		// The banner id comes from the "configAds" preferences, with General.AD_UNIT_ID as the
		// fallback.
		String sbannerKey = sharedPrefs.getString("sbannerKey", General.AD_UNIT_ID);
    	
    	LinearLayout adViewContainer = (LinearLayout)findViewById(R.id.adViewContainerMain);
    	
    	// Create the adView
    	adView = new AdView(this);
    	adView.setAdSize(AdSize.SMART_BANNER);
    	
    	adView.setAdUnitId(sbannerKey);
    	//Show the ad when loaded, hide it when loading fails
    	adView.setAdListener(new AdListener() {
    	    public void onAdLoaded() {
    	    	adView.setVisibility(View.VISIBLE);
    	    }
    	    public void onAdFailedToLoad(int errorCode) {
    	    	adView.setVisibility(View.GONE);
    	    }
    	});
    	// Shown before the request is sent; the listener hides it with GONE if loading fails.
    	adView.setVisibility(View.VISIBLE);
    	adViewContainer.addView(adView);
    	
    	// Initiate a generic request to load it with an ad
    	adView.loadAd(new AdRequest.Builder().build());
    }
	
	public void returnMain_Click(View v) {
        Intent myIntent = new Intent(TopicActivity.this,
                ControllerActivity.class);
        startActivity(myIntent);
    }
	
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
        	adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
        	adView.pause();
        }
        // The ad is paused before the superclass call and resumed after it in onResume.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
        	adView.destroy();
        }
        super.onDestroy();
    }
}
