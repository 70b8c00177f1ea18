/*
 * Logs, at info level, the code passed when statistics initialisation finishes.
 */
package com.taobao.wireless.tbcharge;

import android.util.Log;

import com.taobao.statistic.TBS;

final class TbsInitLogger implements TBS.OnInitFinishListener {
	@Override
	public final void onFinish(int what) {
		Log.i("onFinish", String.valueOf(what));
	}
}
