/*
 * Displays a report text passed in by the starting intent. On the Share button, it offers that
 * text to other apps as plain text.
 */
package eu.renlanix.pubbuddy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the report handed over under PubBuddyActivity.MESSAGE_NOTE; the Share button sends it as
 * plain text through the chooser.
 */
public class DlgReport extends Activity {
	private TextView tvReport;
	private Button btnShare;
	private String note;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_report);
        tvReport=findViewById(R.id.tvReport);
        btnShare=findViewById(R.id.btnShare);
        // The text is kept in a field, so the click listener sends exactly the text that is shown.
        note=getIntent().getStringExtra(PubBuddyActivity.MESSAGE_NOTE);
        tvReport.setText(note);
        btnShare.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_TEXT, note);
						// createChooser wraps the send intent so the user picks the receiving app,
						// with the share button's label as the chooser title.
						startActivity(Intent.createChooser(send, getString(R.string.btn_share)));
					}
				});
    }
}
