/*
 * Stand-in for the ad request of Google's ads SDK, which no registry here serves; ads are not
 * rebuilt. It asks for nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
