/*
 * Shows a full-screen dialog with the photo whose path was last saved in shared preferences, and
 * lets the user zoom it, share it or delete it. A caller first stores the path with
 * vSaveLastePhotoPath and then shows the dialog. onCreateDialog builds the window, and vInitUI
 * reads that path back, decodes the file into the image view and wires the three header and option
 * buttons to onClick. A banner ad is loaded on each resume and is paused and destroyed along with
 * the fragment.
 */
package com.ralnetec.imagesearch.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralnetec.imagesearch.ActivityLibrary;
import com.ralnetec.imagesearch.R;
import com.hoangcaodevsdk.controllers.AnimationController;
import com.hoangcaodevsdk.controllers.IntentController;
import com.hoangcaodevsdk.utils.DialogUtils;
import com.hoangcaodevsdk.utils.FileUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DialogImageBrowser extends DialogFragment implements View.OnClickListener {

    //Initiate Admob
    private AdView adView;

    /**
     * Name of the preferences file. The static saver and the private reader must use this same
     * name and key to share the path.
     */
    private static String TAG = "DialogPhotoBrowser";
    private static String keyLastePhotoPath = "keyLastePhotoPath";
    private ImageView ivBrowser;
    private TextView tvHeaderTitle;
    private String originPhotoPath;
    private Activity mActivity;
    private ImageButton ibHeaderLeft;

    @Override
    public void onAttach(Activity activity) {
        // Kept so that onCreateDialog, which runs after attachment, and the click handlers can
        // reach preferences and start share intents.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = DialogUtils.getNewDialog(mActivity);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimZoomInOut;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_image_browser);
        dialog.show();

        vInitUI(dialog);

        return dialog;

    }

    private void vInitUI(Dialog dialog) {
        ibHeaderLeft = (ImageButton) dialog.findViewById(R.id.ibHeaderLeft);
        tvHeaderTitle = (TextView) dialog.findViewById(R.id.tvHeaderTitle);
        ivBrowser = (ImageView) dialog.findViewById(R.id.ivBrowser);

        ibHeaderLeft.setImageResource(R.drawable.ic_back_white);
        tvHeaderTitle.setText(getString(R.string.textviewImageBrowser));
        originPhotoPath = getLastePhotoPath().split("file://")[1];
        ivBrowser.setImageBitmap(BitmapFactory
                .decodeFile(originPhotoPath));

        // Attach a PhotoViewAttacher, which takes care of all of the zooming
        // functionality.
        new PhotoViewAttacher(ivBrowser);

        dialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);
        dialog.findViewById(R.id.ibOptionShare).setOnClickListener(this);
        dialog.findViewById(R.id.ibOptionDelete).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        AnimationController.vAnimationClick(v);
        if (v.getId() == R.id.ibHeaderLeft) {

            dismiss();

        } else if (v.getId() == R.id.ibOptionShare) {

            IntentController.vSharePhoto(mActivity, originPhotoPath);

        } else if (v.getId() == R.id.ibOptionDelete) {

            // Deletes the file, closes the dialog and then reloads the library screen so the
            // removed photo disappears there.
            FileUtils.bDeleteFile(new File(originPhotoPath));
            dismiss();
            ActivityLibrary.vRefresh();
        }
    }

    public static void vSaveLastePhotoPath(Activity mActivity, String photoPath) {
        SharedPreferences prefs = mActivity.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyLastePhotoPath, photoPath);
        // commit writes synchronously, so the path is stored before the dialog is created and
        // reads it.
        editor.commit();
    }

    private String getLastePhotoPath() {
        SharedPreferences prefs = mActivity.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        return prefs.getString(keyLastePhotoPath, "");
    }

    private void vInitAdmob() {
        // By onResume the dialog from onCreateDialog exists. Because this runs on every resume, a
        // new listener and ad request are issued each time the dialog returns to the foreground.
        adView = (AdView) getDialog().findViewById(R.id.adView);

        // AdModAdView is visible when the ad is loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        //Start loading the ad in the background.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        vInitAdmob();
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the ad view's resources when the fragment is destroyed.
            adView.destroy();
        }
        super.onDestroy();
    }
}
