package eu.renlanix.pubbuddy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Edits the display settings passed in from the caller and returns them when the screen closes.
 */
public class PubSettings extends Activity {
	private EditText 	edTip;
	private CheckBox 	cbTip;
	private CheckBox 	cbTime;
	private CheckBox 	cbNumCounter;
	private RadioGroup 	RGColor;
	private int 		lineDrawType; 
	private boolean		SaveIt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_settings);
		// Never set to false here, so the result is always RESULT_OK.
		SaveIt = true;
		edTip = (EditText)findViewById(R.id.edTip);
		cbTip = (CheckBox)findViewById(R.id.cbTip);
		cbTime = (CheckBox)findViewById(R.id.cbTime);
		cbNumCounter = (CheckBox)findViewById(R.id.cbNumCounter);

	 	RGColor = (RadioGroup)findViewById(R.id.radioGroupColor);
	 	
		Bundle extras = getIntent().getExtras();
		// Without extras the widgets keep their layout defaults; finish() still returns their
		// states.
		if (extras == null) return;
		
		cbTime.setChecked(extras.getBoolean("eu.renlanix.pubbudy.reqSetTime"));
		cbTip.setChecked(extras.getBoolean("eu.renlanix.pubbudy.reqSetTipEna"));
		edTip.setText(Double.toString(extras.getDouble("eu.renlanix.pubbudy.reqSetTipVal")));
		
		lineDrawType	= extras.getInt("eu.renlanix.pubbudy.reqSetLineVal");
		// Line type 0 means the number counter is on; any other value turns it off.
		if (lineDrawType == 0)	cbNumCounter.setChecked(true);
		else					cbNumCounter.setChecked(false);

		String colorScheme = extras.getString("eu.renlanix.pubbudy.reqSetColor");
		// A missing scheme is treated as "blue". An unknown name checks no button, and finish()
		// then returns "blue".
		if(colorScheme == null) colorScheme = "blue";
		if(colorScheme.equals("grey")) {
			RGColor.check(R.id.radioGrey);
		}
		if(colorScheme.equals("blue")) {
			RGColor.check(R.id.radioBlue);
		}
		if(colorScheme.equals("yellow")) {
			RGColor.check(R.id.radioYelow);
		}
		if(colorScheme.equals("pink")) {
			RGColor.check(R.id.radioPink);
		}
		if(colorScheme.equals("green")) {
			RGColor.check(R.id.radiogreen);
		}
		if(colorScheme.equals("black")) {
			RGColor.check(R.id.radioBlack);
		}
		if(colorScheme.equals("white")) {
			RGColor.check(R.id.radioWhite);
		}

		cbTip.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		

	} // end of oncreate()

	@Override
	public void finish() { // Return the chosen settings
		Intent data = new Intent();
		// Return keys use "pubbuddy", while request keys use "pubbudy"; the caller must read the
		// same spelling used here.
		data.putExtra("eu.renlanix.pubbuddy.retSetTipEna", cbTip.isChecked());
		data.putExtra("eu.renlanix.pubbudy.retSetTime", cbTime.isChecked());

		String priceStr = edTip.getText().toString();
		// The tip is returned as a String, while it was received as a double; an empty field
		// becomes "0.0".
		if(priceStr == null || priceStr.isEmpty()) priceStr = Double.toString(0.0);
		data.putExtra("eu.renlanix.pubbuddy.retSetTipVal", priceStr);
		
		if (cbNumCounter.isChecked()) data.putExtra("eu.renlanix.pubbuddy.retSetLineVal", 0);
		else 						  data.putExtra("eu.renlanix.pubbuddy.retSetLineVal", 1);
    	String selColor ;
    	selColor = "blue";
	 	switch(RGColor.getCheckedRadioButtonId()){
	 	case  R.id.radioBlack: 
	 		selColor = "black";
	 		break;
	 	case  R.id.radioWhite: 
	 		selColor = "white";
	 		break;
	 	case  R.id.radioGrey:
	 		selColor = "grey";
	 		break;
	 	case R.id.radioBlue:
	 		selColor = "blue";
	 		break;
	 	case R.id.radioYelow:
	 		selColor = "yellow";
	 		break;
	 	case R.id.radioPink:
	 		selColor = "pink";
	 		break;
	 	case R.id.radiogreen:
	 		selColor = "green";
	 		break;
	 	}
		data.putExtra("eu.renlanix.pubbuddy.retSetColor", selColor);
		
		if (SaveIt )setResult(RESULT_OK, data);
		else 		setResult(RESULT_CANCELED, data);
		super.finish();		
	}


}
