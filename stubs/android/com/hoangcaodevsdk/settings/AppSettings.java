// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: the saved screen and touch button settings.
package com.hoangcaodevsdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

	private static final String TOUCH = "touchButton", ROTATE = "rotateScreen", FULL = "fullScreen";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("RalneTecSDK", Context.MODE_PRIVATE);
	}

	public static boolean isEnableTouchButton(Context context) {
		return prefs(context).getBoolean(TOUCH, false);
	}

	public static boolean isEnableRotateScreen(Context context) {
		return prefs(context).getBoolean(ROTATE, true);
	}

	public static boolean isEnableFullScreen(Context context) {
		return prefs(context).getBoolean(FULL, false);
	}

	public static void vSaveEnableTouchButton(Context context, boolean enable) {
		prefs(context).edit().putBoolean(TOUCH, enable).commit();
	}

	public static void vSaveEnableRotateScreen(Context context, boolean enable) {
		prefs(context).edit().putBoolean(ROTATE, enable).commit();
	}

	public static void vSaveEnableFullScreen(Context context, boolean enable) {
		prefs(context).edit().putBoolean(FULL, enable).commit();
	}
}
