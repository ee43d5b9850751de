/*
 * Tests the full-photo view a result row opens: its details, taps that hide the bars or zoom,
 * saving to the card, sharing, the website view with its progress bar, and the order in which back
 * closes each layer. Each test first runs vOpen, which searches red apple on the local server and
 * waits for the row thumbnail, then for the 200-pixel photo.
 */
package com.ralnetec.imagesearch;

import static android.view.View.*;
import static com.ralnetec.imagesearch.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.content.Intent;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.robolectric.shadows.*;

public class PhotoTest extends AppTest {

	void vText(int id, String s) {
		// Prefixing "" turns the CharSequence into a String, so the text is compared, not the
		// object.
		assertEquals(s, "" + ((TextView) find(id)).getText());
	}

	void vTitle(int id) {
		vText(tvHeaderTitle, mActivity.getString(id));
	}

	void vIs(int v, int... ids) {
		for (int id : ids) assertEquals(v, find(id).getVisibility());
	}

	void vClick(int id) {
		find(id).performClick();
	}

	float scale() {
		// mapRadius(1) is how far the image matrix stretches a unit length, the current zoom as
		// one number.
		return ((ImageView) find(ivFull)).getImageMatrix().mapRadius(1);
	}

	void vOpen() throws Exception {
		vStart();
		vSearch("red apple");
		// Settle: 2 toasts (for more rows), the thumbnail (its load cancels the photo's: fault).
		vWaitFor(() -> shownToastCount() == 2 && width(find(ivPhotoView)) == 150);
		vTapRow(results(), 1);
		// getWidth() > 0 also waits for layout, since vTap touches the view's centre.
		vWaitFor(() -> width(find(ivFull)) == 200 && find(ivFull).getWidth() > 0);
	}

	void vTap(int n) {
		View v = find(ivFull);
		long t = SystemClock.uptimeMillis();
		// Even i sends ACTION_DOWN (0) and odd i sends ACTION_UP (1), and i / 2 * 100 puts each
		// tap 100 ms after the last. So n = 2 gives down and up at 0, then down and up at 100: a
		// double tap.
		for (int i = 0; i < 2 * n; i++) // down, up
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i / 2 * 100, i % 2, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		// Runs delayed tasks as well, so a single tap that waits to rule out a second one is
		// handled too.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	void vBack() {
		// a is the action: 0 is ACTION_DOWN and 1 ACTION_UP, so the loop makes one full back
		// press.
		for (int a = 0; a < 2; a++) // down, up
			mActivity.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void rowShowsDetailsTapsToggleBarsAndZoom() throws Exception {
		vOpen();
		vIs(VISIBLE, layoutPhotoFull);
		vTitle(R.string.textviewImageDetails);
		vText(tv_details_title, "red apple");
		vText(tv_details_info, "small red clipart");
		vText(tv_details_web, mServer + "/pages/red-apple.png.html");
		vTap(1);
		vIs(GONE, layoutPhotoFullInfos, layoutPhotoOptions);
		vTap(1);
		vIs(VISIBLE, layoutPhotoFullInfos, layoutPhotoOptions);
		var scale = scale();
		vTap(2);
		// Zoom multiplies: the double tap must leave 1.75 times the scale before it, within 0.01.
		assertEquals(scale * 1.75f, scale(), .01f);
	}

	@Test
	public void saveWritesToastsScansJpegUnlessNoCard() throws Exception {
		vOpen();
		var dir = new File(SDCARD, "HDImageSearch");
		vClick(ibSave);
		// vOpen already saw two toasts, so a third means the save finished.
		vWaitFor(() -> shownToastCount() > 2);
		// The folder was emptied before the test, so its only file is the one just saved.
		var path = dir.listFiles()[0].getPath();
		// Saved as .jpg although the photo's name ends in .png.
		assertTrue(path.endsWith(".jpg"));
		assertEquals(mActivity.getString(R.string.toastImageSaved, path), getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		vClick(ibSave);
		// No wait here: with the card removed, the toast comes straight from the click as the
		// fourth, and nothing more is written.
		assertEquals(4, shownToastCount());
		assertEquals(1, dir.list().length);
	}

	@Test
	public void shareSendsSavedFileViaChooser() throws Exception {
		vOpen();
		vClick(ibShare);
		var a = shadowOf(mActivity);
		// The chooser starts only after the click returns, so it is polled for.
		vWaitFor(() -> a.peekNextStartedActivity() != null);
		var chooser = a.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream is a file: URI that must name an existing file.
		assertTrue(new File(URI.create("" + send.getParcelableExtra(Intent.EXTRA_STREAM))).isFile());
	}

	@Test
	public void websiteLoadsPageShowingProgress() throws Exception {
		vOpen();
		vClick(ibWebsite);
		vIs(VISIBLE, layoutWebview);
		vTitle(R.string.textviewWebsiteBrowser);
		WebView web = find(webview);
		var w = shadowOf(web);
		assertEquals(mServer + "/pages/red-apple.png.html", w.getLastLoadedUrl());
		// Robolectric's WebView loads nothing, so progress is fed to the app's chrome client by
		// hand.
		w.getWebChromeClient().onProgressChanged(web, 40);
		vIs(VISIBLE, layout_load_web);
		assertEquals(40, ((ProgressBar) find(progressbar)).getProgress());
		w.getWebChromeClient().onProgressChanged(web, 100);
		vIs(GONE, layout_load_web);
	}

	@Test
	public void backClosesListWebDetailsThenLeaves() throws Exception {
		vOpen();
		vClick(ibWebsite);
		// Opens a filter list over the website view, so back has three layers to close before it
		// leaves.
		vClick(btFilterColor);
		vIs(VISIBLE, layoutOptions);
		vBack();
		vIs(GONE, layoutOptions);
		vBack();
		vIs(GONE, layoutWebview);
		vTitle(R.string.textviewImageDetails);
		vBack();
		vIs(GONE, layoutPhotoFull);
		vTitle(R.string.appName);
		// Three presses closed a layer each; only the fourth finishes the activity.
		assertFalse(mActivity.isFinishing());
		vBack();
		assertTrue(mActivity.isFinishing());
	}
}
