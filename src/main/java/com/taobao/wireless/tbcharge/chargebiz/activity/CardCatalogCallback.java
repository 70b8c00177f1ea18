/*
 * Request callback that caches the card catalog reply in memory and in a file, then hands it to
 * GameFirstChargeActivity through static state. On success it parses the kept data and sets
 * loadState to 2 before sending message 1 to refreshHandler. On failure it sets loadState to 0 and
 * sends message 2. CardCatalogHandler turns those messages into list updates or a retry prompt.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.util.Log;

import com.taobao.wireless.android.request.BizRequester;
import com.taobao.wireless.android.util.ObjectStore;

import org.json.JSONObject;

final class CardCatalogCallback extends BizRequester {
	/**
	 * Must be set before onSuccess, which uses it for the files directory.
	 */
	Context context = null;
	/**
	 * May be preset with stored data, so an unchanged queryVersion skips the rewrite.
	 */
	JSONObject cachedData = null;

	/**
	 * The cache and its file are replaced only when queryVersion changes. With no cache, "-1"
	 * stands for the old version, so the first response is always stored.
	 */
	@Override
	public final void onSuccess(JSONObject result) {
		String oldVersion;
		if (cachedData != null) {
			oldVersion = cachedData.optString("queryVersion");
		} else {
			oldVersion = "-1";
		}
		String newVersion = result.optString("queryVersion");
		if (!oldVersion.equals(newVersion)) {
			String storeFile = context.getFilesDir() + "/game_qq_list_basic_info";
			String dataString = result.toString();
			ObjectStore.saveObject(dataString, storeFile);
			cachedData = result;
		}
		// Example: a cached version "7" and a reply version "7" skip the save, so the older cached
		// object is parsed, not the new reply.
		GameFirstChargeActivity.parseCardCatalog(cachedData);
		// The state is set before any notification. When no handler is registered, the state alone
		// carries the result.
		GameFirstChargeActivity.loadState = 2;
		Log.d("GameQqFirstChageActivity", "in prepareData mPrepareDataFinished = true");
		if (GameFirstChargeActivity.refreshHandler != null) {
			Log.d("GameQqFirstChageActivity", "in prepareData mHandler.sendEmptyMessage(MSG_PREPARE_DATA_FINISH);");
			GameFirstChargeActivity.refreshHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void onFailure() {
		Log.e("==", "onHttpFailed");
		// The state goes back to 0 on failure.
		GameFirstChargeActivity.loadState = 0;
		if (GameFirstChargeActivity.refreshHandler != null) {
			Log.d("GameQqFirstChageActivity", "in prepareData mHandler.sendEmptyMessage(MSG_PREPARE_DATA_FAILED);");
			GameFirstChargeActivity.refreshHandler.sendEmptyMessage(2);
		}
	}
}
