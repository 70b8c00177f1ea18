/*
 * Starts an Alipay payment either through the installed payment service or through a web page. pay
 * looks for the service package; if it is present, pay joins the trade ids with semicolons, binds
 * the service and starts a PayRunnable thread that waits on bindLock until AliPayServiceConnection
 * stores the interface. If the package is absent, pay shows the install notification only the
 * first time, as recorded in shared preferences, and opens WapAliPayActivity with a built URL. The
 * paying flag stops a second service payment until PayRunnable clears it, and the static
 * callbackHandler lets the web activity report back.
 */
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

public final class PayManager
{
  /**
   * Static so WapAliPayActivity can reach the handler passed to the latest pay call; each pay call
   * replaces it.
   */
  public static Handler callbackHandler = null;
  /**
   * Monitor that AliPayServiceConnection and PayRunnable use to hand the bound service from one
   * thread to the other.
   */
  Integer bindLock = Integer.valueOf(0);
  /**
   * Set by the connection callback and read by the pay thread; null until connected and after a
   * disconnect.
   */
  IAliPay aliPay = null;
  /**
   * True from the start of a service payment until PayRunnable ends it, whether Pay returned or
   * threw.
   */
  boolean paying = false;
  BaseActivity activity = null;
  ServiceConnection connection = new AliPayServiceConnection(this);
  /**
   * Set when the install notification is shown and cleared when it is cancelled.
   */
  private static boolean installNotified = false;
  static int notificationId = 9989;
  /**
   * Registered with the service by PayRunnable just before each Pay call.
   */
  IRemoteServiceCallback payCallback = new RemoteActivityLauncher(this);

  public PayManager(BaseActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Builds and shows the install prompt; the install button wraps positiveListener in
   * ApkInstallClickListener and the cancel button wraps negativeListener in ChainedClickListener.
   */
  public static void showInstallDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("安装提示");
    builder.setMessage("为了让您交易更安全，请安装支付宝安全支付服务。");
    builder.setPositiveButton("安装", new ApkInstallClickListener(context, positiveListener));
    builder.setNegativeButton("取消", new ChainedClickListener(negativeListener));
    builder.show();
  }

