/*
 * Shows one message passed as a JSON string in the "data" intent extra: its content text and, when
 * present, an action button whose link and link type go to MsgDetailClickListener. Back leaves
 * this screen and brings WelcomeActivity forward.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity {
	
	@Override
	public final String getPageName() {
		return "MsgDetailActivity";
	}
	
	@Override
	public final void onBack() {
		finish();
		Intent intent = new Intent(this, WelcomeActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if WelcomeActivity is already on the stack, the activities
		// above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TBS.Page.create(this.getClass().getName(), MsgDetailActivity.this.getPageName());
		setContentView(R.layout.message_detail_layout);
		setupTitleBar("消息详情");
		
		String msgData = getIntent().getStringExtra("data");
		// If parsing fails, the exception is swallowed and the layout stays as inflated, with no
		// text and no button set up.
		try {
			JSONObject msg = new JSONObject(msgData);
			
			// A null fallback tells a missing key apart from an empty string.
			String content = msg.optString("content", null);
			if (content != null) {
				TextView textView = (TextView) findViewById(R.id.content);
				// Carriage returns are removed, so CRLF text shows as plain line breaks.
				textView.setText(content.replaceAll("\r", ""));
			}
			String button = msg.optString("buttonName", null);
			if (button != null) {
				Button buttonView = (Button) findViewById(R.id.button);
				buttonView.setText(button);
				buttonView.setVisibility(View.VISIBLE);
				
				// Read raw with opt, so the link and type may be null or of any JSON type.
				Object link = msg.opt("buttonLink");
				Object type = msg.opt("buttonLinkType");
				buttonView.setOnClickListener(new MsgDetailClickListener(this, type, link));
			}
		} catch (JSONException e) {
		}
	}
}
