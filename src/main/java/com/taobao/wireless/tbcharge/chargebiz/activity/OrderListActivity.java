/*
 * Shows the signed-in user's order list fetched from the order_list API. When the intent carries
 * charge item ids, it shows a charge-done banner once any of them appears with a finished status.
 * requestOrderList stores an OrderListResponseHandler in orderRequest and shows loading.
 * clearOrderRequest sets that field back to null. onResume sends the user back if logged out and
 * fetches again only when the user id changes. bannerState ties toggleHintBanner and
 * checkChargeDone together and blocks refresh and back while the banner is shown.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.common.BaseActivity;
import com.taobao.wireless.tbcharge.pay.PayFinishHandler;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderListActivity extends BaseActivity {
	
	/**
	 * The gray mask's visibility is what toggleHintBanner reads to choose between showing and
	 * hiding.
	 */
	private TextView payHintMask = null;
	private RelativeLayout chargeDoneHintLayout = null;
	
	
	/**
	 * bannerState stays 0 until the charge-done banner is shown, then becomes 1, and 2 once the banner
	 * has hidden again. While it is 1, refresh and back are ignored.
	 */
	int bannerState = 0;
	ListView orderListView = null;
	JSONArray orderItems = null;
	PayFinishHandler payCallback = new PayFinishHandler(this);
	Handler uiHandler = new Handler();
	
	View emptyView = null;
	
	OrderListResponseHandler orderRequest = null;
	
	View.OnClickListener orderClickListener = new PayOrderClickListener(this);
	
	
	/**
	 * To hide, it lowers the banner's top margin by its height and animates from +height to 0, so
	 * the banner slides up from where it stood. To show, it raises the margin and animates from
	 * -height. With a 40px banner at margin 0, showing moves the margin to 40 and starts the slide
	 * 40px higher. The mask fades over the same 300ms, and the listener sits on the fade.
	 */
	final void toggleHintBanner() {
		if(payHintMask.getVisibility() == View.VISIBLE) {
			Animation.AnimationListener l = new BannerHiddenListener(this);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)chargeDoneHintLayout.getLayoutParams();
			params.topMargin -= params.height;
			
			chargeDoneHintLayout.requestLayout();
			TranslateAnimation animation = new TranslateAnimation(0, 0, params.height, 0); // new a translate animation 
			
			animation.setDuration(300);
			chargeDoneHintLayout.setAnimation(animation); 
			payHintMask.setVisibility(View.GONE);
			
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(300);
			
			anim.setAnimationListener(l);
			payHintMask.setAnimation(anim); 
		}else{
			Animation.AnimationListener l = new BannerShownListener(this);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)chargeDoneHintLayout.getLayoutParams();
			
			params.topMargin += params.height;
			
			chargeDoneHintLayout.requestLayout();
			TranslateAnimation animation = new TranslateAnimation(0, 0, -params.height, 0); // new a translate animation 
			
			animation.setDuration(300);
			chargeDoneHintLayout.setAnimation(animation); 
			payHintMask.setVisibility(View.VISIBLE);
			
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(300);
			
			anim.setAnimationListener(l);
			payHintMask.setAnimation(anim); 
			
		} 
	}
	
	/**
	 * This runs only while bannerState is 0. It needs at least one order row besides the footer. One
	 * finished order matching any requested item is enough to show the banner.
	 */
	void checkChargeDone() {
		if(bannerState == 0) {
			// Each entry is compared with an order's tid.
			ArrayList<String> chargeItems = getIntent().getStringArrayListExtra("charge_items_info");
			boolean done;
			if(chargeItems != null && chargeItems.size() > 0 && orderListView != null
					&& orderListView.getCount() > 1) {
				int doneCount = 0;
				for(int i = 0; i < chargeItems.size(); i++) {
					String itemInfo = chargeItems.get(i);
					// the last row is the footer view
					for(int j = 0; j < orderListView.getCount() - 1; j++) {
						OrderItem order = (OrderItem)orderListView.getItemAtPosition(j);
						// These three statuses count an order as done; any other status, or no
						// matching tid, does not.
						if(order.tid.equals(itemInfo) && (order.status.equals("TRADE_FINISHED")
								|| order.status.equals("WAIT_SELLER_SEND_GOODS")
								|| order.status.equals("WAIT_BUYER_CONFIRM_GOODS"))) {
							doneCount++;
							break;
						}
					}
				}
				done = doneCount > 0;
			}else{
				done = false;
			}
			if(done) {
				// Setting the state before the toggle keeps a later check from showing the banner
				// twice.
				bannerState = 1;
				toggleHintBanner();
			}
		}
	}
	
	@Override
	public final String getPageName() {
		return "OrderList";
	}

	@Override
	protected final void onTitleButtonClick(View evtSrc) {
		// Refresh is ignored while the banner is shown.
		if(bannerState != 1)requestOrderList();
	}
	
	@Override
	public final void onBack() {
		
		// Back is ignored while bannerState is 1. Otherwise it returns to WelcomeActivity and clears
		// the activities above it.
		if(bannerState != 1) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), WelcomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			super.onBack();
		}
	}
	
	public final void requestOrderList() {
		// Each call replaces orderRequest with a new handler. The request sends the buyer id, TOP
		// session and session id from AccountManager.
		orderRequest = new OrderListResponseHandler(this);
		BizRequest req = new BizRequest();
		req.setApiName("/api/recharge/order_list");
		req.putParam("buyerId",AccountManager.getInstance(this).userId);
		req.putParam("topSession",AccountManager.getInstance(this).topSession);		
		req.putParam("token", AccountManager.getInstance(this).sessionId);
		orderRequest.execute(req);
		showLoading();
	}
	
	/**
	 * Once this is null, onLeave no longer treats a request as outstanding.
	 */
	static void clearOrderRequest(OrderListActivity activity) {
		activity.orderRequest = null;
	}
	
	@Override
	protected final void onLeave() {
		// Leaving with a request outstanding cancels it and also goes back to the welcome screen,
		// subject to the same bannerState check.
		if(orderRequest != null) {
			// The cancel happens before onBack, which is still subject to the bannerState check.
			orderRequest.cancel();
			onBack();
		}
		
		super.onLeave();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_list_activity_layout);
		setupTitleBar("我的订单");
		Button refreshButton = ((Button)findViewById(R.id.title_event_right));
		refreshButton.setText("刷新");
		setTitleButtonVisible(2, true);
		
		orderListView = (ListView)findViewById(R.id.order_list_listview);
		orderListView.setDividerHeight(0);
		
		orderListView.setBackgroundColor(getResources().getColor(R.color.charge_bg_color));
		
		// This 10dp footer is the extra row that checkChargeDone skips by looping to getCount() -
		// 1.
		TextView tv = new TextView(this);
		tv.setHeight(ChargeHelper.dipToPx(this, 10));
		orderListView.addFooterView(tv);

		payHintMask = (TextView)this.findViewById(R.id.pay_order_ok_hint_gray_mask);
		
		chargeDoneHintLayout = (RelativeLayout)this.findViewById(R.id.order_charge_done_hint_layout);
		
		emptyView = findViewById(R.id.order_list_empty_msg);
		
		// The empty message starts hidden.
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Holds the last user id for which orders were fetched; a resume with the same user sends no
	 * request.
	 */
	private String lastBuyerId = "";
	@Override
	protected void onResume() {
		super.onResume();
		AccountManager mgr = AccountManager.getInstance(this);
		
		// A logged-out user is sent back to the welcome screen through onBack, unless bannerState
		// is 1.
		if(!mgr.isLoggedIn()) {
			onBack();
		}else{
			if(!lastBuyerId.equals(mgr.userId)) {
				lastBuyerId = mgr.userId;
				
				TextView logo = (TextView)findViewById(R.id.order_list_welcome);
				
				// The greeting says the page shows the last three months of charge orders.
				logo.setText("Hi," + AccountManager.getInstance(this).userName + "欢迎查看最近三个月充值订单");
				requestOrderList();
			}
		}
	}
}
