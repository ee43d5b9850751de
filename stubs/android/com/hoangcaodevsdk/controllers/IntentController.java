// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: share and store intents.
package com.hoangcaodevsdk.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentController {

	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	public static void vSharePhoto(Activity activity, String path) {
		if (path == null) {
			ToastController.vToastErrorGeneral(activity);
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(intent, "Share photo"));
	}

	public static void vShareApp(Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, STORE + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, "Share app"));
	}

	/** Opens the app's store listing: the store app if any, else the web page. */
	public static void vAdsSoftware(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + activity.getPackageName())));
			} catch (ActivityNotFoundException e2) {
				ToastController.vToastErrorGeneral(activity);
			}
		}
	}
}
