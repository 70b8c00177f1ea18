package com.taobao.wireless.tbcharge.common;

import android.view.ViewGroup;

/**
 * Reposts itself every 100 ms until dismiss removes it.
 */
final class LoadingDialogTicker implements Runnable {
	final LoadingDialog dialog;
	
	LoadingDialogTicker(LoadingDialog progress) {
		dialog = progress;
	}
	
	@Override
	public final void run() {
		ViewGroup.LayoutParams lp = dialog.loadingBar.getLayoutParams();
		
		// grow the bar by 2px per tick, restarting at the wave bitmap height once past 80dp
		final int WAVE_MAX_HEIGHT_DP = 80;
		// At density 2.0 the limit is 160 px.
		int WAVE_MAX_HEIGHT_PX = (int)(WAVE_MAX_HEIGHT_DP * dialog.density);
		// Negative heights are LayoutParams constants such as WRAP_CONTENT rather than sizes, so
		// they are reset as well.
		if (lp.height < 0 || lp.height > WAVE_MAX_HEIGHT_PX) {
			lp.height = dialog.waveHeight;
		}
		
		lp.height += 2;
		
		dialog.loadingBar.setLayoutParams(lp);
		dialog.loadingBar.invalidate();
		dialog.handler.postDelayed(this, 100);
	}
}
