/*
 * Handles message 1 for the contact picker. If contact data is not ready, it shows loading and may
 * start preparation. Otherwise it builds the static cachedList of recent charges with a header
 * row, creates the adapter, and either attaches it to the list or swaps in an empty-state screen.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.RecentCharge;

import java.util.ArrayList;
import java.util.List;

final class NumberListHandler extends Handler {
	final PhoneNumberActivity activity;

	NumberListHandler(PhoneNumberActivity activity) {
		this.activity = activity;
	}

	public final void dispatchMessage(Message msg) {
		if (msg.what == 1) {
			Log.d("PhoneNumberActivity", "in handle message MSG_PREPARE_DATA_FINISH");

			// prepareState 2 counts as ready. A value of 0 means preparation never started, so it
			// is started here; any other value just waits for the finished message.
			if (PhoneNumberActivity.prepareState != 2) {
				Log.d("PhoneNumberActivity",
						"in handle message !mPrepareDataFinished");
				activity.showLoading();
				// 数据尚未开始准备时，触发一次数据准备
				if (PhoneNumberActivity.prepareState == 0)
					PhoneNumberActivity.startPrepare(activity);
				return;
			}

			if (activity.listView == null) {
				Log.d("PhoneNumberActivity", "in handle message mListViewMain == null");
				return;
			}

			activity.hideLoading();
			List cachedCharges = ChargeHistory.getInstance().getRecentCharges();
			int len = cachedCharges.size();
			PhoneNumberActivity.cachedList = new ArrayList();
			for (int i = 0; i < len; i++) {
				ContactInfo info = new ContactInfo();
				RecentCharge recent = (RecentCharge) cachedCharges.get(i);
				info.number = recent.number;
				// The charged amount is stored in the name field, since ContactInfo has no amount
				// field.
				info.name = recent.money;
				PhoneNumberActivity.cachedList.add(info);
			}

			// The header goes in at index 0 only when there is at least one recent charge, so an
			// empty history adds no rows.
			if (PhoneNumberActivity.cachedList.size() > 0) {
				ContactInfo header = new ContactInfo();
				header.name = "最近充值号码";
				PhoneNumberActivity.cachedList.add(0, header);
			}
			activity.adapter = new PhoneNumberListAdapter(activity);
			// A zero count replaces the whole content view with a message layout, leaving listView
			// off screen; the layout's button gets NoContactsConfirmClickListener.
			if (activity.adapter.getCount() == 0) {
				activity.setContentView(R.layout.dog_teeth_message_layout);
				TextView title = (TextView) activity.findViewById(R.id.txt_message_title);
				title.setText("暂时没有联系人");
				TextView content = (TextView) activity.findViewById(R.id.txt_message_content);
				content.setText("请输入号码进行充值吧");
				ImageView img = (ImageView) activity.findViewById(R.id.message_icon);
				img.setImageResource(R.drawable.pay_fail_icon);
				Button confirm = (Button) activity.findViewById(R.id.pay_result_ok);
				confirm.setText("立即充值");
				confirm.setOnClickListener(new NoContactsConfirmClickListener(this));
			} else {
				activity.listView.setAdapter(activity.adapter);
			}

			Log.d("PhoneNumberActivity", "in handle message out");
		} else {
			super.dispatchMessage(msg);
		}
	}
}
