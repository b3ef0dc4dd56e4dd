/*
 * Runs the main tally screen. A list of drinks kept in DrinkList is shown and edited through the
 * PbScreen view, whose listeners count orders up and down, remove drinks and open the pub manager.
 * Each drink is stored as one comma-separated row. Every change rewrites both the fixed file fname
 * and the active pub's file, while loading reads back only fname. Settings and the active pub live
 * in SharedPreferences under PREFS_NAME; they are read in onCreate and written when a settings or
 * pub result arrives. The add, edit, settings and pub dialogs are started for a result, and their
 * answers are applied in onActivityResult according to the REQUEST codes.
 */
package eu.renlanix.pubbuddy;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class PubBuddyActivity extends Activity {

	/**
	 * Extra key under which the share report text is handed to DlgReport.
	 */
	public final static String MESSAGE_NOTE = "eu.renlanix.pubbudy.MESSAGE_NOTE"; 
	public final static String PREFS_NAME = "eu.renlanix.pubbuddy";
	//DLG result requests
	private static final int REQUEST_ADD_DRINK = 100;
	private static final int REQUEST_EDIT_DRINK = 101;
	private static final int REQUEST_SETTINGS = 102;
	private static final int REQUEST_PUB_MANAGE = 103;

	/**
	 * Keys inside the PREFS_NAME preferences; the tip value is stored as a string rather than a
	 * double, so it is parsed back when read.
	 */
	private static final String SETTINGS_TIP_ENA = "TipEnabled";
	private static final String SETTINGS_TIP_VAL = "TipValue";
	private static final String SETTINGS_COLOR_SCHEME = "ColorScheme";
	private static final String SETTINGS_PUB_FILE = "ActivePubFile";
	private static final String SETTINGS_PUB_NAME = "ActivePubName";
	private static final String SETTINGS_TIME_ELAPSED = "TimeElapsed";
	private static final String SETTINGS_LINE_VAL = "LineDrawType";
	
	/**
	 * Values for lineDrawType, passed straight to PbScreen.setLineDrawType and stored as an int
	 * preference.
	 */
	public static final int DRAW_NUMBERS = 0;
	public static final int DRAW_LINES = 1;
	
	/**
	 * Extra keys for the drink, settings and pub dialogs: each REQ_ key carries a current value
	 * out, and the matching RET_ key is read back in onActivityResult.
	 */
	public final static String REQ_DRINK_NAME = "eu.renlanix.pubbuddy.reqDrinkName";
	public final static String REQ_DRINK_PRICE = "eu.renlanix.pubbuddy.reqDrinkPrice";
	public final static String REQ_DRINK_ACTION = "eu.renlanix.pubbuddy.reqDrinkAction";
	public final static String REQ_DRINK_ID = "eu.renlanix.pubbuddy.reqDrinkID";
	public final static String REQ_PUB_NAME = "eu.renlanix.pubbudy.reqPubName";
	
	public final static String RET_PUB_NAME = "eu.renlanix.pubbudy.retPubName";
	public final static String RET_PUB_FILE = "eu.renlanix.pubbudy.retPubFile";
	public final static String RET_DRINK_ID = "eu.renlanix.pubbuddy.retDrinkID";
	public final static String RET_DRINK_NAME = "eu.renlanix.pubbuddy.retDrinkName";
	public final static String RET_DRINK_PRICE = "eu.renlanix.pubbuddy.retDrinkPrice";
	
	public static final String REQ_ACTION_ADD = "eu.renlanix.pubbudy.reqActAdd";
	public static final String REQ_ACTION_EDIT = "eu.renlanix.pubbudy.reqActEdit";
	
	public static final String REQ_SETTINGS_TIP_VAL = "eu.renlanix.pubbudy.reqSetTipVal";
	public static final String REQ_SETTINGS_TIP_ENA = "eu.renlanix.pubbudy.reqSetTipEna";
	public static final String REQ_SETTINGS_TIME = "eu.renlanix.pubbudy.reqSetTime";
	public static final String REQ_SETTINGS_COLOR = "eu.renlanix.pubbudy.reqSetColor";
	public static final String REQ_SETTINGS_LINE_VAL = "eu.renlanix.pubbudy.reqSetLineVal";
	
	public static final String RET_SETTINGS_TIP_VAL = "eu.renlanix.pubbuddy.retSetTipVal";
	public static final String RET_SETTINGS_TIP_ENA = "eu.renlanix.pubbuddy.retSetTipEna";
	public static final String RET_SETTINGS_TIME = "eu.renlanix.pubbudy.retSetTime";
	public static final String RET_SETTINGS_COLOR = "eu.renlanix.pubbuddy.retSetColor";
	public static final String RET_SETTINGS_LINE_VAL = "eu.renlanix.pubbuddy.retSetLineVal";
	
	private PbScreen pbScreen;
	/**
	 * Working file that is rewritten alongside activePubFile after every change and is the only
	 * file loadDrinks is asked to read.
	 */
	public static final String fname = "pubBuddy.csv";
	private boolean TipEna = false;
	private double TipVal = 10;
	private String ColorScheme = "green";
	/**
	 * Kept in the same order as the drinks added to pbScreen, so the index from
	 * pbScreen.getActiveDrink() addresses both; every add or remove must touch both to keep them
	 * aligned.
	 */
	private List<DrinkItem> DrinkList;
	private AdView adView;
	
	/**
	 * Time in milliseconds of the last hint toast; show_time_hint shows a new one only when more
	 * than timeToastDif has passed since then.
	 */
	private long lastSel = 0; 
	private long timeToastDif = 1000;
	private boolean showTimeElapsed = true;
	
	/**
	 * Replaced in onCreate by the stored pub name and file, whose defaults are these same strings.
	 */
	private String activePub = "Pub";
	private String activePubFile = "tmp.csv";
	private int lineDrawType = DRAW_LINES; 
	
	/**
	 * Names accepted by setColorScheme and stored under SETTINGS_COLOR_SCHEME.
	 */
	public static final String CS_GREEN = "green";
	public static final String CS_GREY = "grey";
	public static final String CS_BLACK = "black";
	public static final String CS_BLUE = "blue";
	public static final String CS_YELOW = "yellow";
	public static final String CS_PINK = "pink";
	public static final String CS_WHITE = "white";
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        pbScreen = findViewById(R.id.pbScreen1);
        // This padding of 3 is replaced by 2 as soon as setColorScheme runs below.
        pbScreen.setPadding(3);
        pbScreen.setSliderText(getString(R.string.TextSlider));
        
        // Preference defaults win over the field initialisers: with nothing stored, tips start
        // enabled and lines are drawn as DRAW_NUMBERS, although the fields start as false and
        // DRAW_LINES.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        TipEna = settings.getBoolean(SETTINGS_TIP_ENA, true);
        // The tip value is kept as text, so it is parsed back into a double here.
        TipVal = Double.parseDouble(settings.getString(SETTINGS_TIP_VAL, "10"));
        ColorScheme = settings.getString(SETTINGS_COLOR_SCHEME, CS_GREEN);
        showTimeElapsed = settings.getBoolean(SETTINGS_TIME_ELAPSED, true);
        activePub = settings.getString(SETTINGS_PUB_NAME, "Pub");
        activePubFile = settings.getString(SETTINGS_PUB_FILE, "tmp.csv");
        lineDrawType = settings.getInt(SETTINGS_LINE_VAL, DRAW_NUMBERS);
        
        pbScreen.setPubName(activePub);
        pbScreen.setTipEna(TipEna);
        pbScreen.setTipVal(TipVal);
        setColorScheme(ColorScheme);
        pbScreen.setLineDrawType(lineDrawType);
        
      //setting up google ad during initialisation
		adView = new AdView(this); //new instance of the ad
		adView.setAdUnitId("YOUR_AD_UNIT_ID"); //adUnitID
		adView.setAdSize(AdSize.BANNER); //set its size
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice("YOUR_TEST_DEVICE_HASH") // for use in nexus5 hw
		    .addTestDevice("TEST_DEVICE_ID") // for use in any hw
		    .build();
		adView.loadAd(adRequest);//load it with that request
     
        
        // The list must exist before loadDrinks fills it. When fname does not exist yet,
        // openFileInput throws, the trace is printed and the screen starts empty.
        DrinkList = new ArrayList<DrinkItem>();
		try {
			loadDrinks(fname);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		pbScreen.setOnAddItemListener(new PbScreen.OnAddItemListener() {
			@Override
			public void onAddItem() {
				// The active index is checked against the list size before use. With an empty list
				// a toast asks the user to add a drink first; an index past the end is ignored
				// silently.
				if(pbScreen.getActiveDrink()<DrinkList.size() && DrinkList.size()>0) {
					// The hint runs before the count and time change, so the elapsed time it shows
					// is measured from the previous order, not this one.
					show_time_hint();
					DrinkList.get(pbScreen.getActiveDrink()).drinkAmount = DrinkList.get(pbScreen.getActiveDrink()).drinkAmount+1;
					//put time to database
					DrinkList.get(pbScreen.getActiveDrink()).last_time=System.currentTimeMillis();
					try {
						// Both the working file and the active pub's file are rewritten in full
						// after every change.
						saveDrinks(fname);
						saveDrinks(activePubFile);
					} catch (IOException e) {
						e.printStackTrace();
						}
				}else {
					if(DrinkList.size()==0)
					Toast.makeText(PubBuddyActivity.this, getString(R.string.TextAddItemFirst), Toast.LENGTH_SHORT).show();
				}
			}
		});
		pbScreen.setOnDelItemListener(new PbScreen.OnDelItemListener() {
			@Override
			public void onDelItem() {
				if(pbScreen.getActiveDrink()<DrinkList.size() && DrinkList.size()>0) {
				// Counts never drop below zero, and taking an order back leaves last_time
				// unchanged.
				if(DrinkList.get(pbScreen.getActiveDrink()).drinkAmount>0)
				DrinkList.get(pbScreen.getActiveDrink()).drinkAmount = DrinkList.get(pbScreen.getActiveDrink()).drinkAmount-1;
				try {
					saveDrinks(fname);
					saveDrinks(activePubFile);
				} catch (IOException e) {
					e.printStackTrace();
					}
				}else {
					if(DrinkList.size()==0)
					Toast.makeText(PubBuddyActivity.this, getString(R.string.TextAddItemFirst), Toast.LENGTH_SHORT).show();
				}
			}
		});
		pbScreen.setOnSelItemListener(new PbScreen.OnSelItemListener() {
			@Override
			public void onSelItem() {
				show_time_hint();
			}
		});
		pbScreen.setOnSumItemListener(new PbScreen.OnSumItemListener() {
			@Override
			public void onSumItem() {
				// Build.VERSION.SDK is a string, so it is parsed before being compared with
				// HONEYCOMB (API 11); getActionBar is only used from that level on.
				Integer ver = Integer.valueOf(android.os.Build.VERSION.SDK);
	            if (ver >= Build.VERSION_CODES.HONEYCOMB) {
	            	ActionBar actionBar = getActionBar();
	            	// Tapping the sum area only brings a hidden action bar back; a visible one is
	            	// left alone.
	            	if (actionBar.isShowing())
	            		//empty
	            	{ } else {
	            		actionBar.show();
	            	}
				}   
			}
		});
        pbScreen.setOnSelPubListener(new PbScreen.OnSelPubListener() {
			
			@Override
			public void onSelPub() {
				selPub();		
			}
		});
		pbScreen.setOnRemItemListener(new PbScreen.OnRemItemListener() {
			
			@Override
			public void onRemItem() {
				// Nothing happens on an empty list; otherwise the confirmation dialog is titled
				// with the active drink's name.
				if(DrinkList.size()>0){
	             AlertDialog delDialog = new AlertDialog.Builder(PubBuddyActivity.this).create();
	             delDialog.setTitle(DrinkList.get(pbScreen.getActiveDrink()).drinkName);
	             delDialog.setMessage(getString(R.string.TextRemoveQuestion));
	             delDialog.setButton(getString(R.string.TextNo), new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
	            		//none
	                 }
	             });
	             delDialog.setButton2(getString(R.string.TextYes), new DialogInterface.OnClickListener() {
	            	 public void onClick(DialogInterface dialog, int which) {
	            		 // The index is read when Yes is pressed, and that same index is removed
	            		 // from pbScreen and DrinkList so both keep the same order.
	            		 int actDrink = pbScreen.getActiveDrink();
	            		 pbScreen.delDrink(actDrink);
	            		 DrinkList.remove(actDrink);
	                     pbScreen.invalidate();
	                     try {
	            				saveDrinks(fname);
	            				saveDrinks(activePubFile);
	            			} catch (IOException e) {
	            				e.printStackTrace();
	            				}
	                }
	             });
	             delDialog.show();
				}
			}
		});
		pbScreen.invalidate();
		Integer ver = Integer.valueOf(android.os.Build.VERSION.SDK);
		 if (ver >= Build.VERSION_CODES.HONEYCOMB)
			 acBarver11();
		}
	
    /**
     * Hides the activity title in the action bar and makes the bar visible; it is only called
     * after an API 11 check, which is why the NewApi lint warning is suppressed.
     */
    @SuppressLint("NewApi")
	private void acBarver11() {
    	ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();
		
	}

	//Shows the active drink and the time since it was last ordered
	private void show_time_hint(){
		// Three gates apply: more than timeToastDif ms since the last hint, a non-empty list and
		// the time-elapsed setting on. For example, a selection at 5800 ms after a toast at 5000
		// ms is skipped, since 800 is not above 1000.
		if(System.currentTimeMillis() - lastSel>timeToastDif && DrinkList.size()>0 && showTimeElapsed){
			String timeLast = ""; 
			// A relative time is appended only for a drink ordered at least once with a stored
			// time; otherwise the toast shows just the name. The 1000 ms resolution makes seconds
			// the finest unit reported.
			if (DrinkList.get(pbScreen.getActiveDrink()).last_time >0 && DrinkList.get(pbScreen.getActiveDrink()).drinkAmount > 0) 
				timeLast =(String) DateUtils.getRelativeTimeSpanString(DrinkList.get(pbScreen.getActiveDrink()).last_time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS); 
			Toast.makeText(this,DrinkList.get(pbScreen.getActiveDrink()).drinkName +" "+ timeLast,Toast.LENGTH_SHORT).show();
			// Stamped after showing, so a burst of quick selections produces a single toast.
			lastSel = System.currentTimeMillis();
		}
	}

    /**
     * Opens PubManager with the current pub name; the chosen pub comes back under
     * REQUEST_PUB_MANAGE.
     */
    private void selPub() {
		Intent iMgr = new Intent(PubBuddyActivity.this, PubManager.class);
		iMgr.putExtra(REQ_PUB_NAME, activePub);
	    startActivityForResult(iMgr, REQUEST_PUB_MANAGE);
	}

	/**
	 * Each scheme is a separate if, so an unknown name matches none and leaves the colours from
	 * the previous call or the view's own defaults. Only black and white turn the background
	 * picture off.
	 */
	private void setColorScheme(String ColorSchemeName) {
    	// Padding is reset to 2 on every scheme change, whatever the name.
    	pbScreen.setPadding(2);
    	if(ColorSchemeName.equals(CS_BLUE)){
           	pbScreen.setBackGround(Color.rgb(192, 216, 255));
         	pbScreen.setSelBackGround(Color.argb(175, 48, 102, 255));
        	pbScreen.setTextColor(Color.DKGRAY);
        	pbScreen.setSmallTextColor(Color.WHITE);
        	pbScreen.setHiglitedTextColor(Color.rgb(0, 0, 200));
        	pbScreen.setShowBackgorundPic(true); 
        	
        	}
    	if(ColorSchemeName.equals(CS_GREY)){
           	pbScreen.setBackGround(Color.rgb(229, 229, 229));
         	pbScreen.setSelBackGround(Color.argb(175, 102, 102, 102));
        	pbScreen.setTextColor(Color.BLACK);
        	pbScreen.setSmallTextColor(Color.rgb(179, 179, 179));
        	pbScreen.setHiglitedTextColor(Color.WHITE);
        	pbScreen.setShowBackgorundPic(true); 
        	
        	}
    	if(ColorSchemeName.equals(CS_YELOW)){
           	pbScreen.setBackGround(Color.rgb(234, 236, 172));
         	pbScreen.setSelBackGround(Color.YELLOW);
        	pbScreen.setTextColor(Color.DKGRAY);
        	pbScreen.setSmallTextColor(Color.rgb(179, 179, 179));
        	pbScreen.setHiglitedTextColor(Color.rgb(0, 0, 200));
        	pbScreen.setShowBackgorundPic(true); 
        	
        	}
    	if(ColorSchemeName.equals(CS_PINK)){
           	pbScreen.setBackGround(Color.rgb(255, 222, 255));
         	pbScreen.setSelBackGround(Color.MAGENTA);
        	pbScreen.setTextColor(Color.DKGRAY);
        	pbScreen.setSmallTextColor(Color.rgb(179, 179, 179));
        	pbScreen.setHiglitedTextColor(Color.rgb(255, 236, 255));
        	pbScreen.setShowBackgorundPic(true); 
        	
        	}
    	if(ColorSchemeName.equals(CS_GREEN)){
           	pbScreen.setBackGround(Color.rgb(131, 215, 131));
         	pbScreen.setSelBackGround(Color.rgb(0, 127, 0));
        	pbScreen.setTextColor(Color.DKGRAY);
        	pbScreen.setSmallTextColor(Color.rgb(20, 62, 20));
        	pbScreen.setHiglitedTextColor(Color.rgb(255, 236, 255));
        	pbScreen.setShowBackgorundPic(true); 
        	
        	}
    	if(ColorSchemeName.equals(CS_BLACK)){
           	pbScreen.setBackGround(Color.BLACK);
         	pbScreen.setSelBackGround(Color.rgb(51, 181, 181));
        	pbScreen.setTextColor(Color.rgb(0, 153, 204));
        	pbScreen.setSmallTextColor(Color.LTGRAY);
        	pbScreen.setHiglitedTextColor(Color.WHITE);
        	pbScreen.setShowBackgorundPic(false); 
        	
        	}
    	if(ColorSchemeName.equals(CS_WHITE)){
           	pbScreen.setBackGround(Color.rgb(221, 221, 221));
         	pbScreen.setSelBackGround(Color.rgb(0, 153, 204));
        	pbScreen.setTextColor(Color.DKGRAY);
        	pbScreen.setSmallTextColor(Color.rgb(20, 62, 20));
        	pbScreen.setHiglitedTextColor(Color.BLACK);
        	pbScreen.setShowBackgorundPic(false); 
        	
        	}
    	
    	
	}

	/**
	 * Builds all rows into one string and overwrites fn with it. MODE_PRIVATE replaces older
	 * content, so an empty list writes an empty file. A FileNotFoundException is only printed;
	 * other write errors propagate to the callers, which print them.
	 */
	private void saveDrinks(String fn) throws IOException {
		FileOutputStream fOut;
		try {
			fOut = openFileOutput(fn,MODE_PRIVATE);
			String Msg2 = "";
			for(DrinkItem drink : DrinkList){
				Msg2+=getSampleStr(drink);
			}
			OutputStreamWriter osw = new OutputStreamWriter(fOut); 
			osw.write(Msg2);
    		 
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Produces one row with six fields in the order loadDrinks reads them: name, unit, amount,
	 * currency, price and last order time. For example, two orders of Beer at 35 with no time give
	 * Beer,l,2,CZK,35.0,0 followed by a newline.
	 */
	private String getSampleStr(DrinkItem drink) {
		String str = "";
		str += drink.drinkName +","; 
		str += drink.drinkUnit + ",";
		str += Integer.toString(drink.drinkAmount) + ",";
		str += drink.curency + ",";
		str += Double.toString(drink.drinkPrice) + ",";
		str += Long.toString(drink.last_time)+"\n";
		return str;
	}

	/**
	 * Appends every row of fn to both DrinkList and pbScreen without clearing either first, so
	 * callers that reload must clear both beforehand to avoid duplicates.
	 */
	private void loadDrinks(String fn) throws IOException {
		FileInputStream fin = openFileInput(fn);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
		String line = "";
		do{
			line = reader.readLine();
			// readLine returns null at end of file, which is the only way out of this loop.
			if(line==null){break;}
			String[] RowData = line.split(",");
			DrinkItem drink = new DrinkItem();
			drink.drinkName = RowData[0];
			drink.drinkUnit = RowData[1];
			// An amount or price that does not parse falls back to 0.
			try {
				drink.drinkAmount = Integer.parseInt(RowData[2]);
			} catch (Exception e) {
				drink.drinkAmount = 0;}
			drink.curency = RowData[3];
			try {
				drink.drinkPrice = Double.parseDouble(RowData[4]);
			} catch (Exception e) {
				drink.drinkPrice = 0;}
			// A row without a sixth field, or with one that does not parse, gets the current time,
			// because the catch also covers the missing index.
			try {
				drink.last_time = Long.parseLong(RowData[5]);
			} catch (Exception e) {
				drink.last_time = System.currentTimeMillis();}
			DrinkList.add(drink);
			pbScreen.addDrink(drink);
		}while(true);
	fin.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pub_menu, menu);
		return true;
	}
	
    /**
     * Opens DlgAbout without waiting for a result.
     */
    public void about_dialog(){
	Intent iabout = new Intent(this,DlgAbout.class);
	startActivity(iabout);

}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case (R.id.itemAdd): {
			// Adding is offered only while the list holds fewer than pbScreen.getMaxItems()
			// drinks; at the limit this menu item does nothing.
			if(DrinkList.size() < pbScreen.getMaxItems()){
			Intent intadd = new Intent(PubBuddyActivity.this, DlgAddDrink.class);
			intadd.putExtra(REQ_DRINK_NAME, getString(R.string.DefaultDrinkText));
			intadd.putExtra(REQ_DRINK_PRICE, 0D);
			intadd.putExtra(REQ_DRINK_ACTION, getString(R.string.btn_Add));
			// An id of -1 marks a new drink; the add result never reads the id back.
			intadd.putExtra(REQ_DRINK_ID, -1);
			
		    startActivityForResult(intadd, REQUEST_ADD_DRINK);
			}break;
		}
		case (R.id.itemEdit): {
			int ad = pbScreen.getActiveDrink();
			// The dialog gets the active index as its id and returns it in RET_DRINK_ID, which
			// selects the row to update.
			if(pbScreen.getActiveDrink()<DrinkList.size()&& DrinkList.size()>0){
			Intent intEd = new Intent(PubBuddyActivity.this, DlgAddDrink.class);
			intEd.putExtra(REQ_DRINK_NAME, DrinkList.get(ad).drinkName);
			intEd.putExtra(REQ_DRINK_PRICE, DrinkList.get(ad).drinkPrice);
			intEd.putExtra(REQ_DRINK_ACTION, getString(R.string.btn_update));
			intEd.putExtra(REQ_DRINK_ID, ad);
			startActivityForResult(intEd, REQUEST_EDIT_DRINK);
			}break;
		}
		case (R.id.itemClear): {
			// Resets every count to zero but keeps the drinks and their last order times.
			for(DrinkItem drink : DrinkList){
				drink.drinkAmount = 0;
			}
			pbScreen.invalidate();
			try {
				saveDrinks(fname);
				saveDrinks(activePubFile);
			} catch (IOException e) {
				e.printStackTrace();}
	
			break;
		}
		case (R.id.itemDelete): {
			// Removes every drink from both the list and the view, then writes empty files.
			DrinkList.clear();
			pbScreen.clearDrinks();
			pbScreen.invalidate();
			try {
				saveDrinks(fname);
				saveDrinks(activePubFile);
			} catch (IOException e) {
				e.printStackTrace();}
	
			break;
		}
		case (R.id.itemSettings): {
			// Current values go out as REQ_SETTINGS_ extras; the tip value leaves as a double and
			// comes back as a string.
			Intent intSet = new Intent(PubBuddyActivity.this, PubSettings.class);
			intSet.putExtra(REQ_SETTINGS_TIP_ENA, TipEna);
			intSet.putExtra(REQ_SETTINGS_TIP_VAL, TipVal);
			intSet.putExtra(REQ_SETTINGS_COLOR, ColorScheme);
			intSet.putExtra(REQ_SETTINGS_TIME, showTimeElapsed);
			intSet.putExtra(REQ_SETTINGS_LINE_VAL, lineDrawType);
			startActivityForResult(intSet, REQUEST_SETTINGS);
			
			break;
		}
		case (R.id.itemSwitchPub):{
			selPub();
			break;
		}
		case (R.id.itemAbout): {
		      about_dialog();
			break;
		}
		case (R.id.itemShare):{
			Intent intShare = new Intent(this, DlgReport.class);
			String note ="";
			// The report has one line per drink, giving the amount, an x and the name (for example
			// 2x Beer), under the ReportText heading.
			for (DrinkItem drink : DrinkList){
			note += Integer.toString(drink.drinkAmount)+
					"x "+ drink.drinkName + "\n";
			}
			note = getString(R.string.ReportText) + "\n" + note;
			intShare.putExtra(MESSAGE_NOTE, note); 
			
			startActivity(intShare);
			break;
		}
		default:
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled dialogs and results without data change nothing.
			if (resultCode != RESULT_OK || data == null)
				{} 
			else {
				if(requestCode == REQUEST_ADD_DRINK) {
					DrinkItem drink = new DrinkItem(); 
					// New drinks start with zero orders, unit l and currency CZK; last_time keeps
					// the DrinkItem default until the first order.
					drink.drinkAmount = 0;
					drink.drinkName = data.getExtras().getString(RET_DRINK_NAME);
					drink.drinkUnit = "l";
					drink.drinkPrice = data.getExtras().getDouble(RET_DRINK_PRICE);
					drink.curency = "CZK";
					DrinkList.add(drink);
					pbScreen.addDrink(drink);
					try {
						saveDrinks(fname);
						saveDrinks(activePubFile);
					} catch (IOException e) {
						e.printStackTrace();}
					pbScreen.invalidate();
				}
				if(requestCode == REQUEST_EDIT_DRINK) {
					// The returned id indexes DrinkList directly; only the name and price change,
					// while the count and time are kept.
					int edID = data.getExtras().getInt(RET_DRINK_ID);
					DrinkList.get(edID).drinkName = data.getExtras().getString(RET_DRINK_NAME);
					DrinkList.get(edID).drinkPrice = data.getExtras().getDouble(RET_DRINK_PRICE);
					pbScreen.invalidate();
				try {
						saveDrinks(fname);
						saveDrinks(activePubFile);
					} catch (IOException e) {
						e.printStackTrace();}
					pbScreen.invalidate();
				}
				if(requestCode == REQUEST_SETTINGS) {
					try {
						// The tip comes back as text, and anything that does not parse becomes 10.
						TipVal = Double.parseDouble(data.getExtras().getString(RET_SETTINGS_TIP_VAL));
					} catch (Exception e) {
						TipVal = 10;}
					TipEna = data.getExtras().getBoolean(RET_SETTINGS_TIP_ENA);
					showTimeElapsed = data.getExtras().getBoolean(RET_SETTINGS_TIME);
					ColorScheme = data.getExtras().getString(RET_SETTINGS_COLOR);
					lineDrawType = data.getExtras().getInt(RET_SETTINGS_LINE_VAL);
					//update Default values
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				      SharedPreferences.Editor editor = settings.edit();
				      editor.putBoolean(SETTINGS_TIP_ENA, TipEna);
				      editor.putBoolean(SETTINGS_TIME_ELAPSED, showTimeElapsed);
				      editor.putString(SETTINGS_TIP_VAL, Double.toString(TipVal));
				      editor.putString(SETTINGS_COLOR_SCHEME, ColorScheme);
				      editor.putString(SETTINGS_PUB_FILE, activePubFile);
				      editor.putString(SETTINGS_PUB_NAME, activePub);
				      editor.putInt(SETTINGS_LINE_VAL, lineDrawType);
					  
				      // Commit the edits!
				      editor.commit();
				     
					pbScreen.setTipEna(TipEna);
					pbScreen.setTipVal(TipVal);
					setColorScheme(ColorScheme);
					pbScreen.setLineDrawType(lineDrawType);
					pbScreen.invalidate();
				}
				if(requestCode == REQUEST_PUB_MANAGE) {
					// The chosen pub is stored; then both the list and the view are cleared and
					// refilled from fname by loadDrinks, which appends rather than replaces.
					activePub = data.getExtras().getString(RET_PUB_NAME);
					activePubFile = data.getExtras().getString(RET_PUB_FILE);
					//update Default values
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				      SharedPreferences.Editor editor = settings.edit();
				      editor.putString(SETTINGS_PUB_FILE, activePubFile);
				      editor.putString(SETTINGS_PUB_NAME, activePub);
					editor.commit();
					DrinkList.clear();
					pbScreen.clearDrinks();
					try {
						loadDrinks(fname);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The view shows the new pub's name after the reload.
					pbScreen.setPubName(activePub); 
				}
			}
			super.onActivityResult(requestCode, resultCode, data);

	}
	
	  @Override
	  public void onDestroy() {
	    // Releases the layout's ad view loaded in onCreate before the activity goes away.
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }
}
