package com.taobao.wireless.tbcharge.common;

import android.view.View;

import com.taobao.wireless.tbcharge.ChargeHelper;

/**
 * Opens the message link. A null id or title becomes the text "null" through String.valueOf.
 */
final class MsgDetailClickListener implements View.OnClickListener {
	final MsgDetailActivity activity;
	final Object msgId;
	final Object msgTitle;
	
	MsgDetailClickListener(MsgDetailActivity activity, Object msgId, Object msgTitle) {
		this.activity = activity;		
		this.msgId = msgId;
		this.msgTitle = msgTitle;
	}
	
	@Override
	public final void onClick(View v) {
		ChargeHelper.openLink(activity, String.valueOf(msgTitle), String.valueOf(msgId), null, "msgDetailButton");
	}
}
