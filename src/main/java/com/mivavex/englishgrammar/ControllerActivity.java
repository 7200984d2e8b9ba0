/*
 * Shows the app's main menu and can put a full-screen ad in front of each choice before opening
 * the matching screen. On creation it copies the bundled SQLite file from assets to internal
 * storage if it is not there yet, hands that file to a shared DBHelper, builds the fixed menu list
 * and starts a background thread that downloads an XML ad configuration. That thread saves the
 * flag and ad unit keys in preferences and posts one message to the handler, which sets up either
 * the ValuePotion or the Google interstitial and then the banner. A tap stores the chosen item in
 * selectedMenu, and showMenuDetail reads it either at once or when the interstitial closes.
 */
package com.mivavex.englishgrammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valuepotion.sdk.VPPurchase;
import com.valuepotion.sdk.VPReward;
import com.valuepotion.sdk.ValuePotion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ControllerActivity extends Activity 
{
	
	private ListView lstList;
	private ArrayList<MyMenuItem> data;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set on each tap and read by showMenuDetail, either straight away or later from an
	 * interstitial's close callback, so it must be assigned before the ad is shown.
	 */
	private MyMenuItem selectedMenu;
	/**
	 * A value of "2" makes taps use the ValuePotion interstitial, and any other value uses the
	 * Google interstitial; the configuration thread overwrites it.
	 */
	private String adsFlag = "1";
	private String bannerKey = "";
	/**
	 * sbannerKey becomes the banner's ad unit in loadAd and fullKey the Google interstitial's ad
	 * unit; each stays empty when its element is missing from the configuration.
	 */
	private String sbannerKey = "";
	private String fullKey = "";
	
	/**
	 * Built during construction, so it belongs to the main thread's looper and can create ad
	 * views. Code "2" chooses ValuePotion; "0" from a failed download, or any other flag, chooses
	 * the Google interstitial, whose unit is whatever fullKey holds at that moment.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Both senders put a "code" string in the bundle, so this lookup always finds a value.
			if(msg.getData().getString("code").equals("2"))
			{
				initInterstitialValueAds();
			}
			else
			{
				initInterstitialAds();
			}
			// The banner is set up after the interstitial whatever the code, once for each message
			// received.
			loadAd();
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested after the
        // content is set.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_controller);
        
        // ValuePotion is initialised here, before the handler can call its instance methods.
        ValuePotion.init(this, getString(R.string.value_client_id), getString(R.string.value_secret_key));
        
        Context context = getApplicationContext();
        String DestinationFile = context.getFilesDir().getPath() + File.separator + "data9.db";
        File destFile = new File(DestinationFile);
        // The copy runs only when the file is absent, so favourites written into it by DBHelper
        // survive later launches.
        if (!destFile.exists())
        {
	        try 
	        {
	        	CopyFromAssetsToStorage(context, "db/data9.db", DestinationFile);
			}
	        catch (IOException e) 
	        {
	        	// A copy that failed partway is removed, so the next start copies it again.
	        	destFile.delete();
				e.printStackTrace();
			}
        }
        // Kept in a static field so it outlives this activity; it points at the copied file, not
        // at a database built by DBHelper.onCreate.
        General.dbHelper = new DBHelper(this, DestinationFile, null, DBHelper.DB_VERSION);
        // createMenu must fill data before loadData passes it to the adapter.
        createMenu();
        
        lstList = (ListView) findViewById(R.id.lstList);
        loadData();
        lstList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Saved in a field because the screen may open only later, from an ad's close
				// callback.
				selectedMenu = (MyMenuItem) lstList.getItemAtPosition(position);
				if(adsFlag.equals("2"))
				{
					// If no ValuePotion interstitial is cached yet, the menu item opens at once
					// rather than waiting for the ad.
					if(ValuePotion.getInstance().hasCachedInterstitial("main_full"))
					{
						ValuePotion.getInstance().openInterstitial(ControllerActivity.this, "main_full");
					}
					else
					{
						showMenuDetail();
					}
				}
				else
				{
					// mInterstitialAd stays null until the handler's message arrives, so taps
					// before then open the menu with no ad.
					if (mInterstitialAd != null && mInterstitialAd.isLoaded())
					{
						mInterstitialAd.show();
					}
					else
					{
						showMenuDetail();
					}
				}
			}
        });
        
        // The ad configuration is fetched off the main thread, and the result goes back through
        // handler. Each path sends exactly one message, so loadAd runs once per launch.
        new Thread(new Runnable() 			//Load data from Web
        {
            public void run() 
            {
            	SharedPreferences.Editor edit;
                try
                {
            		// The "configAds" preferences hold the last downloaded settings; the failure
            		// path below clears them.
            		SharedPreferences pre = getSharedPreferences("configAds", Context.MODE_PRIVATE);
                    edit = pre.edit();
                    URL url = new URL(getString(R.string.url_xml));
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try
                    {
                    	// Rejects DOCTYPE declarations where the parser supports that feature;
                    	// otherwise parsing goes ahead without the setting.
                    	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    }
                    catch (ParserConfigurationException pce)
                    {
                    	// feature not supported by this parser
                    }
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc;
                    // try-with-resources closes the network stream as soon as parsing ends, even
                    // when parse throws.
                    try (InputStream in = url.openStream())
                    {
                    	doc = db.parse(new InputSource(in));
                    }
                    doc.getDocumentElement().normalize();
                    // Only the first item element is read. A missing item or ads element causes an
                    // exception, which the outer catch turns into code "0".
                    NodeList nodeList = doc.getElementsByTagName("item");
                    Node node =  nodeList.item(0);
                    Element fstElmnt = (Element) node;
                    NodeList fstList = fstElmnt.getElementsByTagName("ads");
                    Element fstElement = (Element) fstList.item(0);
                    fstList = fstElement.getChildNodes();
                    // The flag is the text of the ads element's first child; for example,
                    // <ads>2</ads> gives "2".
                    adsFlag = fstList.item(0).getNodeValue();
                    Log.v("adsFlag", adsFlag);
                    // Each key is optional: any failure while reading it, such as a missing
                    // element, stores an empty string instead of failing the whole configuration.
                    try
                    {
	                    Element bannerKeyElmnt = (Element) node;
	                    NodeList bannerKeyList = bannerKeyElmnt.getElementsByTagName("bannerKey");
	                    Element bannerKeyElement = (Element) bannerKeyList.item(0);
	                    bannerKeyList = bannerKeyElement.getChildNodes();
	                    bannerKey = bannerKeyList.item(0).getNodeValue();
	                    Log.v("bannerKey", bannerKey);
	                    edit.putString("bannerKey", bannerKey);
                    }
                    catch(Exception aex)
                    {
                    	bannerKey = "";
                    	Log.v("bannerKey", bannerKey);
                    	edit.putString("bannerKey", bannerKey);
                    }
                    
                    try
                    {
	                    Element sbannerKeyElmnt = (Element) node;
	                    NodeList sbannerKeyList = sbannerKeyElmnt.getElementsByTagName("sbannerKey");
	                    Element sbannerKeyElement = (Element) sbannerKeyList.item(0);
	                    sbannerKeyList = sbannerKeyElement.getChildNodes();
	                    sbannerKey = sbannerKeyList.item(0).getNodeValue();
	                    Log.v("sbannerKey", sbannerKey);
	                    edit.putString("sbannerKey", sbannerKey);
                    }
                    catch(Exception aex)
                    {
                    	sbannerKey = "";
                    	Log.v("sbannerKey", sbannerKey);
                    	edit.putString("sbannerKey", sbannerKey);
                    }
                    
                    try
                    {
	                    Element fullKeyElmnt = (Element) node;
	                    NodeList fullKeyList = fullKeyElmnt.getElementsByTagName("fullKey");
	                    Element fullKeyElement = (Element) fullKeyList.item(0);
	                    fullKeyList = fullKeyElement.getChildNodes();
	                    fullKey = fullKeyList.item(0).getNodeValue();
	                    Log.v("fullKey", fullKey);
	                    edit.putString("fullKey", fullKey);
                    }
                    catch(Exception aex)
                    {
                    	fullKey = "";
                    	Log.v("fullKey", fullKey);
                    	edit.putString("fullKey", fullKey);
                    }
                    
                    edit.putString("adsFlag", adsFlag);
                    // commit writes synchronously, and that is acceptable because this code runs
                    // on a background thread.
                    edit.commit();
                    
                    Message m = new Message();   
					Bundle b = new Bundle();
					// The flag itself is the message code, so the handler sees "2" or whatever
					// other value the server sent.
					b.putString("code", adsFlag);
					m.setData(b);
					handler.sendMessage(m);
                } 
                catch (Exception e)
                {
                	SharedPreferences pre = getSharedPreferences("configAds", Context.MODE_PRIVATE);
                	edit = pre.edit();
                	// Any failure wipes the saved settings, while the key fields in memory keep
                	// their current values.
                	edit.clear();
                	edit.commit();
                    System.out.println("XML Pasing Excpetion = " + e);
                    
                    Message m = new Message();   
					Bundle b = new Bundle();
					// Code "0" sends the handler down the Google interstitial path.
					b.putString("code", "0");
					m.setData(b);
					handler.sendMessage(m);
                }
            }
        }).start();
        
    }
    
    /**
     * Creates a new Google interstitial for fullKey and starts loading it; taps show it only once
     * isLoaded returns true.
     */
    private void initInterstitialAds(){
    	// Create the interstitial.
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(fullKey);
	    // Create ad request.
	    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	    mInterstitialAd.setAdListener(new AdListener() 
		{
		    @Override
		    public void onAdLoaded() 
		    {
		      
		    }

		    @Override 
		    public void onAdClosed() 
		    {
		      // Closing the ad opens the chosen item, so the screen appears after the ad rather
		      // than being skipped.
		      showMenuDetail();
		    }
		});
	    // Begin loading your interstitial.
	    mInterstitialAd.loadAd(adRequestBuilder.build());
    }
    
    /**
     * Asks ValuePotion to cache the "main_full" placement and registers a listener in which only
     * the close callback does anything; the other callbacks are empty.
     */
    private void initInterstitialValueAds(){
    	
    	Log.v("log ads", "load value");
    	
    	ValuePotion.getInstance().cacheInterstitial(this, "main_full");
    	
    	ValuePotion.getInstance().setListener(new ValuePotion.ValuePotionListener() 
    	{     		
    		@Override
            public void onCompleteConversion(ValuePotion p, String pid) {}

    		@Override
    		public void onRequestedOpen(ValuePotion p, String pid, String url) {}

    		@Override
    		public void onRequestedReward(ValuePotion p, String pid, ArrayList<VPReward> rewards) {}

    		@Override
    		public void onRequestedPurchase(ValuePotion p, String pid, VPPurchase purchase) {}

    		@Override
    		public void onReadyToOpenInterstitial(ValuePotion p, String pid) {}
    		
    	    @Override
    	    public void onCachedInterstitial(ValuePotion p, String pid) 
    	    {
    	    }

    	    @Override
    	    public void onFailedToCacheInterstitial(ValuePotion p, String pid, String error) 
    	    {
    	    }

    	    @Override
    	    public void onFailedToOpenInterstitial(ValuePotion p, String pid, String error) 
    	    {
    	    }

    	    @Override
    	    public void onClosedInterstitial(ValuePotion p, String pid) 
    	    {
    	        // Open the chosen menu once the user has closed the interstitial.
    	    	showMenuDetail();
    	    }
    	});
    }
    
    /**
     * Each item pairs an id with a title, a description and an icon. The id, not the list
     * position, picks the screen in showMenuDetail, so "6" can be listed before "5".
     */
    private void createMenu()
    {
    	data = new ArrayList<MyMenuItem>();
    	data.add(new MyMenuItem("0", "Grammar Topics","Searchable List of Grammar Topics. ",R.drawable.topics));
    	data.add(new MyMenuItem("1", "Favorite Topics","Manage your favorite topics.",R.drawable.favortopics));
    	data.add(new MyMenuItem("2", "Irregular Verbs","600+ irregular verbs.",R.drawable.verb));
    	data.add(new MyMenuItem("3", "Necessary Idioms & Phrases","Most commonly used Idioms & Phrases.",R.drawable.idiom));
    	data.add(new MyMenuItem("4", "Favorite Idioms & Phrases","Manage your favorite idioms & phrases.",R.drawable.favidioms));
	    data.add(new MyMenuItem("6", "Rate This App","If you like this app, rate it 5 stars on Google Play", R.drawable.favorite));
	    data.add(new MyMenuItem("5", "More Free English Apps","Download more freely helpful apps and rate 5 Stars to encourage our work.", R.drawable.freeapps));
	    
    }
    
    /**
     * Any exception while the adapter is set is swallowed, which leaves the list empty.
     */
    private void loadData()
    {
    	try
    	{
    		lstList.setAdapter(new MenuAdapter(this, R.layout.row_menu, data));
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
    
    /**
     * Does nothing when no item has been chosen, and an id that matches no branch opens nothing.
     * Ids "0" and "1" open the same lookup screen with a Favorite extra of 0 or 1, and "5" and "6"
     * open store links.
     */
    private void showMenuDetail()
    {
    	if (selectedMenu != null)
		{
    		if (selectedMenu.menuID=="0")			//Grammar Topics
    		{
    			Intent intent = new Intent(ControllerActivity.this, LessonLookupActivity.class);
    			intent.putExtra("Favorite", 0);
    			startActivity(intent);
    		}
    		else if (selectedMenu.menuID=="1")	//Favorite Topics
    		{
    			Intent intent = new Intent(ControllerActivity.this, LessonLookupActivity.class);
    			intent.putExtra("Favorite", 1);
    			startActivity(intent);
    		}
    		else if (selectedMenu.menuID=="2")	//Irregular Verbs
    		{
    			startActivity(new Intent(ControllerActivity.this, IVActivity.class));
    		}
    		else if (selectedMenu.menuID=="3")	//Necessary Idioms
    		{
    			startActivity(new Intent(ControllerActivity.this, IdiomsListActivity.class));
    		}
    		else if (selectedMenu.menuID=="4")	//Favorite Idioms
    		{
    			Intent intent = new Intent(ControllerActivity.this, IdiomSearchActivity.class);
    			intent.putExtra("Favorite", 1);
    			startActivity(intent);
    		}
    		else if(selectedMenu.menuID == "5")	//more free apps
    		{
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
    			startActivity(intent);
            }
            else if(selectedMenu.menuID == "6")	//Rate App
            {
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mivavex.englishgrammar")));
            }
		}
    }
    
    /**
     * try-with-resources closes both streams even when the copy throws; the caller then deletes
     * the partial file.
     */
    private void CopyFromAssetsToStorage(Context context, String SourceFile, String DestinationFile) throws IOException
	{
		try (InputStream IS = context.getAssets().open(SourceFile);
				OutputStream OS = new FileOutputStream(DestinationFile))
		{
			CopyStream(IS, OS);
			OS.flush();
		}
	}
	
	/**
	 * Copies in chunks of 5120 bytes. read blocks until at least one byte arrives or the stream
	 * ends, so a result of 0 or less means the end.
	 */
	private void CopyStream(InputStream Input, OutputStream Output) throws IOException
	{
		byte[] buffer = new byte[5120];
		int length = Input.read(buffer);
		while (length > 0)
		{
			Output.write(buffer, 0, length);
			length = Input.read(buffer);
		}
	}
    
    /**
     * Back opens the home screen instead of finishing this activity.
     */
    @Override
	public void onBackPressed() 
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
    
    /**
     * Binds each MyMenuItem to a row_menu row and reuses convertView when the list passes one in,
     * so rows are not inflated again while scrolling.
     */
    private class MenuAdapter extends ArrayAdapter<MyMenuItem> 
	{
		private ArrayList<MyMenuItem> items;
		
		public MenuAdapter(Context context, int textViewResourceId, 
				ArrayList<MyMenuItem> objects) 
		{
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so layout parameters on the row's root element in
				// XML are not applied.
				v = vi.inflate(R.layout.row_menu, null);
			}
			MyMenuItem o = items.get(position);
			if (o != null)
			{
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				tt.setText(o.text);
				bt.setText(o.desc);
				icon.setImageResource(o.iconResourceID);
			}
			return v;
		}
	}
    
    /**
     * Runs once for each handler message. Each call creates a new smart banner for sbannerKey,
     * adds it to the container visible, and hides it if loading fails.
     */
    private void loadAd()
	{
		LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewContainerMain);
		
		// Create an ad.
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(sbannerKey);
	    
	    adView.setAdListener(new AdListener()
		{
			@Override
		    public void onAdLoaded() 
		    {
		        adView.setVisibility(View.VISIBLE);
		    }
			
			@Override
		    public void onAdFailedToLoad(int errorCode)
		    {
				adView.setVisibility(View.GONE);
		    }
		});
		
	    // Add the AdView to the view hierarchy. The view will have no size
	    // until the ad is loaded.
	    adView.setVisibility(View.VISIBLE);
	    adViewContainer.addView(adView);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
		
	}
    
	public void share_click (View v)
	{
		// Opens a system chooser to share the store link as plain text, with a subject line.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.mivavex.englishgrammar");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Improve your English Grammar ability on Android with this powerful app from Sample Publisher");
		startActivity(Intent.createChooser(sharingIntent, "Share with your friends"));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The banner is created only after the configuration arrives, so it can still be null
		// here.
		if (adView != null)
			adView.resume();
	}
	
	@Override
	public void onPause()
	{
		// The banner is paused before the superclass call, and resumed after it in onResume.
		if (adView != null)
			adView.pause();
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		// Releases the banner's resources before the activity is torn down.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
