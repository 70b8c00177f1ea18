/*
 * Builds a game-charge result from a JSON response: success flag, message, item fields, a GameSku
 * list and a GameSection list. All reads use the opt* getters, so missing keys yield defaults
 * rather than exceptions. The no-arg constructor leaves every field at its default.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameChargeInfo {

	private boolean success;
	private String otherMsg;
	private List gameSections;
	private List skus;
	private String name;
	private String facePrice;
	private long itemId;
	private String itemTitle;
	private double itemPrice;
	private String appId;
	
	public GameChargeInfo() {
		super();
	}

	public GameChargeInfo(JSONObject obj) {
		parse(obj);
	}
	
	/**
	 * "result" equal to 1 means success; any other value, including a missing key (optInt gives
	 * 0), means failure. A missing "item" price becomes NaN through optDouble, and a missing
	 * itemId becomes 0.
	 */
	private void parse(JSONObject resp) {
		if (resp != null) {
			int result = resp.optInt("result");
			if (result == 1) {
				success = true;
			} else {
				success = false;
			}
			
			name = resp.optString("name");
			facePrice = resp.optString("facePrice");
			
			otherMsg = resp.optString("otherMsg");
			
			JSONObject item = resp.optJSONObject("item");
			// skus is created only when "item" is present, so getSkus can return null;
			// gameSections, by contrast, is always non-null after parsing a non-null response.
			if (item != null) {
				itemPrice = item.optDouble("price");
				itemTitle = item.optString("title");
				itemId = item.optLong("itemId");
				
				if (skus == null) {
					skus = new ArrayList();
				}
				skus.clear();
				
				JSONArray skuArray = item.optJSONArray("sku");
				if (skuArray != null) {
					for (int i=0; i<skuArray.length(); i++) {
						JSONObject skuObj = skuArray.optJSONObject(i);
						// A non-object array element gives a null skuObj, which GameSku accepts
						// and leaves unparsed.
						GameSku sku = new GameSku(skuObj);
						skus.add(sku);
					}
				}
			}
			
			if (gameSections == null) {
				gameSections = new ArrayList();
			}
			gameSections.clear();
			
			JSONArray sectionArray = resp.optJSONArray("gameSectionDOs");
			if (sectionArray != null) {
				for (int i=0; i<sectionArray.length(); i++) {
					JSONObject sectionObj = sectionArray.optJSONObject(i);
					GameSection section = new GameSection(sectionObj);
					gameSections.add(section);
				}
			}
		}
	}
	
	public boolean isSuccess() {
		return success;
	}

	public String getOtherMsg() {
		return otherMsg;
	}

	public List getSkus() {
		return skus;
	}

	public List<GameSection> getGameSections() {
		return gameSections;
	}
	
	/**
	 * Replaces the list reference outright rather than copying into the parsed list.
	 */
	public void setGameSections(List sections) {
		this.gameSections = sections;
	}
	
	public long getItemId() {
		return itemId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public double getItemPrice() {
		return itemPrice;
	}
}
