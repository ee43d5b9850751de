/*
 * Opens the left drawer before each tap and checks what each row does: the guide dialog, the
 * touch-button and rotation settings, the store, share and mail intents, and full screen. Settings
 * saved by one tap stay for the next, so the steps of the single test depend on their order.
 */
package com.ralnetec.imagesearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;
import com.hoangcaodevsdk.settings.AppSettings;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerTest extends AppTest {

	/** Lets a second pass; frames would scroll the drawer. */
	void vIdle() {
		// Twenty steps of 50 ms, one second in all, long enough for the drawer's slide to finish.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			find(R.id.drawerLayout).computeScroll();
		}
	}

	Intent tap(int position) {
		find(R.id.ibHeaderLeft).performClick();
		vIdle();
		// Fails here if the drawer didn't open, rather than later on a tap the closed list can't
		// take.
		assertTrue(((DrawerLayout) find(R.id.drawerLayout)).isDrawerOpen(find(R.id.layoutLeft)));
		vTapRow(find(R.id.lvLeft), position);
		// Null when the row starts nothing, as for rows that only show a dialog.
		return started();
	}

	Intent ok() {
		// Presses the positive button of the newest dialog, then returns whatever that started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return started();
	}

	Intent started() {
		vIdle();
		// Robolectric removes the intent it returns from its queue, so each call sees only what
		// was started since the last call.
		return shadowOf(mActivity).getNextStartedActivity();
	}

	boolean checked(int position) {
		// Uses the position as a child index, which holds only while the drawer list is not
		// scrolled.
		return ((Checkable) ((ListView) find(R.id.lvLeft)).getChildAt(position)).isChecked();
	}

	@Test
	public void drawerRowsShowGuideToggleSettingsAndOpenStoreShareAndMail() {
		var controller = Robolectric.buildActivity(ActivityMain.class).setup();
		mActivity = controller.get();
		tap(1);
		TextView guide = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(mActivity.getString(R.string.textviewSearchGuideMessage), guide.getText());
		ViewGroup content = find(android.R.id.content);
		// The first pass turns the touch button on, the second off; while shown it is a second
		// child of the content view, after the activity's layout.
		for (boolean on : new boolean[] { true, false }) {
			tap(3);
			assertEquals(on, AppSettings.isEnableTouchButton(mActivity));
			assertEquals(on, content.getChildCount() > 1 && content.getChildAt(1).isShown());
			assertEquals(on, checked(3));
		}
		tap(4);
		assertFalse(AppSettings.isEnableRotateScreen(mActivity));
		// One tap leaves rotation off, which locks the activity to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mActivity.getRequestedOrientation());
		Intent intent = tap(7);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("details?id=com.ralnetec.imagesearch"));
		// The share row starts a chooser, and the send intent is the one it carries.
		intent = tap(8).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// The mail row only asks first, so nothing starts until ok() answers yes.
		assertNull(tap(9));
		intent = ok();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto", intent.getScheme());
		tap(5);
		ok();
		// Answering yes recreates the activity, so the new instance is taken from the controller
		// before the checks.
		mActivity = controller.get();
		assertTrue(AppSettings.isEnableFullScreen(mActivity));
		assertNotEquals(0, mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(checked(5));
	}
}
