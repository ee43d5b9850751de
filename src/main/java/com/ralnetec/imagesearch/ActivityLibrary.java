/*
 * Lists the .jpg and .png files in the HDImageSearch folder on external storage as a grid of
 * square thumbnails, and opens an image browser dialog for a tapped cell. onCreate sizes the cells
 * and builds the layout and cache. It then runs readImageThumbnails, which fills the shared
 * imageMaps list, and displayGrid, which binds that list to the grid. Those two methods and
 * vRefresh are static and work only through static fields set by the live screen. An ad banner is
 * requested on each resume and is paused, resumed and destroyed with the screen.
 */
package com.ralnetec.imagesearch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralnetec.imagesearch.dialogs.DialogImageBrowser;
import com.ralnetec.imagesearch.utils.AsyncImageLoader;
import com.ralnetec.imagesearch.utils.ScaledBitmapCache;
import com.hoangcaodevsdk.RalneTecSDK;
import com.hoangcaodevsdk.controllers.AnimationController;
import com.hoangcaodevsdk.utils.DialogUtils;
import com.hoangcaodevsdk.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLibrary extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Holds the most recently created instance; the static grid methods use it as their context.
	 */
	private static Activity mActivity;
	private AdView adView;

	// Image view
	private static GridView gvLibrary;
	/**
	 * onCreate replaces both values with a quarter of the screen width, e.g. 1080 px gives 270 px
	 * cells, and the loader receives them as the target size.
	 */
	private static int CELL_WIDTH = 100;
	private static int CELL_HEIGHT = 100;

	// browse directory
	private static String imageDirectory = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "HDImageSearch";

	private static ScaledBitmapCache bitmapCache;

	/**
	 * Holds one map per image file, each with only the file Uri under IMAGE_URI_KEY; its order is
	 * the grid's order, and the click handler indexes it by position.
	 */
	private static List imageMaps = new ArrayList();

	static String IMAGE_URI_KEY = "imageUri";

	private static AsyncImageLoader imageLoader = new AsyncImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		CELL_WIDTH = CELL_HEIGHT = ScreenUtils.getScreenWidth(mActivity) / 4;

		vInitUI();

		// The cache is built before displayGrid binds any cell, and it is given the Thumbnails
		// subfolder of the image folder.
		bitmapCache = new ScaledBitmapCache(ActivityLibrary.this,
				imageDirectory + File.separator + "Thumbnails");

		gvLibrary = (GridView) findViewById(R.id.gvLibrary);
		gvLibrary.setEmptyView(findViewById(R.id.ivEmpty));
		gvLibrary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {

				// Shows the dialog only if DialogUtils reports that a fragment with this tag may
				// be shown.
				if (DialogUtils.isEnableShowDialogFragment(
						getSupportFragmentManager(), DialogImageBrowser.class
								.getSimpleName())) {
					DialogImageBrowser.vSaveLastePhotoPath(mActivity, ""
							+ ((Map) imageMaps.get(position))
									.get(IMAGE_URI_KEY));
					DialogImageBrowser df = new DialogImageBrowser();
					df.show(getSupportFragmentManager(),
							DialogImageBrowser.class.getSimpleName());
				}
			}
		});

		// The list must be filled before displayGrid builds an adapter over it.
		readImageThumbnails();
		displayGrid();

		RalneTecSDK.vRefreshScreen(mActivity);

	}

	private void vInitUI() {
		setContentView(R.layout.activity_library);

		ImageButton ibHeaderLeft = ((ImageButton) findViewById(R.id.ibHeaderLeft));
		TextView tvHeaderTitle = ((TextView) findViewById(R.id.tvHeaderTitle));

		// event
		ibHeaderLeft.setImageResource(R.drawable.ic_back_white);
		ibHeaderLeft.setOnClickListener(this);
		tvHeaderTitle.setText(getString(R.string.textviewImageLibrary));
	}

	/**
	 * Names are sorted and then reversed, giving descending name order, e.g. b.png before a.jpg.
	 * The suffix test is case-sensitive, so .JPG files are skipped.
	 */
	public static void readImageThumbnails() {
		List<String> filenames = Collections.emptyList();
		File dir = new File(imageDirectory);
		if (dir.isDirectory()) {
			filenames = Arrays.asList(dir.list());
		}

		Collections.sort(filenames);
		Collections.reverse(filenames);

		// The list is cleared in place rather than replaced, because an existing adapter refers to
		// this same list object.
		imageMaps.clear();

		for (String fname : filenames) {
			if (fname.endsWith(".jpg") || fname.endsWith(".png")) {
				String currentFile = imageDirectory + File.separator + fname;
				Uri imageUri = Uri.fromFile(new File(currentFile));

				Map dmap = new HashMap();
				dmap.put(IMAGE_URI_KEY, imageUri);
				imageMaps.add(dmap);
			}
		}
	}

	public static void displayGrid() {

		// Builds a new adapter on each call, mapping the Uri under IMAGE_URI_KEY to each cell's
		// grid_image view.
		SimpleAdapter adapter = new SimpleAdapter(mActivity, imageMaps,
				R.layout.ui_library_item, new String[] { IMAGE_URI_KEY },
				new int[] { R.id.grid_image });

		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				Uri imageUri = (Uri) data;

				imageLoader.loadImageIntoViewAsync(bitmapCache, imageUri,
						(ImageView) view, CELL_WIDTH, CELL_HEIGHT,
						mActivity.getResources());

				// Returning true tells SimpleAdapter the view is already bound, so its own image
				// binding does not run.
				return true;
			}
		});

		gvLibrary.setAdapter(adapter);
	}

	/**
	 * This needs an open library screen: onCreate sets mActivity, gvLibrary and bitmapCache, and
	 * onDestroy clears the first two.
	 */
	public static void vRefresh() {
		// Populate grid
		readImageThumbnails();
		displayGrid();
	}

	@Override
	public void onClick(View v) {
		AnimationController.vAnimationClick(v);

		switch (v.getId()) {
		case R.id.ibHeaderLeft:
			finish();
			break;
		}
	}

	/**
	 * Runs on every resume, so each return to the foreground makes a fresh ad request.
	 */
	private void vInitAdmob() {
		adView = (AdView) findViewById(R.id.adView);

		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				// The banner becomes visible only once an ad has loaded.
				adView.setVisibility(View.VISIBLE);
				RalneTecSDK.vRefreshScreenFull(mActivity);
			}

		});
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
			adView.destroy();
		}
		// Frees this screen unless a newer library screen has already taken its place.
		if (mActivity == this) {
			mActivity = null;
			gvLibrary = null;
		}
		super.onDestroy();
	}
}