  /**
   * A single trade fills the trade URL with its trade id, virtual number and session id. Several
   * trades join their ids with "%2c", an encoded comma, into the batch URL; for example, ids A and
   * B give "A%2cB".
   */
  private void openWapPay(ArrayList<String> tradeIds, ArrayList<String> virtualNums, String sessionId)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity.getApplicationContext(), WapAliPayActivity.class);
    // With zero trade ids the batch branch runs no loop and payUrl stays null.
    int count = tradeIds.size();
    String payUrl=null;
    if (count == 1)
      payUrl = String.format(Urls.alipayTradeUrl, new Object[] { tradeIds.get(0), virtualNums.get(0), sessionId });
    else{
    	String tradeString = "";
        for (int j = 0; j < count; j++)
        {
          tradeString =tradeString + tradeIds.get(j);
          if (j != count - 1)
            tradeString = tradeString + "%2c";
        	// The batch URL is formatted again on every pass, so after the loop it holds the
        	// complete joined list.
        	payUrl = String.format(Urls.alipayBatchUrl, new Object[] { tradeString, sessionId });
        }
    }
    Log.d("==", "alipay url: " + payUrl);
    intent.putExtra("pay_url", payUrl);
    this.activity.startActivity(intent);
  }

  /**
   * Scans every installed package for the service package name, comparing without regard to case;
   * the loop continues after a match.
   */
  public static boolean isAlipayInstalled(Context context)
  {
    boolean installed=false;
    PackageManager packageManager = context.getPackageManager();
    List packages = packageManager.getInstalledPackages(0);
    for (int i = 0; (i < packages.size()); i++)
      if (((PackageInfo)packages.get(i)).packageName.equalsIgnoreCase("com.alipay.android.app"))
      	installed=true;
    return installed;
  }

  /**
   * Returns the stored flag as it was before any update. With mark true the first call stores
   * true, so the first call returns false and later calls return true.
   */
  public static boolean markInstallNotified(Context context, boolean mark)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    boolean notified = preferences.getBoolean("hasNotifiedInstallPlugin", false);
    if ((!notified) && (mark))
    {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("hasNotifiedInstallPlugin", true);
      editor.commit();
    }
    return notified;
  }

  /**
   * Replaces any earlier install notification under the same id with one that opens
   * InstallAlipayActivity in a new task and clears itself when tapped.
   */
  public static void showInstallNotification(Context context)
  {
    ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

    Notification notification = new Notification(R.drawable.ic_launcher, "交易更安全，请安装安全支付服务。", System.currentTimeMillis());
    notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
    Intent intent = new Intent(context, InstallAlipayActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // FLAG_ONE_SHOT lets this pending intent be sent only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    notification.setLatestEventInfo(context, "安装提示", "交易更安全，请安装安全支付服务。", pendingIntent);
    notificationManager.notify(notificationId, notification);
    installNotified = true;
  }

  /**
   * Copies an asset to path only when no file exists there, then runs chmod 644 on it. It returns
   * true only when this call wrote the file, so an existing file gives false but is still
   * chmodded. On an IOException the file at path is deleted and chmod is skipped.
   */
  static boolean copyAssetExecutable(Context context, String fileName, String path){
	boolean copied=false;
	InputStream in;
	try {
		in = context.getAssets().open(fileName);
		File file = new File(path);
		if(!file.exists()){
			file.createNewFile();
		    FileOutputStream out=new FileOutputStream(file);
		    byte[] buffer=new byte[1024];
		    int read=0;
		    while((read=in.read(buffer))>0){
		        out.write(buffer,0, read);
		    }
		    out.close();
			copied=true;
		}
		in.close();
	} catch (IOException e) {
		e.printStackTrace();
		new File(path).delete();
		return copied;
	}
	// Readable by the installer, writable by this app alone.
	String[] command = { "chmod", "644", path };
	try {
		Runtime.getRuntime().exec(command);
	} catch (IOException e) {
		e.printStackTrace();
	}
	return copied;
	
}
  
  /**
   * Clears the flag and removes the install notification by its shared id.
   */
  public static void cancelInstallNotification(Context context)
  {
    installNotified = false;
    NotificationManager notifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    notifyManager.cancel(notificationId);
  }

  /**
   * Stores the handler for later callbacks, then uses the service or the web page. userName and
   * payWay reach PayRunnable as its second and third strings.
   */
  public final void pay(ArrayList tradeIds, ArrayList virtualNums, String sessionId, String userName, String payWay, Handler handler) {
    callbackHandler = handler;
    if (isAlipayInstalled(this.activity)){
      int count = tradeIds.size();
      // Example: ids A and B become "A;B" for the service, unlike the "%2c" join used for the web
      // page.
      String joinedTradeIds = "";
      for (int j = 0; j < count; j++)
      {
        joinedTradeIds = joinedTradeIds + (String)tradeIds.get(j);
        if (j != count - 1)
          joinedTradeIds = joinedTradeIds + ";";
      }

      // While a payment runs, a second call still replaces callbackHandler but starts nothing.
      if (!this.paying)
      {
        this.paying = true;        
		activity.showLoading();        
		// Binding is asynchronous; the new thread blocks on bindLock until the connection stores
		// the interface.
		activity.bindService(new Intent(IAliPay.class.getName()).setPackage("com.alipay.android.app"), this.connection, Context.BIND_AUTO_CREATE);
	    new Thread(new PayRunnable(this, joinedTradeIds, userName, payWay, handler)).start();
        
      }
    }
    else{	
       // Because markInstallNotified returns false only the first time, the notification appears
       // once, while the web payment opens on every call.
       if (!markInstallNotified(this.activity, true))
        showInstallNotification(this.activity);
      openWapPay(tradeIds, virtualNums, sessionId);
    }
  }
}
