/*
 * Shows one order as a list row: it keeps the order id and trade number in plain fields and fills
 * child views, looked up by id, with the title, price, status, description and date. Every setter
 * calls findViewById each time it runs, so the row's children with those ids must already be in
 * place before any setter is called. When a click listener is set, the status button is tagged
 * with this row so that one shared handler can get back to the row's order fields through the view
 * tag.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;

/**
 * 订单列表项的布局组件
 */
public class OrderListItemView extends RelativeLayout{

	public OrderListItemView(Context context, AttributeSet attrs) {
		// Passes a default style of 0 to the three-argument constructor, so both constructors
		// create the view the same way.
		this(context, attrs, 0);
	}

	public OrderListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private String orderId = null;
	/**
	 * 获取 this.orderId
	 *
	 * @return this.orderId
	 */
	public final String getOrderId() {
		return orderId;
	}

	/**
	 * 设置 this.orderId
	 *
	 * @param orderId this.orderId
	 */
	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	private String tradeNo = null;
	/**
	 * 获取 this.tradeNo
	 *
	 * @return this.tradeNo
	 */
	public final String getTradeNo() {
		return tradeNo;
	}

	/**
	 * 设置 this.tradeNo
	 *
	 * @param tradeNo this.tradeNo
	 */
	public final void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public final void setTitle(String title)
	{
		TextView textView = (TextView) findViewById(R.id.order_info_item_title);
		// The title is parsed as HTML, so markup in the text shows as styled text rather than as
		// literal tags.
		textView.setText(Html.fromHtml(title));
	}

	public final void setPrice(String price)
	{
		try
		{
			// A numeric price is shown with exactly two decimals, so "5" becomes "5.00" and "9.9"
			// becomes "9.90"; text that does not parse is shown unchanged by the catch block.
			float numPrice = Float.parseFloat(price);
			TextView textView = (TextView) findViewById(R.id.order_info_item_price);
			textView.setText(String.format("%.2f", numPrice));
		}
		catch (NumberFormatException e)
		{
			((TextView) findViewById(R.id.order_info_item_price)).setText(price);
		}
	}

	public final void setStatus(String status)
	{
		// Maps each status code to one of five fixed labels. Only the waiting-for-payment codes
		// get a background drawable and white text; every other branch clears the background and
		// uses dark text with a white shadow. A null or unrecognised status falls through to the
		// last branch.
		Button statusButton = (Button) findViewById(R.id.order_info_item_status_btn);
		
		if ("TRADE_FINISHED".equals(status))
		{
			statusButton.setText("\u4ea4\u6613\u6210\u529f");
			statusButton.setBackgroundDrawable(null);
			statusButton.setTextColor(Color.rgb(45, 95, 170));
			statusButton.setShadowLayer(1.0f, 2, 2, Color.rgb(0xff, 0xff, 0xff));
		}
		else if ("TRADE_CLOSED_BY_TAOBAO".equals(status) || "TRADE_CLOSED".equals(status))
		{
			statusButton.setText("\u4ea4\u6613\u5173\u95ed");
			statusButton.setBackgroundDrawable(null);
			statusButton.setTextColor(Color.rgb(81, 81, 81));
			statusButton.setShadowLayer(1.0f, 2, 2, Color.rgb(0xff, 0xff, 0xff));
		}
		else if ("WAIT_BUYER_PAY".equals(status) || "TRADE_NO_CREATE_PAY".equals(status))
		{
			statusButton.setText("\u7b49\u5f85\u4ed8\u6b3e");
			statusButton.setBackgroundResource(R.drawable.button_order_list_pay_selector);
			statusButton.setTextColor(Color.WHITE);
			statusButton.setShadowLayer(1.0f, 2, 2, Color.rgb(232, 131, 24));
		}
		else if ("WAIT_SELLER_SEND_GOODS".equals(status) || "WAIT_BUYER_CONFIRM_GOODS".equals(status))
		{
			statusButton.setText("\u4e70\u5bb6\u5df2\u4ed8\u6b3e");
			statusButton.setBackgroundDrawable(null);
			statusButton.setTextColor(Color.rgb(81, 81, 81));
			statusButton.setShadowLayer(1.0f, 2, 2, Color.rgb(0xff, 0xff, 0xff));
		}
		else
		{
			statusButton.setText("\u4ea4\u6613\u72b6\u6001\u672a\u77e5");
			statusButton.setBackgroundDrawable(null);
			statusButton.setTextColor(Color.rgb(81, 81, 81));
			statusButton.setShadowLayer(1.0f, 2, 2, Color.rgb(0xff, 0xff, 0xff));
		}
	}

	public final void setDescription(String description)
	{
		TextView textView = (TextView) findViewById(R.id.order_info_item_description);
		// The fixed prefix is added before the HTML parse, so the prefix also goes through
		// fromHtml together with the description.
		description = "\u63cf\u8ff0\uff1a" + description;
		textView.setText(Html.fromHtml(description));
	}
	
	public final void setDate(String date)
	{
		// 完整的日期时间只显示到分钟
		if (date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"))
		{
			// Keeps the first 16 characters, so a full "YYYY-MM-DD hh:mm:ss" value becomes
			// "YYYY-MM-DD hh:mm"; text in any other format is shown as given.
			date = date.substring(0, 16);
		}
		
		((TextView)findViewById(R.id.order_info_item_date)).setText(date);
	}

	public final void setStatusButtonListener(android.view.View.OnClickListener listener)
	{
		View statusButton = findViewById(R.id.order_info_item_status_btn);
		statusButton.setOnClickListener(listener);
		// Tagging the button with this row lets the listener call getTag() to find which order was
		// clicked; clearing the tag when the listener is removed drops that reference.
		if (listener != null)
			statusButton.setTag(this);
		else
			statusButton.setTag(null);
	}
	
}
