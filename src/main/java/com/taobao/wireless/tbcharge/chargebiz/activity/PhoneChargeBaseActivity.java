/*
 * Shared base for the phone top-up pages. It keeps one ChargePriceItemView per phone number in
 * priceItems, sends the price and carrier query in queryEcardInfo, and copies matched results onto
 * the rows in mapPriceAndCatlog. Submission runs validateAndSubmit, then optionally confirmation
 * dialog 102, then checkLoginAndSubmit, which calls submitOrders at once or goes through the login
 * screen first. submitOrders posts the create-order request one second later, and payCreatedOrders
 * hands the created orders to PayManager. The fields pendingItems, createdOrders and orderIds
 * carry state between these steps and dialogs 101 to 103.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.YTS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;
import com.taobao.wireless.tbcharge.common.BaseActivity;
import com.taobao.wireless.tbcharge.pay.PayManager;
import com.taobao.wireless.tbcharge.pay.PayFinishHandler;

import java.util.ArrayList;

/**
 * 手机充值样式页面基类
 */
public abstract class PhoneChargeBaseActivity extends BaseActivity {

	/** 充值面额 **/
	private AlertDialog faceValueDialog = null;
	/**
	 * Row whose face value dialog 101 preselects; when null the dialog preselects 100.
	 */
	protected ChargePriceItemView selectedItem = null;

	ArrayList operatorList = null;
	ArrayList facePriceList = null;
	protected ArrayList<ChargePriceItemView> priceItems = new ArrayList<ChargePriceItemView>();
	/**
	 * Rows that passed validateAndSubmit and wait for confirmation or login.
	 */
	ArrayList pendingItems = null;
	/**
	 * validateAndSubmit only proceeds when this is 1.
	 */
	protected int loadStatus = 0;
	/**
	 * Dialog 103 reports this minus createdOrders.size() as the failed count.
	 */
	int totalOrderCount = 0;
	ArrayList createdOrders = null;
	
	ArrayList orderIds = null;

	PayFinishHandler payListener = new PayFinishHandler(this);

	CreateOrderCallback orderTask = null;
	private Handler handler = new Handler();

	protected View.OnClickListener itemClickListener = new PriceItemClickListener(this);
	
	private DialogInterface.OnClickListener faceValueClickListener = new PriceDialogClickListener(this);

	private void checkLoginAndSubmit() {
		AccountManager am = AccountManager.getInstance(this);
		if (am.isLoggedIn()) {
			submitOrders(am, pendingItems);
			// Cleared only on this immediate path; on the login path pendingItems stays set.
			pendingItems = null;
		} else {
			LoginActivity.start(this, new SubmitAfterLoginRunnable(this,am));
		}
	}

	static void checkLoginAndSubmit(PhoneChargeBaseActivity activity) {
		activity.checkLoginAndSubmit();
	}

	/**
	 * 前往支付已创建成功的订单
	 */
	void payCreatedOrders() {
		PayManager payer = new PayManager(this);
		AccountManager am = AccountManager.getInstance(this);
		payer.pay(createdOrders, orderIds, am.sessionId, am.getUserName(), "taobao", payListener);
		// Both lists are cleared once handed to PayManager, so the next order round starts empty.
		createdOrders = null;
		orderIds = null;
	}

