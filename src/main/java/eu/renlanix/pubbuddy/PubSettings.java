/*
 * Shows the display settings passed in by the caller and hands the edited values back when the
 * screen closes. onCreate fills the tip, time, counter-style and colour widgets from the launching
 * intent's extras, and finish reads those same widgets into a result intent, so the widgets are
 * the only state the two share.
 */
package eu.renlanix.pubbuddy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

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
		SaveIt = true;
		edTip = findViewById(R.id.edTip);
		cbTip = findViewById(R.id.cbTip);
		cbTime = findViewById(R.id.cbTime);
		cbNumCounter = findViewById(R.id.cbNumCounter);

	 	RGColor = findViewById(R.id.radioGroupColor);
	 	
		Bundle extras = getIntent().getExtras();
		// Without extras the widgets keep their layout defaults, and finish still reads and
		// returns them.
		if (extras == null) return;
		
		cbTime.setChecked(extras.getBoolean(PubBuddyActivity.REQ_SETTINGS_TIME));
		cbTip.setChecked(extras.getBoolean(PubBuddyActivity.REQ_SETTINGS_TIP_ENA));
		// A tip of 10 arrives as a double and is shown as the text "10.0".
		edTip.setText(Double.toString(extras.getDouble(PubBuddyActivity.REQ_SETTINGS_TIP_VAL)));
		
		lineDrawType	= extras.getInt(PubBuddyActivity.REQ_SETTINGS_LINE_VAL);
		// Only DRAW_NUMBERS ticks the box; any other line type leaves it unticked, and finish maps
		// it back to DRAW_LINES.
		if (lineDrawType == PubBuddyActivity.DRAW_NUMBERS)	cbNumCounter.setChecked(true);
		else					cbNumCounter.setChecked(false);

		String colorScheme = extras.getString(PubBuddyActivity.REQ_SETTINGS_COLOR);
		// A missing scheme falls back to blue; a name matching none of the checks below leaves the
		// radio group as the layout set it.
		if(colorScheme == null) colorScheme = PubBuddyActivity.CS_BLUE;
		if(colorScheme.equals(PubBuddyActivity.CS_GREY)) {
			RGColor.check(R.id.radioGrey);
		}
		if(colorScheme.equals(PubBuddyActivity.CS_BLUE)) {
			RGColor.check(R.id.radioBlue);
		}
		if(colorScheme.equals(PubBuddyActivity.CS_YELOW)) {
			RGColor.check(R.id.radioYelow);
		}
		if(colorScheme.equals(PubBuddyActivity.CS_PINK)) {
			RGColor.check(R.id.radioPink);
		}
		if(colorScheme.equals(PubBuddyActivity.CS_GREEN)) {
			RGColor.check(R.id.radiogreen);
		}
		if(colorScheme.equals(PubBuddyActivity.CS_BLACK)) {
			RGColor.check(R.id.radioBlack);
		}
		if(colorScheme.equals(PubBuddyActivity.CS_WHITE)) {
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
		data.putExtra(PubBuddyActivity.RET_SETTINGS_TIP_ENA, cbTip.isChecked());
		data.putExtra(PubBuddyActivity.RET_SETTINGS_TIME, cbTime.isChecked());

		String priceStr = edTip.getText().toString();
		// The tip goes back as text, not a number; an empty field is sent as "0.0".
		if(priceStr == null || priceStr.isEmpty()) priceStr = Double.toString(0.0);
		data.putExtra(PubBuddyActivity.RET_SETTINGS_TIP_VAL, priceStr);
		
		if (cbNumCounter.isChecked()) data.putExtra(PubBuddyActivity.RET_SETTINGS_LINE_VAL, PubBuddyActivity.DRAW_NUMBERS);
		else 						  data.putExtra(PubBuddyActivity.RET_SETTINGS_LINE_VAL, PubBuddyActivity.DRAW_LINES);
    	// Blue is kept when no radio button is checked, because getCheckedRadioButtonId then
    	// returns -1 and no case matches.
    	String selColor = PubBuddyActivity.CS_BLUE;
	 	switch(RGColor.getCheckedRadioButtonId()){
	 	case  R.id.radioBlack: 
	 		selColor = PubBuddyActivity.CS_BLACK;
	 		break;
	 	case  R.id.radioWhite: 
	 		selColor = PubBuddyActivity.CS_WHITE;
	 		break;
	 	case  R.id.radioGrey:
	 		selColor = PubBuddyActivity.CS_GREY;
	 		break;
	 	case R.id.radioBlue:
	 		selColor = PubBuddyActivity.CS_BLUE;
	 		break;
	 	case R.id.radioYelow:
	 		selColor = PubBuddyActivity.CS_YELOW;
	 		break;
	 	case R.id.radioPink:
	 		selColor = PubBuddyActivity.CS_PINK;
	 		break;
	 	case R.id.radiogreen:
	 		selColor = PubBuddyActivity.CS_GREEN;
	 		break;
	 	}
		data.putExtra(PubBuddyActivity.RET_SETTINGS_COLOR, selColor);
		
		// SaveIt is set true in onCreate, so the result is sent as RESULT_OK.
		if (SaveIt )setResult(RESULT_OK, data);
		else 		setResult(RESULT_CANCELED, data);
		super.finish();		
	}


}
