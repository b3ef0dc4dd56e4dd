/*
 * Stand-in for the banner view of Google's ads SDK, which no registry here serves; ads are not
 * rebuilt. It holds its place in the layout and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAdUnitId(String adUnitId) {
	}
	public void setAdSize(AdSize adSize) {
	}
	public void loadAd(AdRequest request) {
	}
	public void destroy() {
	}
}
