/*
 * An Activity for entering or editing a drink's name and unit price, which it sends back to the
 * caller as a result Intent. onCreate fills the fields from the extras, and stores the drink ID
 * and the button label it is given there. finish always builds the reply with the name, the parsed
 * price and the ID. The result code tells whether the button closed the screen.
 */
package eu.renlanix.pubbuddy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class DlgAddDrink extends Activity {
	private EditText etDrinkName, etDrinkPrice;
	private Button btnAdd;
	/**
	 * Only the button's listener sets this, so finish reports RESULT_OK only for that path and
	 * RESULT_CANCELED for any other way out.
	 */
	private boolean addIt=false;
	private int actID;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dlg_add_drink);
        etDrinkName=findViewById(R.id.edDrinkName);
        etDrinkPrice=findViewById(R.id.edUnitPrice);
        btnAdd=findViewById(R.id.btnAdd);
        Bundle extras = getIntent().getExtras();
        // Without extras the fields stay empty and the button gets no listener, so the screen can
        // then only end as cancelled.
        if (extras!=null)
        {
        	etDrinkName.setText(extras.getString(PubBuddyActivity.REQ_DRINK_NAME));
        	etDrinkPrice.setText(Double.toString(extras.getDouble(PubBuddyActivity.REQ_DRINK_PRICE)));
        	actID=extras.getInt(PubBuddyActivity.REQ_DRINK_ID);
        	btnAdd.setText(extras.getString(PubBuddyActivity.REQ_DRINK_ACTION));
        	btnAdd.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						addIt=true;
						finish();						
					}
				});
        }
    }
	
	/**
	 * Overridden so that every exit that goes through finish carries the current field values back
	 * to the caller.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(PubBuddyActivity.RET_DRINK_NAME,etDrinkName.getText().toString());
		String priceStr=	      etDrinkPrice.getText().toString();
		if(priceStr==null||priceStr==""||priceStr==" "){
			priceStr="0.0";
		}
		// The first parse only tests the text. Input that Double.parseDouble rejects, such as
		// "abc", becomes "0.0", so the second parse below cannot throw.
		try
		{
		Double.parseDouble(priceStr);
		}
		catch (Exception e) {
			priceStr="0.0";
		}
		data.putExtra(PubBuddyActivity.RET_DRINK_PRICE,Double.parseDouble(priceStr));
		data.putExtra(PubBuddyActivity.RET_DRINK_ID,actID);
		if(addIt){
			setResult(RESULT_OK,data);
			}
		else{
		setResult(RESULT_CANCELED, data);
		}
		super.finish();
	}
}
