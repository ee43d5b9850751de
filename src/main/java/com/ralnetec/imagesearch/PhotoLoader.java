/*
 * Runs before any of the app's activities in each process, so the image loader is ready by the
 * time a screen first asks it to display an image.
 */
package com.ralnetec.imagesearch;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application class. Universal Image Loader loads nothing until it is initialized, so this
 * sets it up once, with the options every display call shares.
 */
public class PhotoLoader extends Application {

	/**
	 * Null until onCreate runs; display calls can pass it to cache the same way as the default.
	 */
	public static DisplayImageOptions displayImageOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayImageOptions).build());
	}
}
