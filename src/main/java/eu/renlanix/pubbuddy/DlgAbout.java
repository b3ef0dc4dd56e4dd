package eu.renlanix.pubbuddy;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows what the app is; opened from the About menu item without waiting for a result.
 */
public class DlgAbout extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_about);
    }
}
