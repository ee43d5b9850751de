/*
 * Tests the library screen that lists the photos in the app's folder: how the main screen opens
 * it, which files it lists and in what order, its thumbnail cache, and the browse dialog with
 * share and delete. vPhotos writes two fresh 200x100 photos, and vOpen builds a new activity each
 * time so the folder is read again.
 */
package com.ralnetec.imagesearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.*;
import com.ralnetec.imagesearch.dialogs.DialogImageBrowser;
import java.io.*;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LibraryTest extends AppTest {

	/**
	 * The app's save folder, which AppTest deletes before every test.
	 */
	static File DIR = new File(SDCARD, "HDImageSearch");
	ActivityLibrary mLibrary;

	void vPhotos() throws IOException {
		DIR.mkdirs();
		for (String name : new String[] { "a.png", "b.jpg" })
			try (var out = new FileOutputStream(DIR + "/" + name)) {
				// A real blank bitmap in the format its extension names, so both files decode.
				Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			}
	}

	void vOpen(Intent intent) {
		mLibrary = Robolectric.buildActivity(ActivityLibrary.class, intent).setup().get();
		vIdle();
	}

	void vIdle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Uri uri(String name) {
		return Uri.fromFile(new File(DIR, name));
	}

	GridView grid() {
		return mLibrary.findViewById(R.id.gvLibrary);
	}

	boolean loaded(int position) {
		// A cell counts as loaded once its drawable is exactly one grid column wide.
		return width(grid().getChildAt(position)) == grid().getColumnWidth();
	}

	/** Waits for both cells' column-wide thumbnails. */
	void vLoaded() throws InterruptedException {
		vWaitFor(() -> loaded(0) && loaded(1));
		// vWaitFor doesn't fail on a timeout, so this assert does.
		assertTrue(loaded(0) && loaded(1));
	}

	boolean empty() {
		// Empty needs both no cells and the empty-state image on screen.
		return grid().getCount() == 0 && mLibrary.findViewById(R.id.ivEmpty).isShown();
	}

	Dialog browse() {
		vTapRow(grid(), 0);
		vIdle();
		// The dialog fragment is looked up by its class's simple name, the tag it is shown under.
		Dialog dialog = ((DialogFragment) mLibrary.getSupportFragmentManager().findFragmentByTag(DialogImageBrowser.class.getSimpleName())).getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void headerButtonOpensLibraryWithThumbnailsCachedOnceAndBackCloses() throws Exception {
		vPhotos();
		vStart();
		find(R.id.ibHeaderRight).performClick();
		// Robolectric records the started intent without opening it, so the test starts the
		// library from that intent itself.
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityLibrary.class.getName(), intent.getComponent().getClassName());
		vOpen(intent);
		assertEquals(mLibrary.getString(R.string.textviewImageLibrary), ((TextView) mLibrary.findViewById(R.id.tvHeaderTitle)).getText());
		vLoaded();
		// Thumbnails go to a Thumbnails subfolder under the photo's own name.
		File thumbnail = new File(DIR, "Thumbnails/a.png");
		// The thumbnail is backdated, then the library is opened again: a rewrite would change the
		// time, so an unchanged time shows the cached file was read.
		thumbnail.setLastModified(1000000000000L);
		vOpen(intent);
		vLoaded();
		assertEquals(1000000000000L, thumbnail.lastModified());
		mLibrary.findViewById(R.id.ibHeaderLeft).performClick();
		assertTrue(mLibrary.isFinishing());
	}

	@Test
	public void onlyJpgAndPngShowLastNameFirstElseTheEmptyView() throws Exception {
		// Before any photo the folder doesn't even exist, and the empty view must still show.
		vOpen(null);
		assertTrue(empty());
		// Wrong types and an uppercase .JPG, all empty files: none may be listed.
		for (String name : "c.txt d.JPG e.gif".split(" ")) new File(DIR, name).createNewFile();
		vOpen(null);
		assertTrue(empty());
		vPhotos();
		vOpen(null);
		assertEquals(2, grid().getCount());
		// Reverse name order: b.jpg comes before a.png, each cell tagged with its file's Uri.
		assertEquals(uri("b.jpg"), grid().getChildAt(0).getTag());
		assertEquals(uri("a.png"), grid().getChildAt(1).getTag());
	}

	@Test
	public void browserOpensOnTapClosesOnBackSharesAndDeletes() throws Exception {
		vPhotos();
		vOpen(null);
		Dialog dialog = browse();
		// The full photo rather than a thumbnail: 200 is the width it was written with.
		assertEquals(200, width(dialog.findViewById(R.id.ivBrowser)));
		dialog.onBackPressed();
		vIdle();
		assertFalse(dialog.isShowing());
		dialog = browse();
		dialog.findViewById(R.id.ibOptionShare).performClick();
		Intent share = shadowOf(mLibrary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The stream is the tapped file, cell 0, which is b.jpg.
		assertEquals(uri("b.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		dialog.findViewById(R.id.ibOptionDelete).performClick();
		vIdle();
		// Delete removes the file and closes the dialog, and the grid drops the cell at once.
		assertFalse(new File(DIR, "b.jpg").exists() || dialog.isShowing());
		assertEquals(1, grid().getCount());
	}
}
