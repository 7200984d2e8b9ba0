/*
 * Shows a searchable list of idioms with a banner ad below it. onCreate opens the shared database
 * helper and reads every idiom once into data. Each edit of the search box rebuilds the list
 * adapter from a subset of that in-memory list, chosen by filterData. Tapping a row passes the
 * idiom's fields to DetailActivity. The ad view is built in loadAd and then follows the activity's
 * resume, pause and destroy calls.
 */
package com.mivavex.englishgrammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

public class IdiomsListActivity extends Activity {

	private AdView adView;
	private ListView lstList;
	private TextView txt;
	/**
	 * Master list read once in onCreate; searches only take subsets of it and never go back to the
	 * database.
	 */
	private ArrayList<Idiom> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		//Initialize
		lstList = (ListView) findViewById(R.id.lstList);
		// The field is typed as TextView, but only its text is read, so the EditText works through
		// that type.
		txt = (EditText) findViewById(R.id.txtSearch);
		
		//Open database connection
		General.createDBHelper(this);
		
		// General.createDBHelper must run first, because dbHelper is read right after it.
		data = General.dbHelper.getIdioms("");
		
		//Setup event
	  	txt.addTextChangedListener(new TextWatcher() {
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) { }
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	         @Override
	         public void afterTextChanged(Editable s) { loadData(true); }
	    });

	  	//Load data
		loadData(false);
		
		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				showIdiomDetail((Idiom) lstList.getItemAtPosition(position));
			}
		});
		
        //Load ads
        loadAd();
	}

	/**
	 * Passing true shows the idioms that match the current search text, and false shows the whole
	 * list. Each call installs a new adapter. If filtering throws, the exception is dropped and
	 * the previous adapter stays on screen.
	 */
	private void loadData(boolean pFilterRequire) {
		if (pFilterRequire) {
			try {
				lstList.setAdapter(new IdiomAdapter(this, R.layout.row_idiom, filterData(txt.getText().toString())));
			} catch (Exception e) {
			}
		}
		else {
			lstList.setAdapter(new IdiomAdapter(this, R.layout.row_idiom, data));
		}
	}
	
	/**
	 * Blank or whitespace-only text returns data itself, not a copy. Any other text does a
	 * case-sensitive substring match on the name and keeps the list order. For example, "ice"
	 * matches "Break the ice", but "Ice" does not.
	 */
	private ArrayList<Idiom> filterData(String pCondition) {
		ArrayList<Idiom> tmp;
		if (pCondition.trim().isEmpty()) {
			tmp = data;
		} else {
			tmp = new ArrayList<Idiom>();
			Idiom i;
			Iterator<Idiom> iterator = data.iterator();
			while (iterator.hasNext()) {
				i = iterator.next();
				if(i.getName().contains(pCondition)) tmp.add(i);
			}
		}
		return tmp;
	}
	
	/**
	 * Keeps its own reference to the list so that getView can read rows by position.
	 */
	private class IdiomAdapter extends ArrayAdapter<Idiom> {
		private ArrayList<Idiom> items;
		public IdiomAdapter(Context context, int textViewResourceId, ArrayList<Idiom> items) {
            super(context, textViewResourceId, items);
            this.items = items;
		}
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses a recycled row when the list supplies one, and inflates a new row only
                // when it doesn't.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row_idiom, null);
                }
                Idiom o = items.get(position);
                if (o != null) {
                    TextView tt = (TextView) v.findViewById(R.id.toptext);
                    TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                    ImageView img = (ImageView) v.findViewById(R.id.favorite);
                    tt.setText(o.getName());
                    bt.setText(processDesc(o.getDesc()));
                    
                    //Load favorite image
                    img.setImageResource(o.getFavoriteImageID());
                }
                
                return v;
        }
	}
	
	/**
	 * Trims the text and turns each **newline** marker into a real line break. For example, "
	 * a**newline**b " becomes "a\nb".
	 */
	private String processDesc(String pStr){
		return pStr.trim().replace("**newline**", "\n");
	}

	//Filter data after clear search condition
    public void clear_click(View v) {
    	// set our edit text to empty text
        txt.setText("");
        // Setting the text to "" already fires the watcher; this repeats the reload, and the blank
        // text gives back the full list.
        loadData(true);
    }
    
	private void showIdiomDetail(Idiom pIdiom){
    	Intent myIntent = new Intent(IdiomsListActivity.this, DetailActivity.class);
    	myIntent.putExtra("IdiomName", pIdiom.getName());
    	myIntent.putExtra("IdiomDesc", pIdiom.getDesc());
    	myIntent.putExtra("IdiomEx", pIdiom.getExample());
    	// The table name and ROWID tell the detail screen which stored row it shows.
    	myIntent.putExtra("TableName", "IdiomList");
    	myIntent.putExtra("ROWID", pIdiom.ROWID);
    	
    	IdiomsListActivity.this.startActivity(myIntent);
    }
    
	public void returnMain_Click(View v) {
        Intent myIntent = new Intent(IdiomsListActivity.this,
                ControllerActivity.class);
        startActivity(myIntent);
    }
    
    /**
     * Back starts ControllerActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
    	returnMain_Click(null);
    	finish();
    }
    
    private void loadAd(){
    	//Get sbannerKey from sharedpreferences
    	SharedPreferences sharedPrefs = this.getSharedPreferences("configAds",Activity.MODE_PRIVATE);
    	// The banner id comes from the "configAds" preferences and falls back to
    	// General.AD_UNIT_ID when it is not stored.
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
    	// Shown before the request is sent; the listener switches it to GONE on failure, so an ad
    	// that never loads takes no space.
    	adView.setVisibility(View.VISIBLE);
    	adViewContainer.addView(adView);
    	
    	// Initiate a generic request to load it with an ad
    	adView.loadAd(new AdRequest.Builder().build());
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
        // The ad is paused before the superclass call, the reverse of the order used in onResume.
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
