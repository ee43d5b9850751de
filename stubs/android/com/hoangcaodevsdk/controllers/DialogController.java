// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: loading and confirm dialogs.
package com.hoangcaodevsdk.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class DialogController {

	private static Dialog mLoading;
	private static Dialog mDialog;

	public static void vDialogLoadingShow(Activity activity, String message, boolean cancelable) {
		vDialogLoadingDismiss();
		mLoading = ProgressDialog.show(activity, null, message, true, cancelable);
	}

	public static void vDialogLoadingDismiss() {
		vDismiss(mLoading);
		mLoading = null;
	}

	public static void vDialogConfirm(Activity activity, String title, String message, boolean cancelable) {
		vShow(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton(android.R.string.ok, null));
	}

	/** On yes, opens a mail app with the app's name as the subject. */
	public static void vDialogConfirmFeedback(Activity activity) {
		vDialogAsk(activity, "Send feedback about this app?", (dialog, which) -> {
			final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
					.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastController.vToastShort(activity, "No mail app found");
			}
		});
	}

	/** Asks a question with OK and Cancel; onYes runs on OK. */
	public static void vDialogAsk(Activity activity, String message, DialogInterface.OnClickListener onYes) {
		vShow(new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, onYes).setNegativeButton(android.R.string.cancel, null));
	}

	/** Closes every dialog of the SDK still open. */
	public static void vDismissAll() {
		vDismiss(mDialog);
		mDialog = null;
		vDialogLoadingDismiss();
	}

	private static void vShow(AlertDialog.Builder builder) {
		vDismiss(mDialog);
		mDialog = builder.show();
	}

	private static void vDismiss(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// Its activity's window is already gone.
		}
	}
}
