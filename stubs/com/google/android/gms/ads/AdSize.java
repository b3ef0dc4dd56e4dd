/*
 * Stand-in for the banner size of Google's ads SDK, which no registry here serves; ads are not
 * rebuilt.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
