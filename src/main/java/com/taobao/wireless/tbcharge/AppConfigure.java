/*
 * An Application subclass that, when the process starts, stores itself in a static context field
 * and then initialises channel, device info, cache, message scheduler and account singletons in
 * that order.
 */
package com.taobao.wireless.tbcharge;

import android.app.Application;
import android.content.Context;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.message.MessageScheduler;
import com.taobao.wireless.android.util.DeviceInfo;
import com.taobao.wireless.tbcharge.account.AccountManager;

public class AppConfigure extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so appContext is already set when the init calls below run.
        appContext = this;
        ChargeHelper.loadChannel(this);
        DeviceInfo.init(this);
        CacheManager.instance.init(this);
        MessageScheduler.getInstance(this);
        AccountManager.getInstance(this);
    }
}
