/*
 * Signs a request with an MD5 over nine parameters joined by "&" in a fixed order; a null argument
 * is joined as the text null.
 */
package com.taobao.statistic.library;

import com.taobao.statistic.util.Md5Utils;

public class RequestSigner {

	/**
	 * 请求签名：各参数以"&"连接后取MD5（小写十六进制）
	 */
	public static String sign(String appKey, String appSecret, String api,
			String version, String imei, String imsi, String data, String t,
			String extra) {
		return Md5Utils.md5(appKey + "&" + appSecret + "&" + api + "&" + version
				+ "&" + imei + "&" + imsi + "&" + data + "&" + t + "&" + extra);
	}
}
