// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: short toasts.
package com.hoangcaodevsdk.controllers;

import android.app.Activity;
import android.widget.Toast;

public class ToastController {

	public static void vToastShort(Activity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public static void vToastNoInternet(Activity activity) {
		vToastShort(activity, "No internet connection");
	}

	public static void vToastErrorGeneral(Activity activity) {
		vToastShort(activity, "Something went wrong, please try again");
	}

	public static void vToastSDCardNotOK(Activity activity) {
		vToastShort(activity, "Storage is not available");
	}
}
