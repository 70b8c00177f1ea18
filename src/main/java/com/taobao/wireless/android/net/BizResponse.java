/*
 * Wraps one JSON reply that is read in full from a stream. The getters use org.json's opt methods,
 * which return an empty string or null instead of throwing when a key is missing. AccountManager
 * parses every login and check-code reply here.
 */
package com.taobao.wireless.android.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A parsed reply: {"status":"ok"|..., "message":..., "results":{...}}.
 */
public class BizResponse {

	private final JSONObject json;

	private BizResponse(JSONObject json) {
		this.json = json;
	}

	/**
	 * Reads the stream as UTF-8 and closes it. Returns null for a null stream.
	 */
	public static BizResponse parse(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4 KB chunks until the end of the stream, so the whole body is buffered
			// before it is decoded.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new BizResponse(new JSONObject(out.toString("UTF-8")));
		} catch (JSONException e) {
			// Malformed JSON surfaces as an IOException, so callers handle one exception type; the
			// finally block still closes the stream.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	public String getStatus() {
		return json.optString("status");
	}

	public String getMessage() {
		return json.optString("message");
	}

	/**
	 * Despite the name, any key works; a missing or non-object value gives null.
	 */
	public JSONObject getResults(String key) {
		return json.optJSONObject(key);
	}

	public JSONObject getJson() {
		return json;
	}

	public String getString(String key) {
		return json.optString(key);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
