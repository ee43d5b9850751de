/*
 * Adapts SearchItem results to rows of the ui_search_item layout. Items are kept in a private list
 * that add fills, and add also forwards each item to ArrayAdapter; getCount and getItem read only
 * the private list. getView inflates a new row on every call and starts an asynchronous load of
 * the item's photoURLDownload through the shared ImageLoader with PhotoLoader's options. It then
 * fills five text fields; photoURLWebsite is not displayed.
 */
package com.ralnetec.imagesearch.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetec.imagesearch.PhotoLoader;
import com.ralnetec.imagesearch.R;
import com.ralnetec.imagesearch.adapters.items.SearchItem;
import com.hoangcaodevsdk.utils.PhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchItem> {

	/**
	 * Backs getCount and getItem, so only items passed through add are counted or returned.
	 */
	private List<SearchItem> mArrayList = new ArrayList<SearchItem>();
	private Activity mActivity;

	public SearchAdapter(Activity activity) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the base
		// class's.
		super(activity, 0);
		mActivity = activity;
	}

	@Override
	public void add(SearchItem object) {
		mArrayList.add(object);
		// Adding to the base list as well lets ArrayAdapter notify the view of the change, as it
		// does by default on add.
		super.add(object);
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public SearchItem getItem(int index) {
		return mArrayList.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// custom layout
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so each call inflates a fresh row and the listener below writes
		// only to that row's image.
		final View v = mInflater.inflate(R.layout.ui_search_item, parent,
				false);

		// get view
		final ImageView ivPhotoView = (ImageView) v
				.findViewById(R.id.ivPhotoView);
		TextView tvPhotoInfoSize = (TextView) v
				.findViewById(R.id.tvPhotoInfoSize);
		TextView tvPhotoInfoTitle = (TextView) v
				.findViewById(R.id.tvPhotoInfoTitle);
		TextView tvPhotoInfoContent = (TextView) v
				.findViewById(R.id.tvPhotoInfoContent);
		TextView tvPhotoInfoName = (TextView) v
				.findViewById(R.id.tvPhotoInfoName);
		TextView tvPhotoInfoWebsite = (TextView) v
				.findViewById(R.id.tvPhotoInfoWebsite);

		// get item
		final SearchItem item = getItem(position);

		// Displaying thumbnail img
		ImageLoader.getInstance().loadImage(item.photoURLDownload,
				PhotoLoader.displayImageOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// display ivPhotoView
						ivPhotoView.setImageBitmap(PhotoUtils
								.getThumbnailSquare(mActivity, loadedImage, 5));
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load replaces the loading icon set in onLoadingStarted with the
						// corrupt-photo icon.
						ivPhotoView
								.setImageResource(R.drawable.ic_photo_corrupt);
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivPhotoView
								.setImageResource(R.drawable.ic_photo_loading);
						super.onLoadingStarted(imageUri, view);
					}
				});

		// displaying text images
		tvPhotoInfoSize.setText(item.photoInfoSize);
		tvPhotoInfoTitle.setText(item.photoInfoTitle);
		tvPhotoInfoContent.setText(item.photoInfoContent);
		tvPhotoInfoName.setText(item.photoInfoName);
		tvPhotoInfoWebsite.setText(item.photoInfoWebsite);

		return v;
	}

}
