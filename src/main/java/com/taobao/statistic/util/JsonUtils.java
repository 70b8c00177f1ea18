/*
 * Sets a string value on a JSONObject, removing any existing entry under that key first. A
 * JSONException is printed and the new value is not stored.
 */
package com.taobao.statistic.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static void putReplace(JSONObject json, String key, String value) {
		if (!json.has(key)) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			json.remove(key);
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
