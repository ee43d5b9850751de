// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: hides the soft keyboard.
package com.hoangcaodevsdk.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardController {

	public static void hide(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) view = activity.getWindow().getDecorView();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
