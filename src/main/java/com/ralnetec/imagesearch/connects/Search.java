package com.ralnetec.imagesearch.connects;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Search {
	private static JSONParser jsonParser = new JSONParser();

	/**
	 * Gets data in json
	 */
	public static JSONObject get(Context context, String mKeyword,
			String mImgColor, String mImgSize, String mImgType,
			String mImgFormat, int mPage) {
		// The keyword is URL-encoded as UTF-8 and is inserted raw only if that encoding fails. "8"
		// fills the rsz slot, and the page's first result index (8 per page) the start slot. The
		// other filters are inserted unencoded.
		String string_url_search = null;
		try {
			string_url_search = String.format(Variables.API_search_img,
					URLEncoder.encode(mKeyword, "utf-8"),
					"8", mImgColor, mImgSize,
					mImgType, mImgFormat, (mPage - 1) * 8);
		} catch (UnsupportedEncodingException e) {
			string_url_search = String.format(Variables.API_search_img,
					mKeyword, "8", mImgColor,
					mImgSize, mImgType, mImgFormat, (mPage - 1) * 8);
			e.printStackTrace();
		}
		return jsonParser.getJSONFromUrl(string_url_search);
	}

}
