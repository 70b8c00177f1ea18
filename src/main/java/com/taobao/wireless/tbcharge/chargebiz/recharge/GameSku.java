/*
 * Parses one SKU JSON object into its skuId and a list of SkuProperty built from the "propList"
 * entries. A null object leaves properties null and skuId 0. Otherwise properties is non-null, and
 * it is empty when "propList" is missing.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameSku {
	
	private long skuId;
	private List properties;
	
	public GameSku() {
		super();
	}

	public GameSku(JSONObject obj) {
		parse(obj);
	}
	
	private void parse(JSONObject obj) {
		if (obj != null) {
			if (properties == null) {
				properties = new ArrayList();
			}
			properties.clear();
			
			skuId = obj.optLong("skuId");
			JSONArray propArray = obj.optJSONArray("propList");
			if (propArray != null) {
				for (int j=0; j<propArray.length(); j++) {
					JSONObject p = propArray.optJSONObject(j);
					SkuProperty prop = new SkuProperty(p);
					properties.add(prop);
				}
			}
		}
	}

	public long getSkuId() {
		return skuId;
	}
	
	public List<SkuProperty> getProperties() {
		return properties;
	}
}
