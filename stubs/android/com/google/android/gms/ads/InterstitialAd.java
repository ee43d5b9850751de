// Plain stand-in for Google's ads SDK (no ad ever loads): an interstitial that is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false here; the real one is true once loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
