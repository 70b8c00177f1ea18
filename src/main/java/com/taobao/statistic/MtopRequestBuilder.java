/*
 * Builds the two signed requests sent to the gateway: a query-string URL for the timestamp API and
 * a multipart form body for the resource-config upload. Both read the app key, secret and device
 * IMEI/IMSI from SdkConfig. Both pass these, with one timestamp, to RequestSigner.sign, so the
 * signed time is the same as the t value sent. Only the URL builder adds the gateway base from
 * getGatewayUrl; the body builder returns just the form parts.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.RequestSigner;

class MtopRequestBuilder {

    /**
     * The gateway URL; the system property com.taobao.statistic.gateway can set it.
     */
    static String getGatewayUrl() {
        // The property is read on every call, so setting it later changes the next URL built.
        return System.getProperty("com.taobao.statistic.gateway",
                "http://gateway.example/rest/api3.do");
    }

    static String buildTimestampUrl() {
        StringBuffer requestUrl = new StringBuffer();
        
        String API_NAME = "mtop.common.getTimestamp";
        String VERSION="*";
        requestUrl.append(getGatewayUrl() + "?v=*&api=" + API_NAME);
        requestUrl.append("&").append("t=");
        // Read once so that the t parameter and the signature are computed from the same
        // millisecond value.
        long now = System.currentTimeMillis();
        requestUrl.append(now);
        requestUrl.append("&").append("imei=").append(SdkConfig.DeviceInfo.getImei());
        requestUrl.append("&").append("ttid=").append(SdkConfig.getTtid());
        requestUrl.append("&").append("imsi=").append(SdkConfig.DeviceInfo.getImsi());
        requestUrl.append("&").append("appKey=").append(SdkConfig.getAppKey());
        String sign = RequestSigner.sign(SdkConfig.getAppKey(), SdkConfig.getAppSecret(),
                API_NAME, VERSION,
                SdkConfig.DeviceInfo.getImei(), 
                SdkConfig.DeviceInfo.getImsi(), "", now+"", "");
        requestUrl.append("&").append("sign=").append(sign);
        
        return requestUrl.toString();
    }
    
    static String buildUploadBody() {
        // Each part is the boundary line, a form-data header naming the field, a blank line, then
        // the value; the first %s takes the field name and the second the value.
        final String BOUNDARY_START = "--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n";

        // Only passed to the signer; no form part carries the API name.
        String API_NAME = "mtop.common.uploadResourceConfig";
        long now = System.currentTimeMillis();
        String VERSION="*";
        
        String v = String.format(BOUNDARY_START, "v", VERSION);
        String t = String.format(BOUNDARY_START, "t", now+"");
        String imei = String.format(BOUNDARY_START, "imei",
                SdkConfig.DeviceInfo.getImei());
        String imsi = String.format(BOUNDARY_START, "imsi",
                SdkConfig.DeviceInfo.getImsi());
        String appKey = String.format(BOUNDARY_START, "appKey",
                SdkConfig.getAppKey());
        String sign = String.format(BOUNDARY_START, "sign", RequestSigner.sign(
                SdkConfig.getAppKey(), SdkConfig.getAppSecret(), API_NAME,
                VERSION, SdkConfig.DeviceInfo.getImei(),
                SdkConfig.DeviceInfo.getImsi(), "", now + "", ""));
        String ttid = String.format(BOUNDARY_START, "ttid",SdkConfig.getChannel());

        return v + t + imei + imsi + appKey + sign + ttid;
    }

}
