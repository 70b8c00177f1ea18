/*
 * One SKU property read from JSON: ids and display texts for a property and its chosen value.
 * Missing keys become empty strings through optString, while a null object leaves all four fields
 * null.
 */
package com.taobao.wireless.tbcharge.chargebiz.recharge;

import org.json.JSONObject;

public final class SkuProperty {
	
	private String propertyId;
	private String propertyText;
	private String valueId;
	private String valueText;
	
	public SkuProperty() {
		super();
	}
	
	public SkuProperty(JSONObject obj) {
		if (obj != null) {
			propertyId = obj.optString("propertyId");
			propertyText = obj.optString("propertyText");
			valueId = obj.optString("valueId");
			valueText = obj.optString("valueText");
		}
	}

	/**
	 * @return the propertyText
	 */
	public String getPropertyText() {
		return propertyText;
	}

	/**
	 * @return the valueText
	 */
	public String getValueText() {
		return valueText;
	}
}
