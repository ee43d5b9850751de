// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: external storage files.
package com.hoangcaodevsdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** True when external storage is mounted and the folder on it exists or could be made. */
	public static boolean isSDCardOK(String folder) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return false;
		final File dir = new File(Environment.getExternalStorageDirectory(), folder);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean bDeleteFile(File file) {
		return file.delete();
	}
}
