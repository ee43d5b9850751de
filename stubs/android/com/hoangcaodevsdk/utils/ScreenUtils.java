// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: screen size.
package com.hoangcaodevsdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	public static int getScreenWidth(Activity activity) {
		final DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
