/*
 * A receiver that never checks the intent's action: for any broadcast it receives, it initialises
 * device info and obtains the message scheduler singleton with the application context.
 */
package com.taobao.wireless.tbcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wireless.android.message.MessageScheduler;
import com.taobao.wireless.android.util.DeviceInfo;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfo.init(context);
        MessageScheduler.getInstance(context.getApplicationContext());
    }
}
