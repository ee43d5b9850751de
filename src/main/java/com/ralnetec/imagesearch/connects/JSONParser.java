/*
 * Makes one blocking GET, reads the whole body and parses it as a JSON object, so the calling
 * thread waits until the server has answered in full.
 */
package com.ralnetec.imagesearch.connects;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL and parses its body as JSON. A failed request or body gives an empty object,
 * never null, so the caller's reads end in a JSONException.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			final InputStream in = connection.getInputStream();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			// Bytes are gathered first and decoded once at the end, so a UTF-8 character split
			// between two reads stays whole.
			for (int n; (n = in.read(buffer)) != -1;) body.write(buffer, 0, n);
			in.close();
			connection.disconnect();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", "Error getting " + url, e);
			return new JSONObject();
		}
	}
}
