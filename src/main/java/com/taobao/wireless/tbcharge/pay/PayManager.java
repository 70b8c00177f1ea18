package com.taobao.wireless.tbcharge.pay;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alipay.android.app.IAliPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.taobao.wireless.android.util.Urls;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pays through the installed AliPay service when present, else through the web payment page. The
 * paying flag lets one instance run only one service payment at a time.
 */
public final class PayManager
{
  /**
   * Static, so the handler from the latest pay call receives results for every instance.
   */
  public static Handler callbackHandler = null;
  /**
   * Monitor for the bind handoff between the service connection and PayRunnable.
   * Integer.valueOf(0) returns the shared cached instance, so every PayManager locks the same
   * object.
   */
  Integer bindLock = Integer.valueOf(0);
  IAliPay aliPay = null;
  boolean paying = false;
  BaseActivity activity = null;
  ServiceConnection connection = new AliPayServiceConnection(this);
  private static boolean installNotified = false;
  /**
   * Fixed id so show and cancel address the same notification.
   */
  static int notificationId = 9989;
  IRemoteServiceCallback payCallback = new RemoteActivityLauncher(this);

  public PayManager(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  public static void showInstallDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
    localBuilder.setTitle("安装提示");
    localBuilder.setMessage("为了让您交易更安全，请安装支付宝安全支付服务。");
    localBuilder.setPositiveButton("安装", new ApkInstallClickListener(context, positiveListener));
    localBuilder.setNegativeButton("取消", new ChainedClickListener(negativeListener));
    localBuilder.show();
  }

  /**
   * A single trade fills the trade URL with its trade id, virtual number and notify URL. Several
   * trades join their ids with "%2c", an encoded comma, into the batch URL; for example, ids A and
   * B give "A%2cB".
   */
  private void openWapPay(ArrayList<String> tradeIds, ArrayList<String> virtualNums, String notifyUrl)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity.getApplicationContext(), WapAliPayActivity.class);
    int i = tradeIds.size();
    String str=null;
    if (i == 1)
      str = String.format(Urls.alipayTradeUrl, new Object[] { tradeIds.get(0), virtualNums.get(0), notifyUrl });
    else{
    	String tradeString = "";
        for (int j = 0; j < i; j++)
        {
          tradeString =tradeString + tradeIds.get(j);
          if (j != i - 1)
            tradeString = tradeString + "%2c";
        	str = String.format(Urls.alipayBatchUrl, new Object[] { tradeString, notifyUrl });
        }
    }
    Log.d("==", "alipay url: " + str);
    localIntent.putExtra("pay_url", str);
    this.activity.startActivity(localIntent);
  }

  /**
   * Scans all installed packages for the AliPay package name, ignoring case.
   */
  public static boolean isAlipayInstalled(Context context)
  {
    boolean isift=false;
    PackageManager localPackageManager = context.getPackageManager();
    List localList = localPackageManager.getInstalledPackages(0);
    for (int i = 0; (i < localList.size()); i++)
      if (((PackageInfo)localList.get(i)).packageName.equalsIgnoreCase("com.alipay.android.app"))
      	isift=true;
    return isift;
  }

  /**
   * Returns the stored flag from before this call and sets it when asked. So the first call with
   * true returns false and later calls return true, also after a restart, since commit persists
   * it.
   */
  public static boolean markInstallNotified(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
    boolean bool = localSharedPreferences.getBoolean("hasNotifiedInstallPlugin", false);
    if ((!bool) && (paramBoolean))
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putBoolean("hasNotifiedInstallPlugin", true);
      localEditor.commit();
    }
    return bool;
  }

  /**
   * Cancels any earlier copy first, then posts a fresh one that opens InstallAlipayActivity.
   */
  public static void showInstallNotification(Context context)
  {
    ((NotificationManager)context.getSystemService("notification")).cancel(notificationId);
    NotificationManager notityManager = (NotificationManager)context.getSystemService("notification");

    Notification localNotification = new Notification(R.drawable.ic_launcher, "交易更安全，请安装安全支付服务。", System.currentTimeMillis());
    int i = 0x10 | localNotification.flags;
    localNotification.flags = i;
    Intent localIntent = new Intent(context, InstallAlipayActivity.class);
    localIntent.addFlags(268435456);
    PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, localIntent, 1073741824);
    localNotification.setLatestEventInfo(context, "安装提示", "交易更安全，请安装安全支付服务。", localPendingIntent);
    notityManager.notify(notificationId, localNotification);
    installNotified = true;
  }

  static boolean copyAssetExecutable(Context context, String fileName, String path){
	boolean test=false;
	InputStream in;
	try {
		in = context.getAssets().open(fileName);
		File f = new File(path);
		if(!f.exists()){
			f.createNewFile();
		    FileOutputStream out=new FileOutputStream(f);
		    byte[] temp=new byte[1024];
		    int i=0;
		    while((i=in.read(temp))>0){
		        out.write(temp,0, i);
		    }
		    out.close();
			test=true;
		}
		in.close();
	} catch (IOException e) {
		e.printStackTrace();
		new File(path).delete();
		return test;
	}
	// Readable by the installer, writable by this app alone.
	String[] command = { "chmod", "644", path };
	try {
		Runtime.getRuntime().exec(command);
	} catch (IOException e) {
		e.printStackTrace();
	}
	return test;
	
}
  
  /**
   * Clears the in-memory flag and removes the notification posted under notificationId.
   */
  public static void cancelInstallNotification(Context context)
  {
    installNotified = false;
    NotificationManager notifyManager = (NotificationManager)context.getSystemService("notification");
    notifyManager.cancel(notificationId);
  }

  /**
   * Stores the handler for later callbacks, then uses the service or the web page. tradeAmount and
   * payWay reach PayRunnable as its second and third strings.
   */
  public final void pay(ArrayList tradeIds, ArrayList virtualNums, String callbackUrl, String tradeAmount, String payWay, Handler handler) {
    callbackHandler = handler;
    if (isAlipayInstalled(this.activity)){
      int i = tradeIds.size();
      String temp = "";
      // Joins ids with ";". For example, A and B give "A;B".
      for (int j = 0; j < i; j++)
      {
        temp = temp + (String)tradeIds.get(j);
        if (j != i - 1)
          temp = temp + ";";
      }

      BaseActivity localBaseActivity = this.activity;
      // A second call while paying is ignored, apart from the handler replacement above.
      if (!this.paying)
      {
        this.paying = true;        
		activity.showLoading();        
		// PayRunnable waits until onServiceConnected sets aliPay, so binding starts before the
		// thread.
		activity.bindService(new Intent(IAliPay.class.getName()).setPackage("com.alipay.android.app"), this.connection, 1);
	    new Thread(new PayRunnable(this, temp, tradeAmount, payWay, handler)).start();
        
      }
    }
    else{	
       // The notification appears only the first time ever; the web page opens on every call.
       if (!markInstallNotified(this.activity, true))
        showInstallNotification(this.activity);
      openWapPay(tradeIds, virtualNums, callbackUrl);
    }
  }
}
