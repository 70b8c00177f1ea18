/*
 * Receives the catalog reply for a charge activity. On success it rebuilds the activity's operator
 * and face-price lists from the catList and ecardList arrays, then asks the activity to map them
 * and refresh. On failure it marks the load as failed and offers a retry that re-runs
 * queryEcardInfo.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.wireless.tbcharge.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taobao.wireless.android.request.BizRequester;

final class CatalogCallback extends BizRequester {
	final PhoneChargeBaseActivity activity;

	CatalogCallback(PhoneChargeBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		// loadStatus is 2 after a failure and 1 after a success. The confirm dialog's action is a
		// CatalogRetryTask bound to this callback.
		activity.loadStatus = 2;
		activity.showConfirm(activity.getResources().getText(
				R.string.network_error_retry_msg), new CatalogRetryTask(this));
	}

	@Override
	public final void onSuccess(JSONObject json) {
		activity.loadStatus = 1;
		// Both lists are replaced rather than appended to, so a reload drops the earlier reply's
		// entries, and a missing array leaves its list empty.
		activity.operatorList = new ArrayList();

		JSONArray catListJson = json.optJSONArray("catList");
		if (catListJson != null) {
			int len = catListJson.length();
			for (int i = 0; i < len; i++) {
				JSONObject catJson = catListJson.optJSONObject(i);
				// Only entries whose result is 1 are kept; the rest are skipped.
				if (catJson.optInt("result") == 1) {
					CatItem catItem = new CatItem(activity);
					catItem.mobile = catJson.optString("mobile");
					catItem.areaName = catJson.optString("areaname");
					catItem.catName = catJson.optString("catName");
					catItem.showCatName = catJson.optString("showCatname");
					activity.operatorList.add(catItem);
				}
			}

		}

		activity.facePriceList = new ArrayList();
		JSONArray ecardListJson = json.optJSONArray("ecardList");
		if (ecardListJson != null) {
			int len = ecardListJson.length();
			for (int i = 0; i < len; i++) {
				JSONObject eCard = ecardListJson.optJSONObject(i);
				if (eCard.optInt("result") == 1) {
					PriceOption price = new PriceOption(activity);
					price.mobile = eCard.optString("mobile");
					price.facePrice = eCard.optString("facePrice");
					price.promotionPrice = eCard.optString("promotionPrice");
					price.itemId = eCard.optString("itemId");
					price.itemName = eCard.optString("itemName");
					price.seller = eCard.optString("seller");
					activity.facePriceList.add(price);
				}
			}
		}

		// The mapping runs only after both lists are filled, and the refresh follows it.
		activity.mapPriceAndCatlog();
		activity.onPricesChanged();
	}
}
