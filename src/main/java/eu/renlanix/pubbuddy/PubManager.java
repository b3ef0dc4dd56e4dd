package eu.renlanix.pubbuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick, add or remove a stored pub, each pub's drinks kept in its own CSV file in
 * the app's private files directory. On finish it returns the chosen name and drinks file to the
 * caller.
 */
public class PubManager extends Activity {
	private EditText 							edPub;
	private Button								btnStore;
	private ListView 							pubList;
	private List<pubListItem> 					pubsList;
	private List<DrinkItem> 					DrinkList;
	public ArrayAdapter<String> 				adapter;
	/**
	 * Returned by finish() when the name field is left empty.
	 */
	private String								OrigPubName = "Pub2";
	public ArrayList<String>					listPubNames = new ArrayList<String>();

	private String 								pubsFile=  "pubs_list.csv";
	/**
	 * Drinks file returned to the caller; it stays "tmp.csv" until a stored pub is picked or
	 * saved, and goes back to it when the pub owning it is removed.
	 */
	private String 								actPubFile=  "tmp.csv";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_manager);

		Bundle extras = getIntent().getExtras();
		// Without extras the views and adapter stay null, so the first call to finish() fails on
		// edPub.
		if (extras == null) return;

		edPub = findViewById(R.id.edPubName);
		btnStore = findViewById(R.id.buttonStore);
		edPub.setText(extras.getString(PubBuddyActivity.REQ_PUB_NAME));
		OrigPubName = extras.getString(PubBuddyActivity.REQ_PUB_NAME);
		pubList = findViewById(R.id.lvPub);

	    // Create the array adapter to bridge the pub names list to the listview
	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listPubNames);
		pubList.setAdapter(adapter);
		
		pubsList = new ArrayList<pubListItem>();
		DrinkList = new ArrayList<DrinkItem>();

		// Drinks must load before LoadPubs(), because LoadPubs() ends by writing DrinkList back to
		// "pubBuddy.csv". A missing file skips both the load and that write.
		try { loadDrinks(PubBuddyActivity.fname); } catch (IOException e1) { e1.printStackTrace();}
		try { LoadPubs(); } catch (IOException e) {e.printStackTrace();}
		// Builds the shown names from pubsList; isPubSaved() below reads pubsList, not the
		// adapter.
		syncLists();
		

		if (isPubSaved(edPub.getText().toString())) { // Already saved pub
			actPubFile = getActDinksFile(edPub.getText().toString());
		}
		
		
        btnStore.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
				boolean pubFound = isPubSaved(edPub.getText().toString());//Is pub already stored?
				if(pubFound) { // Save actual drinks to existing file					
					String fn = getActDinksFile(edPub.getText().toString());
					actPubFile = fn;
					try { saveDrinks(fn); } catch (IOException e) { e.printStackTrace();}
				} // Save actual drinks to existing file					
				else { // Pub not found, so it needs to add it on pubs list
					// The name comes from the current time in hex, e.g. 1700000000000 ms gives
					// "18bcfe56800.csv". Two saves in the same millisecond would share a file.
					String sfname = Long.toHexString(System.currentTimeMillis())+".csv"; // Generate new file

					pubListItem pub = new pubListItem();
					pub.pubName = edPub.getText().toString();
					pub.pubFile = sfname;
					pubsList.add(pub);
					syncLists(); // Sync internal list to shown listview
					actPubFile = sfname; // actual pub file 
					
					try { saveDrinks(sfname);} catch (IOException e1) { e1.printStackTrace();}// Save actual drinks to new file
					try {
						SavePubs(); // Save the update pubs list
					} catch (IOException e) {e.printStackTrace();}
				} // Pub not found, so it needs to add it on pubs list	
            } // end of onClick
        }); // end of btnStore.setOnClickListener
        

		
        pubList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // Select existing pub
			private String pname;
			
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				pname = (String) ((TextView) view).getText();
				AlertDialog selDialog= (new AlertDialog.Builder(PubManager.this)).create();
				selDialog.setTitle(pname);
				selDialog.setMessage(getString(R.string.TextSelPubQuestion));				
				selDialog.setButton(getString(R.string.TextYes), 
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {										
											edPub.setText(pname);
											// If no entry matches, "tmp.csv" is loaded. A missing
											// file only prints a trace and leaves DrinkList as it
											// was.
											String fn = "tmp.csv";
											for(pubListItem pub : pubsList) {
												if (pub.pubName.equals(pname)) {
													fn = pub.pubFile;
													actPubFile = fn;
												}
											}
											try { loadDrinks(fn); } catch (IOException e) { e.printStackTrace();}//load selected drinks
											// finish() saves the pubs list and returns the
											// selected pub and file to the caller.
											finish();
										}
									}											
									);
				selDialog.setButton2(getString(R.string.TextNo), 
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											return;
										}
									});
				selDialog.show();
			} // of on select onClick
        });
         pubList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			private String pubName;
			private int rpos;
			private int n;

			public boolean	onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// rpos and n are reset on every long press, because the dialog's Yes handler keeps
				// counting from these fields.
				rpos = -1;
				n=0;
				// The shown list is sorted, so pos indexes listPubNames, not pubsList. The match
				// by name below finds the pubsList entry.
				pubName = listPubNames.get(pos);
				AlertDialog delDialog= (new AlertDialog.Builder(PubManager.this)).create();
				delDialog.setTitle(pubName);
				delDialog.setMessage(getString(R.string.TextRemoveQuestion));				
				delDialog.setButton(getString(R.string.TextYes), 
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {								
											for(pubListItem pub : pubsList) {
												// The last match wins when two pubs share a name. If
												// none match, rpos stays -1 and get() below throws.
												if(pubName.equals(pub.pubName)) rpos = n; // store position of removable pub item									
												n++;
											}
											String f2remove = pubsList.get(rpos).pubFile; // Remove file of this pub
											delFile(f2remove);
											pubsList.remove(rpos); // remove pub from list
											if (f2remove.equals(actPubFile)) actPubFile = "tmp.csv"; // the removed file was the active one: set any empty file
											try {
												SavePubs();
											} catch (IOException e) {e.printStackTrace();}
											syncLists();
										}
									}											
									);
				delDialog.setButton2(getString(R.string.TextNo), 
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
				delDialog.show();
					
				
				// Returning true consumes the press, so no item click follows it.
				return true;
			}
		});

         

	} // end of oncreate()

	
	private void delFile(String fn) { // delete this file from the app's files directory
		File file = new File(getFilesDir(), fn);
		file.delete();
	}

	/**
	 * Exact, case-sensitive match on the name.
	 */
	private boolean isPubSaved(String PubName) {
		boolean pubFound=false;
		for(pubListItem pub : pubsList) {
			if (pub.pubName.equals(PubName)) {
				pubFound = true;
			}
		}
		return pubFound;		
	}

	/**
	 * Returns the file of the last pub with this name, or "tmp.csv" when none matches.
	 */
	private String getActDinksFile(String PubName) {
		String fn = "tmp.csv";
		for(pubListItem pub : pubsList) {
			if (pub.pubName.equals(PubName)) {
				fn = pub.pubFile;
			}
		}
		return fn;
	}
	
    private void syncLists() {
    	listPubNames.clear();
    	for(pubListItem pub : pubsList) {
    		listPubNames.add(pub.pubName);
    	}
    	// Sorting breaks any index link to pubsList; lookups must go by name.
    	Collections.sort(listPubNames);// Ascending order
    	adapter.notifyDataSetChanged();
				
    }
	
	
	/**
	 * Writes one line per drink, as produced by getSampleStr(), replacing the file's content. An
	 * empty DrinkList gives an empty file.
	 */
	private void saveDrinks(String fn) throws IOException {
		String Msg2="";
		try {
			FileOutputStream fOut = openFileOutput(fn,Context.MODE_PRIVATE);
			for(DrinkItem drink : DrinkList) {
				Msg2 = Msg2 + getSampleStr(drink);
			}
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(Msg2);
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


	}
	private String getSampleStr(DrinkItem drink) {
		// Fields are joined by commas with no quoting, so a name or unit containing a comma shifts
		// the columns when read back.
		return drink.drinkName+","+drink.drinkUnit+","+Integer.toString(drink.drinkAmount)+","+
					 drink.curency+","+Double.toString(drink.drinkPrice)+","+Long.toString(drink.last_time)+"\n";
	}

	/**
	 * Columns are name, unit, amount, currency, price and last time. A number that fails to parse
	 * falls back to 0, 0.0 or the current time. A line with fewer than six fields throws
	 * ArrayIndexOutOfBoundsException, which is not an IOException.
	 */
	private void loadDrinks(String fn) throws IOException {
		FileInputStream fin = openFileInput(fn);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
		String line="";
		// Cleared only after the open succeeds, so a missing file keeps the previous drinks.
		DrinkList.clear();
		while (( line = reader.readLine()) != null) {
			String[] RowData = line.split(",");
			DrinkItem drink = new DrinkItem();	
			drink.drinkName = RowData[0]; 
			drink.drinkUnit = RowData[1];
			try {
				drink.drinkAmount = Integer.parseInt(RowData[2]);
			} catch (Exception e) {
				drink.drinkAmount = 0;
			}
			drink.curency = RowData[3];
			try {
				drink.drinkPrice= Double.parseDouble(RowData[4]);
			} catch (Exception e) {
				drink.drinkPrice = 0.0;
			}
			try {
				drink.last_time = Long.parseLong(RowData[5]);
			} catch (Exception e) {
				drink.last_time = System.currentTimeMillis();
			}
			
			DrinkList.add(drink);
		}	
		fin.close();

	}
	
	private void LoadPubs() throws IOException
	{
		FileInputStream fin = openFileInput(pubsFile);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
		String line="";
		while (( line = reader.readLine()) != null) {
			// Each row is file,name. A pub name containing a comma is cut at the comma; an empty
			// name is kept as an empty field.
			String[] RowData = line.split(",", -1);
			pubListItem pub = new pubListItem();	
			pub.pubFile = RowData[0]; 
			pub.pubName = RowData[1];
			pubsList.add(pub);			 
		}	
		fin.close();
		saveDrinks(PubBuddyActivity.fname);
		
	}
	
	private void SavePubs() throws IOException
	{
		FileOutputStream fOut = openFileOutput(pubsFile,Context.MODE_PRIVATE);
		String Msg2="";
		for(pubListItem pub : pubsList) {
			// Written in the order file,name, matching what LoadPubs() reads.
			Msg2 = Msg2 + pub.pubFile+","+pub.pubName+"\n";
		}
		OutputStreamWriter osw = new OutputStreamWriter(fOut);
		osw.write(Msg2);
		osw.flush();
		osw.close();
		saveDrinks(PubBuddyActivity.fname);
	}
	
	@Override
	public void finish() { // Return the pub name and its drinks file
		// Every way out of the screen rewrites the pubs list and "pubBuddy.csv".
		try { SavePubs();} catch (IOException e) { e.printStackTrace();}
		Intent data = new Intent();
		String PubName = edPub.getText().toString();

		if (PubName == null || PubName.isEmpty()) {
			PubName = OrigPubName;
		}
		data.putExtra(PubBuddyActivity.RET_PUB_NAME, PubName);
		data.putExtra(PubBuddyActivity.RET_PUB_FILE, actPubFile);
		
		
	    setResult(RESULT_OK, data);
		super.finish();		
	}

} // end of PubManager class
