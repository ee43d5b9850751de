/*
 * A way to run the app by hand rather than a check: it starts ActivityMain with the launcher's
 * intent, can point the search at another host and type a query, and gives everything five
 * seconds. It then saves a screenshot to target/screen.png and prints the header title and the row
 * count.
 */
package com.ralnetec.imagesearch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnetec.imagesearch.connects.Variables;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the launcher's part and no more. Run as
 * mvn -q test -Dtest=Launch [-Dapi=http://127.0.0.1:8080] [-Dq=apple]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void vLaunch() throws Exception {
		final String api = System.getProperty("api");
		if (api != null) Variables.API_search_img = Variables.API_search_img.replace("https://ajax.googleapis.com", api);

		// Built like the launcher's intent, MAIN with LAUNCHER, so the activity starts as it does
		// from the home screen.
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(RuntimeEnvironment.getApplication(), ActivityMain.class.getName());
		// setup runs create through resume and makes the activity visible, so its views exist and
		// are laid out.
		final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, main).setup().get();
		final ListView lvResult = ((PullToRefreshListView) activity.findViewById(R.id.lvResult)).getRefreshableView();

		final String q = System.getProperty("q");
		if (q != null) {
			((TextView) activity.findViewById(R.id.etSearch)).setText(q);
			activity.findViewById(R.id.ibSearch).performClick();
		}
		// The search and the image loader run on their own threads and hand their results to the
		// main looper.
		for (int i = 0; i < 50; i++) {
			// Fifty rounds of 100 ms; whatever arrives after five seconds is missing from the
			// screenshot and the count.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		final View window = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw real pixels, at the decor view's size from setup's
		// layout.
		final Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		final FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println(((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText());
		// Header and footer rows are left out, so this counts results only.
		System.out.println((lvResult.getCount() - lvResult.getHeaderViewsCount() - lvResult.getFooterViewsCount()) + " rows");
	}
}
