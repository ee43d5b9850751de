// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: applies the saved settings to an activity.
package com.hoangcaodevsdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.hoangcaodevsdk.controllers.DialogController;
import com.hoangcaodevsdk.controllers.IntentController;
import com.hoangcaodevsdk.settings.AppSettings;

public class RalneTecSDK {

	private final Activity mActivity;
	private Button mTouchButton;

	public RalneTecSDK(Activity activity, FragmentManager fragmentManager) {
		mActivity = activity;
		onResume();
	}

	/** Rotation follows the sensor or stays portrait; the status bar is hidden in full screen. */
	public static void vRefreshScreen(Activity activity) {
		activity.setRequestedOrientation(AppSettings.isEnableRotateScreen(activity)
				? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (AppSettings.isEnableFullScreen(activity)) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Called once a banner has loaded: applies the settings again. */
	public static void vRefreshScreenFull(Activity activity) {
		vRefreshScreen(activity);
	}

	public void vRefreshScreen() {
		vRefreshScreen(mActivity);
	}

	public void vRefreshScreenFull() {
		vRefreshScreenFull(mActivity);
	}

	/** Shows or hides the floating "apps and games" button, which opens the store listing. */
	public void vRefresh() {
		final boolean enable = AppSettings.isEnableTouchButton(mActivity);
		if (mTouchButton == null) {
			if (!enable) return;
			mTouchButton = new Button(mActivity);
			mTouchButton.setText("Apps");
			mTouchButton.setOnClickListener(v -> IntentController.vAdsSoftware(mActivity));
			((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mTouchButton, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		}
		mTouchButton.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** On yes, flips the full screen setting and recreates the activity so its views show the new value. */
	public void vConfirmFullScreen() {
		final boolean enable = !AppSettings.isEnableFullScreen(mActivity);
		DialogController.vDialogAsk(mActivity, enable ? "Turn full screen on?" : "Turn full screen off?", (dialog, which) -> {
			AppSettings.vSaveEnableFullScreen(mActivity, enable);
			vRefreshScreen();
			mActivity.recreate();
		});
	}

	public void onResume() {
		vRefreshScreen();
		vRefresh();
	}

	public void onPause() {
		DialogController.vDismissAll();
	}
}
