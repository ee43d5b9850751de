// Plain stand-in for Google's ads SDK (no ad ever loads): ad events, never fired.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