	/**
	 * 根据查询结果刷新各号码的价格和归属地信息
	 */
	void mapPriceAndCatlog() {
		// Needs facePriceList and operatorList to be set. Each row looks up its price first and
		// its carrier second, so a carrier miss overwrites any price text.
		int len = priceItems.size();
		int priceCount = facePriceList.size();
		int operatorCount = operatorList.size();
		for (int i = 0; i < len; i++) {
			ChargePriceItemView item = priceItems.get(i);
			boolean priceFound = false;
			for (int p = 0; p < priceCount; p++) {
				PriceOption price = (PriceOption) facePriceList.get(p);
				// A match needs both the phone number and the face value to be equal. Its itemId
				// becomes the row label, which is later sent as itemId.
				if (price.mobile.equals(item.getPhoneNumber()) && price.facePrice.equals(item.getPrice())) {
					item.setLabel(price.itemId);
					item.setTaobaoPrice(price.promotionPrice);
					priceFound = true;
					break;
				}
			}
			if (!priceFound) {
				item.setLabel(null);
				// This non-numeric text makes validateAndSubmit reject the row.
				item.setTaobaoPrice("暂时缺货");
			}
			boolean operatorFound = false;
			for (int o = 0; o < operatorCount; o++) {
				CatItem operator = (CatItem) operatorList.get(o);
				if (operator.mobile.equals(item.getPhoneNumber())) {
					item.setLocation(operator.areaName);
					YTS.ctrlClicked(CT.Button, "FakeAreaName", "AreaName=" + operator.areaName);
					operatorFound = true;
					break;
				}
			}
			if (!operatorFound) {
				item.setLocation("未知运营商");
				item.setEnabled(false);
				item.setTaobaoPrice("手机号码不支持");
				// An unknown carrier disables the row and resets its face value to 100.
				item.setPrice("100");
			}
		}
	}

	/**
	 * 提交信息到server创建订单
	 * @param am
	 * @param items
	 */
	protected final void submitOrders(AccountManager am, ArrayList items) 
	{
		showLoading();
		StringBuilder accounts = new StringBuilder();
		StringBuilder facePrices = new StringBuilder();
		StringBuilder itemIds = new StringBuilder();
		ChargeHistory history = ChargeHistory.getInstance();
		// Walks the rows backwards and joins them with semicolons, with no separator after index
		// 0. Rows A then B give account "B;A", and the three strings stay aligned by position.
		for (int i = items.size() - 1; i >= 0; i--) {
			ChargePriceItemView item = (ChargePriceItemView) items.get(i);
			// Each submitted row is also saved as a recent charge before the request is sent.
			history.saveRecentCharge(item.getPhoneNumber(), item.getPrice(), item.getPhoneName());
			accounts.append(item.getPhoneNumber());
			facePrices.append(item.getPrice());
			itemIds.append(item.getLabel());
			
			if (i == 0) {
				break;
			}
			accounts.append(";");
			facePrices.append(";");
			itemIds.append(";");
		}
		
		BizRequest br = new BizRequest();
		br.setApiName("/api/recharge/create_order");
		br.putParam("ttid", ChargeHelper.ttid);
		br.putParam("token", am.sessionId);
		br.putParam("topSession", am.topSession);
		br.putParam("ecode", am.errorCode);
		br.putParam("type", "mobile");
		br.putParam("account", accounts.toString());
		br.putParam("facePrice", facePrices.toString());
		br.putParam("itemId", itemIds.toString());
		br.putParam("buyerId", am.userId);
		
		// CreateOrderRunnable runs the request on this activity's handler one second later, after
		// the loading indicator is already showing.
		handler.postDelayed(new CreateOrderRunnable(this,br), 1000);
	}
	

	/**
	 * 下订单前检查
	 * @param items
	 * @param show
	 */
	protected final void validateAndSubmit(ArrayList items, boolean show) 
	{
		// Any load state other than 1 shows the network-retry alert and submits nothing.
		if (loadStatus != 1) {
			showAlert(getResources().getText(R.string.network_error_retry_msg));
			return;
		}
		boolean invalid = false;
		for (int i = 0, len = items.size(); i < len; i++) {
			ChargePriceItemView item = (ChargePriceItemView) items.get(i);
			try {
				// A row fails if its shown price is zero, negative or not a number, such as the
				// out-of-stock text. One failure blocks the whole list, while an empty list
				// passes.
				if (Float.parseFloat(item.getTaobaoPrice()) <= 0) {
					invalid = true;
					break;
				}
			} catch (NumberFormatException e) {
				invalid = true;
				break;
			}
		}
		if (invalid) {
			showAlert("存在缺货面额或无效手机号码，请检查。");
			return;
		}
		pendingItems = items;
		if (show) {
			// With show set, confirmation dialog 102 decides; otherwise the login check and submit
			// start at once.
			showDialog(102);
		} else {
			checkLoginAndSubmit();
		}
	}

