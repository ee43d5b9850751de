// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: bitmap helpers.
package com.hoangcaodevsdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

	/** The centred square of the bitmap, its corners rounded by radius pixels. */
	public static Bitmap getThumbnailSquare(Activity activity, Bitmap bitmap, int radius) {
		final int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		final Matrix matrix = new Matrix();
		matrix.setTranslate((size - bitmap.getWidth()) / 2, (size - bitmap.getHeight()) / 2);
		shader.setLocalMatrix(matrix);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		final Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(square).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
		return square;
	}

	/** Saves the bitmap as a new JPEG in the folder on external storage; null if it could not. */
	public static String getPathBitmapProcessed(Activity activity, String folder, Bitmap bitmap) {
		if (bitmap == null) return null;
		final File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		final File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/** The bitmap the view shows, drawn at the drawable's own size when it is not a bitmap. */
	public static Bitmap getOriginBitmapFromImageView(ImageView imageView) {
		final Drawable drawable = imageView.getDrawable();
		if (drawable == null) return null;
		if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		final Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}

	public static void vUpdatePhotoToGallery(Activity activity, String path) {
		if (path != null) MediaScannerConnection.scanFile(activity, new String[] { path }, null, null);
	}
}
