// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: dialog helpers.
package com.hoangcaodevsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.hoangcaodevsdk.settings.AppSettings;

public class DialogUtils {

	/** True while no fragment with that tag is added, so the dialog is not shown twice. */
	public static boolean isEnableShowDialogFragment(FragmentManager fragmentManager, String tag) {
		return fragmentManager.findFragmentByTag(tag) == null;
	}

	/** A dialog with no title whose window fills the screen, hiding the status bar in full screen. */
	public static Dialog getNewDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity, AppSettings.isEnableFullScreen(activity)
				? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