	/*
	 * 查询各号码对应的充值卡信息
	 */
	protected final void queryEcardInfo() {
		CatalogCallback callback = new CatalogCallback(this);
		BizRequest br = new BizRequest();
		br.setApiName("/api/recharge/query_ecard");
		StringBuilder ecardNum = new StringBuilder();
		int len = priceItems.size();
		// Builds one group per row: the number, then every recharge amount, with groups split by
		// semicolons. With amounts 50 and 100 and two numbers this gives n1,50,100;n2,50,100.
		int rs = ChargeHelper.rechargeAmounts.length;
		for (int i = 0; i < len; i++) {
			ChargePriceItemView item = priceItems.get(i);
			ecardNum.append(item.getPhoneNumber()).append(",");
			for (int s = 0; s < rs; s++) {
				ecardNum.append(ChargeHelper.rechargeAmounts[s]);
				if (s != rs - 1)
					ecardNum.append(",");
			}
			if (i != len - 1)
				ecardNum.append(";");
		}
		br.putParam("ecardNum", ecardNum.toString());

		callback.execute(br);
	}

	protected void onPricesChanged() {
		//to be override
	}
	
	protected void onPricesRefreshed(){
		//to be override
	}

	@Override
	protected final void onLeave() 
	{
		// Cancels any running create-order task before the base class handles leaving.
		if (orderTask != null) {
			orderTask.cancel();
			orderTask = null;
		}
		super.onLeave();
	}

	/******** dialog define  ********/
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 101:
			// 充值面额选择
			int len = ChargeHelper.rechargeAmounts.length;
			String[] ss = new String[len];
			for (int i = 0; i < len; i++) {
				ss[i] = ChargeHelper.rechargeAmounts[i] + "元";
			}
			faceValueDialog = new AlertDialog.Builder(this)
					.setTitle("请选择充值面额").setSingleChoiceItems(ss, 0, faceValueClickListener)
					.create();
			dialog = faceValueDialog;
			break;
		// The fixed message is replaced with the real count and total in onPrepareDialog.
		case 102:
			// 订单提交确认对话框
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您已选择n件商品，订单总价为**元。现在就去支付？")
					.setPositiveButton(R.string.alert_dialog_ok, new CreateOrderConfirmListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel, new CreateOrderCancelListener(this))
					.create();
			break;
		
		// The placeholder text is replaced in onPrepareDialog with the success and failure counts.
		case 103:
			dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("N个订单创建成功，确定后前往支付宝付款。")
				.setPositiveButton(R.string.alert_dialog_ok, new ConfirmPayListener(this))
				.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		switch (id) {
		case 101:
			int index = 0;
			// Checks the entry equal to the selected row's face value, or 100 when no row is
			// selected. If nothing matches, no entry is checked here.
			String selected = "100";
			if (selectedItem != null)
				selected = selectedItem.getPrice();

			for (int i = 0, len = ChargeHelper.rechargeAmounts.length; i < len; i++) {
				if (ChargeHelper.rechargeAmounts[i].equals(selected)) {
					index = i;
					((AlertDialog)d).getListView().setItemChecked(index, true);
				}
			}
			break;
		case 102:
			// Sums the numeric display prices of pendingItems to two decimals and skips
			// non-numeric ones. While facePriceList is null the placeholder message stays.
			if (facePriceList != null) {
				int len = pendingItems.size();
				float sum = 0f;
				for (int i = 0; i < len; i++) {
					ChargePriceItemView item = (ChargePriceItemView) pendingItems.get(i);
					try {
						sum += Float.parseFloat(item.getTaobaoPrice());
					} catch (NumberFormatException e) {
					}
					
				}
				
				((AlertDialog)d).setMessage("您已选择" + len + "件商品，订单总价为" + String.format("%.2f", sum) + "元。现在就去支付？");
			}
			break;
		case 103:
			// Needs createdOrders to be set. With 3 orders in total and 2 created, the message
			// reports 2 created and 1 failed.
			int cLen = createdOrders.size();
			String msg = cLen + "个订单创建成功，" + (totalOrderCount - cLen) + "的订单创建失败，确定后前往支付宝付款创建成功的订单。";
			((AlertDialog)d).setMessage(msg);
			break;
		default:
			super.onPrepareDialog(id, d);
		}
	}


}
