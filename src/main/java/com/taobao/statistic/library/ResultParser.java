/*
 * Decides whether a JSON response reports success by reading the codes in its "ret" array.
 */
package com.taobao.statistic.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

	public static boolean isSuccess(String result){
		try {
			JSONObject jsObj = new JSONObject(result);
			JSONArray retArray = jsObj.getJSONArray("ret");
			// Only the first entry that contains "::" decides, so "SUCCESS::ok" gives true.
			// Entries without "::" are skipped, and malformed JSON or no such entry gives false.
			for (int i = 0, size = retArray.length(); i < size; i++) {

				String retCode = retArray.getString(i);

				int pos = retCode.indexOf("::");
				if (pos >= 0) {

					String codeStr = retCode.substring(0, pos);
					return "SUCCESS".equals(codeStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
