// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: interstitial helpers over the ads stand-in.
package com.hoangcaodevsdk.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RalneTecAds {

	/** Asks for an interstitial; with the stand-in ads SDK none ever loads. */
	public static void vInitAdmobInterstitial(Activity activity) {
		new InterstitialAd(activity).loadAd(new AdRequest.Builder().build());
	}

	/** Shows the interstitial if it has loaded, then leaves the activity. */
	public static void vAdsMoreSoftwareWhenExit(Activity activity, InterstitialAd interstitialAd) {
		if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
		activity.finish();
	}
}
