package com.taobao.wireless.tbcharge.common;

import android.view.View;

import com.taobao.wireless.tbcharge.ChargeHelper;

/**
 * Opens the message link. A null link type or URL becomes the text "null" through String.valueOf.
 */
final class MsgDetailClickListener implements View.OnClickListener {
	final MsgDetailActivity activity;
	final Object linkType;
	final Object linkUrl;
	
	MsgDetailClickListener(MsgDetailActivity activity, Object linkType, Object linkUrl) {
		this.activity = activity;		
		this.linkType = linkType;
		this.linkUrl = linkUrl;
	}
	
	@Override
	public final void onClick(View v) {
		ChargeHelper.openLink(activity, String.valueOf(linkUrl), String.valueOf(linkType), null, "msgDetailButton");
	}
}
