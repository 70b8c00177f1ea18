/*
 * Callback that receives the access type and subtype whenever the connection changes.
 */
package com.taobao.statistic.library.connection;

import android.content.Context;

public interface OnConnectionChangeListener {
	void onConnectionChange(Context context, String access,
			String accessSubType);
}
