/*
 * Base of the screen tests: before each test it points the app's search at a local HTTP server and
 * empties the app's folder on an emulated card, and its helpers drive the real views by clicks and
 * taps. The app searches and loads images on its own threads, so vWaitFor polls with real sleeps
 * and main-looper steps instead of idling once. Subclasses call vStart themselves, after putting
 * in place any files the screen should find.
 */
package com.ralnetec.imagesearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnetec.imagesearch.connects.Variables;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its launcher would, against stubs/server running on a free port here. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The app's own search URL, read before any test points it elsewhere. */
	static final String API = Variables.API_search_img;
	/**
	 * An absolute folder under the build directory serves as the external storage root for every
	 * test.
	 */
	static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	/**
	 * Static, so the check in vSetUp starts the server once and later tests reuse its address.
	 */
	static String mServer;

	ActivityMain mActivity;

	@Before
	public void vSetUp() throws Exception {
		if (mServer == null) {
			// The server class is found by name and called through reflection; port 0 leaves the
			// choice to the system, and the port actually bound is read back below.
			final HttpServer server = (HttpServer) Class.forName("SearchServer").getMethod("start", int.class, String.class).invoke(null, 0, "stubs/server/images");
			mServer = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		// Only the scheme and host are swapped, keeping the app's own path and query format; it is
		// rebuilt from API each time because some tests point it elsewhere.
		Variables.API_search_img = API.replace("https://ajax.googleapis.com", mServer);
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears what earlier tests saved, so counts of saved files start from zero.
		vDelete(new File(SDCARD, "HDImageSearch"));
	}

	static void vDelete(File file) {
		final File[] files = file.listFiles();
		// Children go first, since a folder only deletes once it is empty; a file that doesn't
		// exist gives null from listFiles and its delete simply fails.
		if (files != null) for (File f : files) vDelete(f);
		file.delete();
	}

	/** Lets the app's threads and the main looper run until done holds, or five seconds pass. */
	static void vWaitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms, five seconds in all: the sleep gives worker threads real time
		// and idleFor runs what they posted. A timeout ends the loop without failing, so callers
		// assert afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	void vStart() {
		mActivity = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	<T extends View> T find(int id) {
		return mActivity.findViewById(id);
	}

	ListView results() {
		return ((PullToRefreshListView) find(R.id.lvResult)).getRefreshableView();
	}

	int rows() {
		final ListView list = results();
		// No adapter means no search has filled the list yet; the header and footer rows the list
		// adds around the results are not counted.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	void vSearch(String keyword) throws InterruptedException {
		((TextView) find(R.id.etSearch)).setText(keyword);
		// Counted before the click, so the wait also ends on a new toast, as when a search finds
		// nothing or fails.
		final int toasts = ShadowToast.shownToastCount();
		find(R.id.ibSearch).performClick();
		vWaitFor(() -> rows() > 0 || ShadowToast.shownToastCount() > toasts);
	}

	/** The drawn width of what an ImageView shows: a placeholder or the loaded photo. */
	static int width(View image) {
		return ((ImageView) image).getDrawable().getIntrinsicWidth();
	}

	/** Taps row position (counting a list's header row) as a finger would. */
	static void vTapRow(AdapterView<?> list, int position) {
		// Lets pending main-looper work run first, so the list has laid out the row about to be
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// getChildAt indexes only the rows on screen: position 5 with position 3 at the top is
		// child 2.
		final View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
