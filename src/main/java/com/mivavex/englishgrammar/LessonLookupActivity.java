/*
 * Lists grammar topics, either all of them or only bookmarked ones as chosen by the "Favorite"
 * extra. A case-insensitive search keeps matching child topics under their parent. The topic list
 * comes from General.dbHelper and is read again in onResume, so bookmarks changed in TopicActivity
 * show up when the user returns. Search results are built from that in-memory list by filterData
 * with help from findTopic. Tapping a topic that has a file opens TopicActivity, and the banner ad
 * follows the activity's lifecycle.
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

public class LessonLookupActivity extends Activity {

	private AdView adView;
	private ArrayList<Topic> data;
	/**
	 * True when the extra "Favorite" is 1; it chooses which topics getTopicList returns.
	 */
	private boolean mFavorite;

	private ListView lstList;
	private EditText txtSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lessonlookup);
		
		//Initialize
		lstList = (ListView) findViewById(R.id.lstList);
		txtSearch = (EditText) findViewById(R.id.txtSearch);

		//Get value if user show all topic or just favorite topic (value 0 or 1)
		mFavorite = false;
		// An intent with no extras would throw here. A missing key reads as 0, which means all
		// topics are shown.
		int params = getIntent().getExtras().getInt("Favorite");
		if (params == 1) {
			mFavorite = true;
		}
		
		//Open database connection
		General.createDBHelper(this);
		
		//Load all topic from database
		data = General.dbHelper.getTopicList(mFavorite);
		
		//Load data
		loadData(false);

		//Setup event for search function
		txtSearch.addTextChangedListener(new TextWatcher() {
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) { }
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	         @Override
	         public void afterTextChanged(Editable s) { loadData(true); }
	    });
		
		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				showTopicDetail((Topic) lstList.getItemAtPosition(position));
			}
		});
		
        //Load ads
        loadAd();
	}

	/**
	 * True applies the current search text and false shows data as it is. An exception in the
	 * filtered path is dropped and leaves the old adapter in place.
	 */
	private void loadData(boolean pFilterRequire) {
		if (pFilterRequire) {
			try {
				lstList.setAdapter(new TopicAdapter(this, R.layout.row_category, filterData(txtSearch.getText().toString())));
			} catch (Exception e) {
			}
		}
		else {
			lstList.setAdapter(new TopicAdapter(this, R.layout.row_category, data));
		}
	}
	
	//Returns the topic from data, or null if it is already in the filtered list or not found
	private Topic findTopic(int pTopicID, ArrayList<Topic> pFilteredList){
		Topic tmp = null;
		// The first pass makes sure a parent is added at most once. For example, with two matching
		// children of parent 5, the first child adds parent 5, and the second finds 5 already in
		// the list and gets null.
		Iterator<Topic> iterator = pFilteredList.iterator();
		while (iterator.hasNext()) {
			tmp = iterator.next();
			if(tmp.SubjectID == pTopicID) return null;
		}

		iterator = data.iterator();
		while (iterator.hasNext()) {
			tmp = iterator.next();
			if(tmp.SubjectID == pTopicID) return tmp;
		}
		
		return null;
	}
	
	
	/**
	 * Blank text returns data itself. Otherwise, a matching root topic is added as it is. A
	 * matching child first pulls in its parent (if that parent is in data and not yet in the
	 * result) and then is added itself. For example, the text "past" with "Tenses" (id 3, root)
	 * and "Past simple" (parent 3) gives [Tenses, Past simple], although only the child matched.
	 */
	private ArrayList<Topic> filterData(String pCondition) {
		ArrayList<Topic> tmp;
		if (pCondition.trim().isEmpty()) {
			tmp = data;
		} else {
			tmp = new ArrayList<Topic>();
			Topic i, parent;
			Iterator<Topic> iterator = data.iterator();
			while (iterator.hasNext()) {
				i = iterator.next();
				//Case-insensitive match
				if(i.SubjectName.toLowerCase().contains(pCondition.toLowerCase())) {
					// ParentID 0 marks a top-level topic.
					if (i.ParentID == 0) tmp.add(i);
					else {
						parent = findTopic(i.ParentID, tmp);
						if (parent != null) tmp.add(parent);
						tmp.add(i);
					}
				}
			}
		}
		return tmp;
	}
	
	private class TopicAdapter extends ArrayAdapter<Topic> {
		private ArrayList<Topic> items;
		public TopicAdapter(Context context, int textViewResourceId, ArrayList<Topic> items) {
            super(context, textViewResourceId, items);
            this.items = items;
		}
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row_category, null);
                }
                Topic o = items.get(position);
                if (o != null) {
                    TextView tt = (TextView) v.findViewById(R.id.toptext);
                    tt.setText(o.SubjectName);
                    // Top-level rows get 2 px of padding. Child rows are indented by 30 px only in
                    // the all-topics view, because the favorites view shows every row flush.
                    if(o.ParentID == 0) {
                    	tt.setPadding(2, 2, 2, 2);
                    }
                    else {
                    	// Reads the same extra as mFavorite, so both always agree.
                    	int params = getIntent().getExtras().getInt("Favorite");
                    	if (params == 0) {
                    		tt.setPadding(30, 2, 2, 2);
                    	}
                    	else {
                    		tt.setPadding(2, 2, 2, 2);
                    	}
                    }
                    //Load favorite image
                    ImageView img = (ImageView)v.findViewById(R.id.favorite);
                    img.setImageResource(o.FavoriteImageID);
                }
                return v;
        }
	}
	
	private void showTopicDetail(Topic pTopic){
		
		// Topics with an empty FileID do nothing when tapped; a null FileID would throw.
		if(pTopic.FileID.equalsIgnoreCase("")) return;
		
    	Intent myIntent = new Intent(LessonLookupActivity.this, TopicActivity.class);
    	myIntent.putExtra("TopicID", pTopic.SubjectID);
    	myIntent.putExtra("Title", pTopic.SubjectName);
    	myIntent.putExtra("FileID", pTopic.FileID);
        startActivity(myIntent);
        
    }

    @Override
    public void onBackPressed() {
    	returnMain_Click(null);
    	finish();
    }
    
    public void returnMain_Click(View v) {
        Intent myIntent = new Intent(LessonLookupActivity.this,
                ControllerActivity.class);
        startActivity(myIntent);
    }
	//Reload data after clear search condition
    public void clear_click(View v) {
    	// set our edit text to empty text
        txtSearch.setText("");
        // Clearing the text has already fired the watcher; this call then puts the unfiltered data
        // back.
        loadData(false);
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
    	adView.setVisibility(View.VISIBLE);
    	adViewContainer.addView(adView);
    	
    	// Initiate a generic request to load it with an ad
    	adView.loadAd(new AdRequest.Builder().build());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Read again on each return, so a bookmark toggled on the topic screen shows here.
        data = General.dbHelper.getTopicList(mFavorite);
        // Applies the current search text to the reloaded list. This also runs right after
        // onCreate, so the list is read twice when the screen first opens.
        loadData(true);
        if (adView != null) {
        	adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
        	adView.pause();
        }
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
