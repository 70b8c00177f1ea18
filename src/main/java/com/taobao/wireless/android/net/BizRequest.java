/*
 * Collects one request's API path and its parameters for posting. AccountManager sets the path and
 * the fields, then posts buildParams() to Urls.baseUrl plus the path. Parameters keep the order
 * they were put in, because the map is a LinkedHashMap.
 */
package com.taobao.wireless.android.net;

import com.taobao.wireless.android.util.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One business request: the API path appended to Urls.baseUrl, and its parameters in the order
 * they were put.
 */
public class BizRequest {

	private String apiName;

	/**
	 * Putting a key a second time replaces its value but keeps its first position, since a
	 * LinkedHashMap orders entries by first insertion.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getApiName() {
		return apiName;
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * Adds the device and app fields that DeviceInfo holds.
	 */
	public void addCommonParams() {
		putParam("imei", DeviceInfo.imei);
		putParam("imsi", DeviceInfo.subscriberId);
		putParam("versionName", DeviceInfo.versionName);
		putParam("packageName", DeviceInfo.packageName);
		putParam("userAgent", DeviceInfo.userAgent);
		putParam("screenWidth", DeviceInfo.screenWidth);
		putParam("screenHeight", DeviceInfo.screenHeight);
	}

	public Map buildParams() {
		// Returns the live map, not a copy, so changes made through it alter this request.
		return params;
	}

	@Override
	public String toString() {
		return "BizRequest[" + apiName + "] " + params;
	}
}
