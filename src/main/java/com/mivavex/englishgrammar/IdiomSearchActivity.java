/*
 * Lists idioms from the database, filters them by name as the user types, and opens DetailActivity
 * for a tapped row. onCreate starts InitIdiomsTask, which shows a progress dialog, reads the
 * idioms off the main thread, then dismisses the dialog and fills the list. The text watcher and
 * the clear button rebuild the adapter from the data field the task sets. A banner ad is added
 * under the list.
 */
package com.mivavex.englishgrammar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class IdiomSearchActivity extends Activity {

	private ListView lst;
	private EditText txt;
	/**
	 * Set by InitIdiomsTask in the background and read by the adapter and the filter on the main
	 * thread.
	 */
	private ArrayList<FullIdiom> data;
	
	ProgressDialog progress;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_idiomsearch);
		
		try {
	        // Loads and initializes the AsyncTask class on this thread before the task below is
	        // created; any failure is ignored.
	        Class.forName("android.os.AsyncTask");
	    } catch(Throwable ignore) {
	        // ignored
	    }
		
		lst = (ListView) findViewById(R.id.lstList);
		txt = (EditText) findViewById(R.id.txtSearch);
		
		General.createDBHelper(IdiomSearchActivity.this);
		
		
		// Each edit rebuilds the adapter from the current data; if the load has not finished,
		// loadData swallows the resulting exception.
		txt.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				
				loadData(true);	//As text changed, refresh the list
				
			}
		});
		
		initIdiomsTask = new InitIdiomsTask();
		initIdiomsTask.execute("");
		
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showIdiomDetail((FullIdiom) lst.getItemAtPosition(position));
			}
		});
		
		loadAd();
	}
	
	private AsyncTask<String, String, String> initIdiomsTask;
	
	//Initialize idioms
	class InitIdiomsTask extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate, and the user cannot cancel it, so it stays until onPostExecute or
			// onCancelled dismisses it.
			progress = ProgressDialog.show(IdiomSearchActivity.this, "", 
					"Loading data...", true, false);
		}

		/**
		 * Loading data
		 * */
		@Override
		protected String doInBackground(String... params) {
			try {
				
				
				Bundle b = getIntent().getExtras();
				// data is assigned only when the "Favorite" extra equals 1. With no extras at all,
				// b is null and the exception below cancels the task.
				int favor = b.getInt("Favorite");					//Get favorite value from intent
				if (favor == 1)										//Only load favorite items
				{
					data = General.dbHelper.getFavoriteIdioms();
				}
			} 
			catch (Exception e) {
				// After cancel, AsyncTask runs onCancelled instead of onPostExecute, so the user
				// sees the error toast and no list is set.
				cancel(true);
			}
			// The result is not used; onPostExecute reads the data field instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}
		
		@Override
		protected void onCancelled() {
			if (progress != null) {
				progress.dismiss();
			}
			Toast.makeText(IdiomSearchActivity.this.getApplicationContext(), "Error while reading data! Please try again.", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(String result) {

			if (progress !=null)
				progress.dismiss();
			
			// Runs on the main thread once loading has finished, so the adapter sees the loaded
			// data.
			loadData(false);


		}

	}
	
	private void loadData(boolean pFilterRequire) {
		if (pFilterRequire)
		{
			try {
				// A failed filter is swallowed, leaving the previous adapter shown.
				lst.setAdapter(new IdiomAdapter(this, R.layout.row_idiom, filterData(txt.getText().toString())));
			} catch (Exception ex) {
				// do nothing
			}
		}
		else
		{
			lst.setAdapter(new IdiomAdapter(this, R.layout.row_idiom, data));
		}
	}

	private ArrayList<FullIdiom> filterData(String pCondition) {
		ArrayList<FullIdiom> tmp;

		if (pCondition.trim().isEmpty())	//Empty so show initial data
		{
			tmp = data;
		} else	//Filter data
		{
			tmp = new ArrayList<FullIdiom>();

			for (FullIdiom i : data) {
				// Case-insensitive substring match on the idiom name only, not on its description.
				if (i.name.toLowerCase().contains(
						pCondition.toLowerCase())) {
					tmp.add(i);
				}
			}
		}

		return tmp;
	}

	/**
	 * Turns the "**newline**" marker into a real newline for the plain row TextView, where
	 * DetailActivity uses "<br>" for HTML.
	 */
	private String processDesc(String pStr) {
		return pStr.trim().replace("**newline**", "\n");
	}

	public void clear_click(View view) {
		txt.setText("");
		loadData(false);
	}

	private void showIdiomDetail(FullIdiom pIdiom) {
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("IdiomName", pIdiom.name);
		intent.putExtra("IdiomDesc", pIdiom.desc);
		intent.putExtra("IdiomEx", pIdiom.example);
		
		// category must not be null here.
		if (pIdiom.category.equalsIgnoreCase(""))	//If category is empty, mean it is the 500 Idioms table --> different table data in this case
		{
			// DetailActivity compares this value with "idiomlist" ignoring case, so it switches
			// that screen into its 500-idiom mode.
			intent.putExtra("TableName", "IdiomList");
		}
		else
		{
			intent.putExtra("TableName", "Idioms2");
		}
		
		intent.putExtra("ROWID", pIdiom.ROWID);	//Send the ROW ID to detail activity
		
		startActivity(intent);
	}
	/******************************************************************************/

	public void returnMain_Click(View view) {
		Intent intent = new Intent(this, ControllerActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens the main screen as a new activity and finishes this one, so Back does not return here.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(this, ControllerActivity.class);
		startActivity(intent);
		finish();
	}
	
	/** Ads **/
	private void loadAd() {

		SharedPreferences spPreference = getSharedPreferences("configAds", Context.MODE_PRIVATE);
		// Falls back to General.AD_UNIT_ID when no banner key has been stored under "configAds".
		String sbannerKey = spPreference.getString("sbannerKey", General.AD_UNIT_ID);
		
		
		LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainerMain);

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
	private class IdiomAdapter extends ArrayAdapter<FullIdiom> {

		private ArrayList<FullIdiom> items;

		public IdiomAdapter(Context context, int textViewResourceId,
				ArrayList<FullIdiom> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows are inflated only when no recycled view is offered; otherwise the old row
				// is filled again.
				v = vi.inflate(R.layout.row_idiom, null);
			}

			FullIdiom o = items.get(position);

			if (o != null) {
				((TextView) v.findViewById(R.id.toptext)).setText(o.name);
				((TextView) v.findViewById(R.id.bottomtext))
						.setText(processDesc(o.desc));
				((ImageView) v.findViewById(R.id.favorite)).setImageResource(o.getFavoriteImageID());
			}

			return v;
		}
	}
}
