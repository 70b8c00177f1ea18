/*
 * Static, mutable configuration of server endpoints and cache lifetime, read across the app. The
 * two payment URL templates are format strings whose %s slots are filled in order.
 */
package com.taobao.wireless.android.util;

/**
 * 配置一些url等网络资源 
 */
public final class Urls {
    //客户端相关服务器
    public static String baseUrl = "http://client.example";
    //反馈地址url
    public static String feedbackUrl = "http://client.example/api/feedback/submit";
    //支付宝链接  
    public static String alipayTradeUrl = "http://mali.alipay.com/w/trade_pay.do?alipay_trade_no=%s&pay_order_id=%s&sid=%s&iwRet=true";
    /**
     * Takes two %s arguments in order, while the trade template above takes four.
     */
    public static String alipayBatchUrl = "http://mali.alipay.com/batch_payment.do?trade_nos=%s&tradeType=batch&sid=%s&iwRet=true&refer=tbc";
    
    public static String pushCheckUrl = "http://client.example/api/push/check";
    
    /**
     * Evaluates to 7,200,000, well within int range.
     */
    public static int cacheTimeMs = 2 * 3600 * 1000; //2小时
    
    public static String apiUrl = "http://api.example/rest/api3.do";
}
