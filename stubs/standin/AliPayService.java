/*
 * Stand-in for the Alipay secure payment service that PayManager binds (IAliPay): Pay answers at
 * once that nothing was paid, as a user who cancels would. Tests and the start hand its binder to
 * bindService under Robolectric.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.alipay.android.app.IAliPay;
import com.alipay.android.app.IRemoteServiceCallback;

import org.robolectric.Robolectric;

public class AliPayService extends Service {
	static final String PACKAGE = "com.alipay.android.app";

	/** Installs the Alipay package on the host and hands this service's binder to its bind intent. */
	public static void install(Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent intent = new Intent(IAliPay.class.getName()).setPackage(PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(PACKAGE, AliPayService.class.getName()),
				Robolectric.setupService(AliPayService.class).onBind(intent));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IAliPay.Stub() {
			@Override
			public String Pay(String orderInfo, String signInfo, String extraInfo) {
				// Ignores the order and signature and gives every call the same cancel answer; the
				// real service acts on the order it is given.
				return "resultStatus={6001};memo={用户取消，未付款};result={}";
			}

			@Override
			public void registerCallback(IRemoteServiceCallback callback) {
			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback callback) {
			}
		};
	}
}
