/*
 * Confirmation page that shows one price row per number passed in the intent, starts the price and
 * carrier query, and keeps a count-and-total summary current through the base class hooks. The
 * charge-now button is wired to PhoneSubmitClickListener, and a guide overlay appears while its
 * preference flag is unset.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.KeyValuePair;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;

import java.util.ArrayList;

/**
 * 手机充值确认订单页面
 */
public class PhoneConfirmOrderActivity extends PhoneChargeBaseActivity {

	@Override
	public final String getPageName() {
		return "ConfirmOrder";
	}
	

	@Override
	protected final void onPricesChanged() {
		updateSummary();
	}

	@Override
	protected final void onPricesRefreshed() {
		updateSummary();
	}
	
	/**
	 * 显示用户选择的商品信息
	 * 个数和总价
	 */
	private void updateSummary() 
	{
		// Counts every row, so the count equals the list size. Prices that are not numbers, such
		// as the loading placeholder, add nothing, so the first total shows 0.00.
		int len = priceItems.size();
		float sum = 0f;
		int itemCount =0;
		for (int i = 0; i < len; i++) {
			ChargePriceItemView item = priceItems.get(i);
			itemCount++;
			try {
				sum += Float.parseFloat(item.getTaobaoPrice());
			} catch (NumberFormatException e) {
			}
		}
		TextView tx = (TextView) findViewById(R.id.order_item_sum);
		tx.setText("共" + itemCount + "件商品");
		TextView tvSum =((TextView) findViewById(R.id.order_money_sum));
		tvSum.setText("订单总价：" + String.format("%.2f", sum) + "元");
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_activity_layout);
		setupTitleBar("确认订单");
		LinearLayout numItemParent = (LinearLayout) findViewById(R.id.input_item_parent_layout);
		// The numbers extra is a list of KeyValuePair with the number as key and the name as
		// value. Each entry becomes a row starting at face value 100 with loading placeholders.
		ArrayList selectedItems = (ArrayList) getIntent().getSerializableExtra("numbers");
		
		//加载显示号码数据
		int itemCount = selectedItems.size();
		for (int m = 0; m < itemCount; m++ ) {
			KeyValuePair kp=(KeyValuePair)selectedItems.get(m);
			ChargePriceItemView newNumberItem = (ChargePriceItemView) View.inflate(this,R.layout.charge_price_item, null);
			newNumberItem.setOnItemClickListener(itemClickListener);
			newNumberItem.setPrice("100");
			newNumberItem.setPhoneName(kp.value);
			newNumberItem.setPhoneNumber(kp.key);
			numItemParent.addView(newNumberItem);
			newNumberItem.setTaobaoPrice("读取中...");
			newNumberItem.setLocation("读取中...");
			priceItems.add(newNumberItem);
		}
		
		//获取该号码具体信息(运营商，价格，地域等)
		queryEcardInfo();
		// The summary is drawn right after the query is sent, before any results arrive.
		updateSummary();
		((Button) findViewById(R.id.btn_charge_now)).setOnClickListener(new PhoneSubmitClickListener(this));
		
		//显示操作指引
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The guide overlay shows only while this flag is false.
		boolean hasUserGuideSelectShow = sp.getBoolean("hasUserGuideSelectShow", false);
		if (!hasUserGuideSelectShow) {
			View alphaView = findViewById(R.id.user_guide_bg);
			alphaView.setVisibility(View.VISIBLE);
			alphaView.setOnTouchListener(new ConfirmGuideTouchListener(this,alphaView,sp));
		} 		
	}
}
