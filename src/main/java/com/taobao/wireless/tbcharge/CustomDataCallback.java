/*
 * Fills the welcome screen banner from the first entry of customModuleList. It prefers the live
 * response and falls back to the cached copy when the request fails. onSuccess parses the JSON and
 * then caches it under a single key, which onFailure reads back, so after one successful load the
 * banner can still show without a network.
 */
package com.taobao.wireless.tbcharge;

import java.util.ArrayList;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.request.BizRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CustomDataCallback extends BizRequester {
	final WelcomeActivity activity;

	CustomDataCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	private void parseCustomModules(JSONObject json) {
		JSONArray array = json.optJSONArray("customModuleList");
		if (array == null || array.length() <= 0) {
			return;
		}
		JSONObject module = array.optJSONObject(0);
		// Only the first module is used, and it must report a positive itemcount; anything else
		// leaves the banner unchanged.
		if (module == null || module.optInt("itemcount", 0) <= 0) {
			return;
		}
		String mtype = module.optString("mtype");
		if ("image".equals(mtype)) {
			// AdClickListener reads activity.bannerItems by banner index, so banner i must stay item i
			// of this array.
			activity.bannerItems = module.optJSONArray("items");
			ArrayList<String> banners = new ArrayList<String>();
			for (int i = 0; i < activity.bannerItems.length(); ++i) {
				banners.add(activity.bannerItems.optJSONObject(i).optString("title"));
			}
			// The flipper receives each item's title string, in item order.
			activity.bannerFlipper.setImages(banners);
			activity.bannerFlipper.setIndexListener(new AdClickListener(this));
		}
	}

	@Override
	protected final void onFailure() {
		String string = CacheManager.instance
				.getCached("tbcharge_home_CustomData");
		if (string != null) {
			try {
				parseCustomModules(new JSONObject(string));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onSuccess(final JSONObject json) {
		parseCustomModules(json);

		CacheManager.instance.putCached("tbcharge_home_CustomData",
				json.toString());
	}
}
