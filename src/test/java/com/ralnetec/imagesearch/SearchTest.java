/*
 * Tests the search screen against the local server: the first screen, a search's rows and
 * thumbnails, the filter lists, paging at the end of the list, pull-to-refresh, voice input, and
 * the toasts for empty input, no result, bad answers and no network. The server answers by
 * keyword: apple gives three rows, one of them red and two png, and red apple gives one. Child 0
 * of the list is its header, so results().getChildAt(1) is the first result row.
 */
package com.ralnetec.imagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnetec.imagesearch.adapters.items.SearchItem;
import com.ralnetec.imagesearch.connects.Variables;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/**
	 * Reads one text view of a row as a plain String.
	 */
	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheAppNameAndDisablesVoiceWithoutARecognizer() {
		vStart();
		assertEquals("HD Image Search", ((TextView) find(R.id.tvHeaderTitle)).getText().toString());
		// Robolectric's package manager lists no speech recognizer unless a test adds one, so the
		// voice button starts disabled.
		assertFalse(find(R.id.ibVoice).isEnabled());
	}

	@Test
	public void searchShowsRowsWithTheirDetailsAndThumbnails() throws Exception {
		vStart();
		vSearch("red apple");
		assertEquals(1, rows());
		final View row = results().getChildAt(1);
		assertEquals("red apple", text(row, R.id.tvPhotoInfoTitle));
		assertEquals("small red clipart", text(row, R.id.tvPhotoInfoContent));
		assertEquals("red-apple.png", text(row, R.id.tvPhotoInfoName));
		// The photo's width by height, as the server reports it.
		assertEquals("200x150", text(row, R.id.tvPhotoInfoSize));
		assertEquals(mServer.substring(7), text(row, R.id.tvPhotoInfoWebsite));
		final ImageView thumbnail = row.findViewById(R.id.ivPhotoView);
		// The 200x150 photo comes back as its centred 150x150 square.
		vWaitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 150);
		// The wait checked only the width; the height confirms the square crop.
		assertEquals(150, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void aFilterPickLabelsItsButtonAndSearchesAgain() throws Exception {
		vStart();
		vSearch("apple");
		assertEquals(3, rows());
		vPick(R.id.btFilterColor, "red");
		assertEquals("red", ((Button) find(R.id.btFilterColor)).getText().toString());
		// Picking an item closes the options panel again.
		assertEquals(View.GONE, find(R.id.layoutOptions).getVisibility());
		assertEquals(1, rows());
		assertEquals("red apple", text(results().getChildAt(1), R.id.tvPhotoInfoTitle));
	}

	@Test
	public void allClearsTheFilterAndRestoresTheLabel() throws Exception {
		vStart();
		vSearch("apple");
		vPick(R.id.btFilterFormat, "png");
		assertEquals(2, rows());
		vPick(R.id.btFilterFormat, "all");
		// With the filter cleared, the button shows its own name again and all three rows come
		// back.
		assertEquals("Format", ((Button) find(R.id.btFilterFormat)).getText().toString());
		assertEquals(3, rows());
	}

	/**
	 * Opens a filter's options, taps the item with the given label and waits until the row count
	 * changes, the sign that the new search has landed.
	 */
	void vPick(int button, String item) throws InterruptedException {
		find(button).performClick();
		assertEquals(View.VISIBLE, find(R.id.layoutOptions).getVisibility());
		final ListView options = find(R.id.lvOptions);
		int position = 0;
		while (!item.equals(options.getItemAtPosition(position))) position++;
		// setSelection scrolls the item into view, since vTapRow can only tap a row that has a
		// child view.
		options.setSelection(position);
		// Counted first, so the wait ends once the filtered search's rows replace these.
		final int before = rows();
		vTapRow(options, position);
		vWaitFor(() -> rows() != before);
	}

	@Test
	public void reachingTheLastRowAppendsTheNextPage() throws Exception {
		vStart();
		vSearch("flower");
		final ListView list = results();
		// Selecting past the last result scrolls the list's end into view, which asks for the next
		// page.
		list.setSelection(rows());
		vWaitFor(() -> rows() == 9);
		// Page 2 of the same keyword goes on from its ninth result.
		assertEquals(9, rows());
		assertEquals("flower 9", ((SearchItem) list.getItemAtPosition(9)).photoInfoTitle);
		// A finger on the loading row, while the next page is on its way, opens nothing.
		try (ServerSocket silent = new ServerSocket(0)) {
			// A bound port takes the connection but never answers, so the next page stays on its
			// way while the footer is tapped.
			Variables.API_search_img = "http://127.0.0.1:" + silent.getLocalPort() + "/%1$s%2$s%3$s%4$s%5$s%6$s%7$s";
			list.setSelection(rows());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The last child is the row shown at the list's end while the page is awaited.
			final View footer = list.getChildAt(list.getChildCount() - 1);
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, footer.getLeft() + 10, footer.getTop() + 10, 0));
			// Half a second for a tap to open the photo view, which must not happen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(View.GONE, find(R.id.layoutPhotoFull).getVisibility());
		}
		// Leaving the try closed the socket, so the waiting request fails and the app shows its
		// error toast.
		vWaitFor(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pullingTheListSearchesThePageAgainAndStampsTheLabel() throws Exception {
		vStart();
		vSearch("apple");
		final PullToRefreshListView pull = find(R.id.lvResult);
		// Kept to prove the pull installs a new adapter instead of refreshing the old one.
		final Object firstAdapter = results().getAdapter();
		// A finger pulls the list down from its top and lets go.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 50 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 110 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
		// The finger moves from y 50 to 600, 550 pixels, before lifting, which makes the list
		// refresh: the same keyword is searched again into a new adapter with its three rows.
		vWaitFor(() -> results().getAdapter() != firstAdapter && rows() == 3);
		assertTrue(results().getAdapter() != firstAdapter);
		final TextView label = pull.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		// The text under the pull label is filled in by the completed refresh.
		assertTrue(label.getText().length() > 0);
	}

	@Test
	public void aSpokenPhraseFillsTheFieldAndSearches() throws Exception {
		final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// A made-up recognizer activity answering ACTION_RECOGNIZE_SPEECH, so the app finds one
		// and enables voice.
		final ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
		packages.addActivityIfNotPresent(recognizer);
		packages.addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		vStart();
		assertTrue(find(R.id.ibVoice).isEnabled());
		find(R.id.ibVoice).performClick();
		final Intent asked = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// Hands the recognizer's answer back as the activity result: two phrases for the user to
		// pick from.
		shadowOf(mActivity).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("blue sky", "red apple"))));
		// The phrases are offered in the options list; position 1 is red apple, which fills the
		// field and is searched.
		vTapRow(find(R.id.lvOptions), 1);
		vWaitFor(() -> rows() > 0);
		assertEquals("red apple", ((TextView) find(R.id.etSearch)).getText().toString());
		assertEquals(1, rows());
	}

	@Test
	public void searchErrorsTellTheUserWithoutCrashing() throws Exception {
		vStart();
		// Empty field: the field shakes and nothing is asked.
		find(R.id.ibSearch).performClick();
		// The shake is an animation left on the field.
		assertNotNull(find(R.id.etSearch).getAnimation());
		// No adapter, so no search was made.
		assertNull(results().getAdapter());
		// No result.
		vSearch("nothing");
		// The server has no results for this keyword, so the toast is the only answer.
		assertEquals(mActivity.getString(R.string.toastNoResult), ShadowToast.getTextOfLatestToast());
		// The empty list's end is on screen, so the next page is asked for by itself: let it answer.
		vWaitFor(() -> ShadowToast.shownToastCount() == 2);
		// A malformed answer: a page where JSON is expected.
		Variables.API_search_img = mServer + "/pages/red-apple.png.html?q=%1$s%2$s%3$s%4$s%5$s%6$s";
		vSearch("red");
		assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
		// No network.
		shadowOf((ConnectivityManager) mActivity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		find(R.id.ibSearch).performClick();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}
}
