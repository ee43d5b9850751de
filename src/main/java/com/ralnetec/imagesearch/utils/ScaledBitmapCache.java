/*
 * Keys each thumbnail by the photo's last path segment only. A cached file is returned whatever
 * size is asked, and a missing one is made by a two-pass decode and a centre crop, then written
 * through a temporary file in the same folder.
 */
package com.ralnetec.imagesearch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A disk cache of thumbnails: one file per photo, under the photo's own name, in the given folder.
 */
public class ScaledBitmapCache {

	private File mDirectory;

	public ScaledBitmapCache(Context context, String directory) {
		mDirectory = new File(directory);
		mDirectory.mkdirs();
	}

	/**
	 * Returns the cached thumbnail of the photo, or makes it: decoded subsampled to about the
	 * given size, scaled and cropped to fill it, then written to the folder.
	 */
	public Bitmap getScaledBitmap(Uri imageUri, int width, int height) {
		final File thumbnail = new File(mDirectory, imageUri.getLastPathSegment());
		if (thumbnail.exists()) return BitmapFactory.decodeFile(thumbnail.getPath());

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUri.getPath(), options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		final Bitmap photo = BitmapFactory.decodeFile(imageUri.getPath(), options);
		// Nothing is written on failure, so a later call tries the same photo again.
		if (photo == null) return null;

		// extractThumbnail scales until the shorter side fits, then crops the centre to exactly
		// width by height.
		final Bitmap scaled = ThumbnailUtils.extractThumbnail(photo, width, height);
		try {
			// A cell can be bound twice at once: each loader writes its own file and moves it into
			// place whole, so no reader sees a half-written thumbnail.
			final File part = File.createTempFile(thumbnail.getName(), ".part", mDirectory);
			final FileOutputStream out = new FileOutputStream(part);
			scaled.compress(thumbnail.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			part.renameTo(thumbnail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed write only skips the cache; the caller still gets the thumbnail.
		return scaled;
	}
}
