/*
 * Lists irregular verbs from the database with their forms and definition, and narrows the list as
 * the user types a base form. The verbs are read once in onCreate into data; after that every
 * search builds a new IVAdapter over either that list or a filtered copy. IVAdapter renders each
 * row's details as HTML built by getInfo. A banner ad is added under the list.
 */
package com.mivavex.englishgrammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class IVActivity extends Activity {
	
	private boolean mFavorite;
	private ListView lstList;
	private EditText txtSearch;
	private ArrayList<IrregularVerb> data;
	
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_iv);
		
		lstList = (ListView) findViewById(R.id.lstList);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		
		General.createDBHelper(IVActivity.this);
		
		// The only database read; filtering works on this in-memory list from then on.
		this.data = General.dbHelper.getIVList();
		loadData(false);
		
		txtSearch.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				
				loadData(true);	//As text changed, refresh the list
				
			}
		});
		
		loadAd();
	}
	/********************************************************************************************/

	//Load IrregularVerb to list
	private void loadData(boolean pFilterRequire)
	{
		if (pFilterRequire)
		{
			try
			{
				// Any exception while filtering is caught and ignored, so the previous adapter
				// stays in place.
				lstList.setAdapter(new IVAdapter(this, R.layout.row_iv, filterData(txtSearch.getText().toString())));
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			lstList.setAdapter(new IVAdapter(this, R.layout.row_iv, data));
		}
		
	}
	
	private ArrayList<IrregularVerb> filterData(String pCondition)
	{
		ArrayList<IrregularVerb> tmp;
		
		// Blank or whitespace-only input returns the full list itself, not a copy.
		if (pCondition.trim().isEmpty())	//Empty so show initial data
		{
			tmp = data;
		}
		else	//Filter data
		{
			tmp = new ArrayList<IrregularVerb>();
			
			for (IrregularVerb i : data)
			{
				// Case-insensitive substring match on the base form, so "BE" would match both "be"
				// and "become".
				if (i.BaseForm.toLowerCase().contains(pCondition.toLowerCase()))
				{
					tmp.add(i);
				}
			}
		}
		
		return tmp;
	}
	
	/**
	 * Builds the HTML for a row's second line; the adapter passes it through Html.fromHtml, so the
	 * blue font tags and line breaks take effect.
	 */
	private String getInfo(IrregularVerb pIV)
	{
		String r = "";
		
		//Past Simple
		r += "Past Simple: <font color='Blue'>" + pIV.PastSimple + "</font><br />";
		
		//Past Participle
		r += "Past Participle: <font color='Blue'>" + pIV.PastPart + "</font><br />";
		
		//3rd Person Singular
		r += "3rd Person Singular: <font color='Blue'>" + pIV.Person3rd + "</font><br />";
		
		//Present Participle / Gerund
		r += "Present Participle/Gerund: <font color='Blue'>" + pIV.Gerund + "</font><br />";
		
		//Definition
		r += "<b><i>Definition:</i></b> <i>" + pIV.Definition + "</i>";
		
		return r;
	}
	
	/********************************************************************************************/
	/** Handle Event **/
	//Return to Main Screen
	@Override
	public void onBackPressed()
	{
		// Back starts the main screen as a new activity and finishes this one.
		returnMain_Click(null);
		finish();
	}
	
	public void returnMain_Click(View view)
	{
		Intent intent = new Intent(this, ControllerActivity.class);
        startActivity(intent);
	}
	
	//Clear search textbox
	public void clear_click(View view)
	{
		// Clearing the text fires afterTextChanged, which already shows the full list through the
		// blank-filter path; the next call sets a full-list adapter once more.
		txtSearch.setText("");
		loadData(false);
	}
	
	/** Ads **/
	private void loadAd() {

        
		LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainerMain);

        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // Always uses the fixed unit id, whereas the idiom screens first look in the "configAds"
        // preferences.
        adView.setAdUnitId(General.AD_UNIT_ID);
        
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
	
	/*********************************************************************************/
	
	/** Adapter **/
	private class IVAdapter extends ArrayAdapter<IrregularVerb> {

		private ArrayList<IrregularVerb> items;

		public IVAdapter(Context context, int textViewResourceId,
				ArrayList<IrregularVerb> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused; a new one is inflated only when none is offered.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_iv, null);
			}

			IrregularVerb o = items.get(position);

			// A null entry leaves the row showing whatever the recycled view held before.
			if (o != null) {

				((TextView) v.findViewById(R.id.toptext))
								.setText(o.BaseForm);

				((TextView) v.findViewById(R.id.bottomtext))
						.setText(Html.fromHtml(getInfo(o)));

				}

			return v;
		}
	}
}
