/*
 * Shows the loading drawable at once, builds the thumbnail on a new thread for each call and posts
 * it back to the UI thread through the view.
 */
package com.ralnetec.imagesearch.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.ralnetec.imagesearch.R;

/**
 * Loads thumbnails through a ScaledBitmapCache off the UI thread. Grid cells are reused, so a
 * bitmap is set only while the view still stands for the Uri it was loaded for.
 */
public class AsyncImageLoader {

	public void loadImageIntoViewAsync(final ScaledBitmapCache bitmapCache, final Uri imageUri, final ImageView imageView, final int width, final int height, Resources resources) {
		// Tagged before the thread starts, so a later call on the same recycled view replaces the
		// tag first and this older result is dropped.
		imageView.setTag(imageUri);
		imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_photo_loading));

		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = bitmapCache.getScaledBitmap(imageUri, width, height);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap, from a photo that can't be decoded, leaves the
						// placeholder.
						if (bitmap != null && imageUri.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
