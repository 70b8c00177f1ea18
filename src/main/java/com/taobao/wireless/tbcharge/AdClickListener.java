package com.taobao.wireless.tbcharge;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import org.json.JSONObject;

final class AdClickListener implements
		com.taobao.wireless.tbcharge.chargebiz.view.IndexSelectListener {
	final CustomDataCallback owner;

	AdClickListener(CustomDataCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onIndexSelected(final int index) {
		// index is a position in activity.bannerItems. An out-of-range index or a non-object entry
		// gives null and the click is ignored.
		JSONObject item = owner.activity.bannerItems.optJSONObject(index);
		if (item == null) {
			return;
		}
		String linkUrl = item.optString("linkurl");
		// optString returns "" for a missing key, and openLink ignores an empty linkType, so
		// nothing opens.
		String linkType = item.optString("linktype");
		TBS.Page.ctrlClicked(owner.activity.getPageName(), CT.Button,
				"CustomAdvertisement");
		ChargeHelper.openLink(owner.activity, linkUrl, linkType, "", "indexBar");
	}
}
