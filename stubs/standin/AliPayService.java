/*
 * Stand-in for the Alipay secure payment service that PayManager binds (IAliPay): Pay answers at
 * once that nothing was paid, as a user who cancels would. Tests and the start hand its binder to
 * bindService under Robolectric.
 */
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.android.app.IAliPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class AliPayService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new IAliPay.Stub() {
			@Override
			public String Pay(String orderInfo, String signInfo, String extraInfo) {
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
