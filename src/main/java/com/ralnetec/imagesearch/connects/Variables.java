package com.ralnetec.imagesearch.connects;

public class Variables {

	/**
	 * Slots in order: keyword, rsz, color, size, type, file type, start. Search.get fills them in
	 * that order.
	 */
	public static String API_search_img = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&q=%1$s&rsz=%2$s&imgcolor=%3$s&imgsz=%4$s&imgtype=%5$s&as_filetype=%6$s&start=%7$s";
	
	// google json
	public static final String TAG_DATA = "responseData";
	/**
	 * These are keys in the JSON response, with results nested under responseData.
	 */
	public static final String TAG_RESULTS = "results";

	public static final String TAG_INFO_SIZE = "info_size";
	public static final String TAG_SIZE_WIDTH = "width";
	public static final String TAG_SIZE_HEIGHT = "height";

	public static final String TAG_TITLE = "titleNoFormatting";
	public static final String TAG_URL_IMG = "url";
	public static final String TAG_URL_WEB = "originalContextUrl";
	public static final String TAG_INFO_WEBSITE = "visibleUrl";
	public static final String TAG_INFO_CONTENT = "contentNoFormatting";

}
