/*
 * Holds one image search result as seven public strings, assigned from the constructor arguments
 * in declaration order; SearchAdapter shows five of them and loads the photo from
 * photoURLDownload.
 */
package com.ralnetec.imagesearch.adapters.items;

public class SearchItem {

	public String photoInfoTitle;
	public String photoURLDownload;
	public String photoURLWebsite;
	public String photoInfoWebsite;
	public String photoInfoContent;
	public String photoInfoName;
	public String photoInfoSize;

	public SearchItem(String mPhotoInfoTitle, String mPhotoURLDownload,
			String mPhotoURLWebsite, String mPhotoInfoWebsite,
			String mPhotoInfoContent, String mPhotoInfoName, String mPhotoInfoSize) {
		photoInfoTitle = mPhotoInfoTitle;
		photoURLDownload = mPhotoURLDownload;
		photoURLWebsite = mPhotoURLWebsite;
		photoInfoWebsite = mPhotoInfoWebsite;
		photoInfoContent = mPhotoInfoContent;
		photoInfoName = mPhotoInfoName;
		photoInfoSize = mPhotoInfoSize;
	}
}
