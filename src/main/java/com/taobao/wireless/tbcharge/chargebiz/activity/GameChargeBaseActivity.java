/*
 * Runs a charge-order screen over three lists kept in step by row index: items holds each
 * ChargeDetail, ecardPrices the GameChargeInfo price returned for it, and priceViews the row's
 * GameChargePriceItemView, whose tag map carries its "row" and chosen "whichFacePrice". A price
 * lookup first copies the typed accounts from the views into items, then sends one
 * query_ecard_game request for all rows or for one row. The parse and refresh methods write the
 * answers into ecardPrices and back onto the views. Submitting checks the network flag and the
 * shown price and asks for confirmation; createOrder then stores a history record and posts a
 * create_order request one second later. This class never adds rows itself; subclasses build them.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeAccount;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeRecord;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameChargeInfo;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSection;
import com.taobao.wireless.tbcharge.chargebiz.view.GameChargePriceItemView;
import com.taobao.wireless.tbcharge.common.BaseActivity;
import com.taobao.wireless.tbcharge.pay.PayFinishHandler;
import com.taobao.wireless.tbcharge.pay.PayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameChargeBaseActivity extends BaseActivity {

    private static String             logTag             = "charge";

    /**
     * Row of the price currently chosen; submitCharge, createOrder and updateTotalPriceText
     * range-check it first and stop, or show 0.00, when it is outside the lists.
     */
    protected int                     selectedIndex      = 0;
    /**
     * View whose tag supplies the row and face-price choice for queryRowPrice and the face-price
     * picker dialog; it must be set before either runs.
     */
    protected GameChargePriceItemView currentSelectView  = null;

    /**
     * Last price query started; its request code, -1 for all rows or a row number, tells
     * queryEcardGame which rows to sync, and onLeave cancels it if still running.
     */
    protected PriceQueryCallback      queryTask          = null;
    protected GameCreateOrderCallback orderTask          = null;

    protected ArrayList               items              = new ArrayList();                // 获取的充值项
    protected ArrayList               ecardPrices        = new ArrayList();                //已加载的对应充值项的价格信息
    /**
     * One view per row, in the same order as items; every index used on items or ecardPrices is
     * also used here, so the lists must stay the same length.
     */
    protected ArrayList               priceViews         = new ArrayList();
    /**
     * Only the value 1 lets submitCharge go ahead; any other value shows the network-error alert
     * instead.
     */
    protected int                     networkState       = 1;

    /**
     * Hook deciding whether refreshPriceItems copies view input back into items; an override
     * returning false leaves items untouched.
     */
    protected boolean canSelectPrice() {
        return true;
    }

    protected final String getCreateOrderErrorMessage() {
        return getResources().getString(R.string.create_order_fail_error);
    }

    protected void onPriceSelected(int row) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; any exception from the super call or the resource lookup
        // is logged and swallowed rather than propagated.
        Log.v("Tomo", "onConfigurationChanged");
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("Tomo", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.v("Tomo", "onConfigurationChanged_ORIENTATION_PORTRAIT");

            }
        } catch (Exception e) {
            Log.v("Tomo", "ex onConfigurationChanged");
        }
    }

    protected final void submitCharge() {

        if (networkState != 1) {
            showAlert(getResources().getText(R.string.network_error_retry_msg));
        } else {

            // With no valid row selected the tap does nothing, without any alert.
            if (selectedIndex < 0 || selectedIndex >= priceViews.size()) {
                return;
            }
            GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(selectedIndex);
            // 价格无法解析时按缺货处理
            boolean canCharge = false;
            try {
                String text = view.getTaobaoPriceText();
                // Drops the first three characters and the last one of the shown price before
                // parsing; e.g. a three-character label, then 12.5, then one trailing character
                // yields 12.5. Texts shorter than four characters throw here and are refused the
                // same way.
                float priceF = Float.parseFloat(text.substring(3, text.length() - 1));
                // A zero or negative price is refused just like one that cannot be parsed.
                canCharge = !(priceF <= 0);
            } catch (Exception e1) {
            }
            if (!canCharge) {
                showAlert("存在充值金额缺货，请选择其他金额。");
                return;
            }
            // Its real message, with account and amount, is filled in by onPrepareDialog.
            showDialog(DIALOG_CONFIRM_CREATE_ORDER);
        }
    }

    /**
     * Number of orders attempted in the latest round; the success dialog reports orderCount minus
     * the pending count as failed.
     */
    int                        orderCount  = 0;

    /**
     * Orders and their trade ids that were created and wait for payment; payPendingOrders hands
     * both to PayManager and resets them to null, and the success dialog needs pendingOrders to be
     * non-null.
     */
    ArrayList pendingOrders = null;
    ArrayList pendingTradeIds = null;

    /**
     * Dialog ids; ids of 3000 and above are taken by the per-row face-price picker, so these stay
     * below 3000.
     */
    private static final int DIALOG_CONFIRM_CREATE_ORDER = 101;

    static final int DIALOG_SUCCESS_CREATE_ORDER = 102;

    protected final void createOrder(final AccountManager account) {
        // Bounds are checked against ecardPrices, but the same index is then used on priceViews
        // and items, so all three lists must have the same length.
        if (selectedIndex < 0 || selectedIndex >= ecardPrices.size()) {
            return;
        }

        final GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(selectedIndex);
        final GameChargeInfo detail = (GameChargeInfo) ecardPrices.get(selectedIndex);
        final ChargeDetail item = (ChargeDetail) items.get(selectedIndex);

        final ChargeHistory record = ChargeHistory.getInstance();
        HashMap tab=( HashMap )view.getTag();
        // Index into item.getOptions() of the face price chosen for this row; it feeds both the
        // saved record and the facePrice parameter sent below.
        int whichFacePrice = (Integer) tab.get("whichFacePrice");
        
        String gameAccount = view.getAccount();
        
        // Writes the typed accounts into the shared ChargeDetail, so they go into the history
        // record and stay on the item after this call.
        item.setMessage(gameAccount);
        item.setSubtitle(view.getBattleNetAccount());
        
        //获取选中的正确游戏服务区
        GameSection svcInfo = view.getSelectedSection();
        GameSection subSvrInfo = view.getSubSection();
        if (svcInfo != null) {
            // 取了对象的值, 不能只传引用的! 
            GameSection svcInfoForRecord = new GameSection();
            svcInfoForRecord.setSectionId(svcInfo.getSectionId());
            svcInfoForRecord.setSectionName(svcInfo.getSectionName());
            if (subSvrInfo != null) {
                GameSection subSvrInfoForRecord = new GameSection();
                subSvrInfoForRecord.setSectionId(subSvrInfo.getSectionId());
                subSvrInfoForRecord.setSectionName(subSvrInfo.getSectionName());
                List subgroup = new ArrayList();
                subgroup.add(subSvrInfoForRecord);
                svcInfoForRecord.setSubSections(subgroup);
            }
            item.setSection(svcInfoForRecord);
        }
        
        // The record is saved before the create request is sent, so it is kept whatever the order
        // outcome. The intent must carry a charge_type extra; QQ charges go to the QQ history,
        // every other type to the game history.
        ChargeRecord createRecord = new ChargeRecord(item, getIntent().getStringExtra("charge_type"), whichFacePrice);
        if (getIntent().getStringExtra("charge_type").equals(ChargeHelper.TYPE_QQ)) {
            record.saveQqRecord(createRecord);
        } else {
            record.saveGameRecord(createRecord);
        }

        {
            
            // The loading indicator is shown now, while the request itself runs through
            // GameCreateOrderRunnable, posted on handler to run one second later.
            showLoading();
            
            BizRequest request = new BizRequest();
            request.setApiName("/api/recharge/create_order");
            request.putParam("ttid", ChargeHelper.ttid);
            // Session token, error code and user id come from the logged-in AccountManager passed
            // in by the caller, such as checkLoginAndCreateOrder.
            request.putParam("token", account.sessionId);
            request.putParam("ecode", account.errorCode);
            request.putParam("buyerId", account.userId);
            request.putParam("type", getIntent().getStringExtra("charge_type"));
            request.putParam("facePrice", ( (ChargeAccount)item.getOptions().get(whichFacePrice) ).name);
            request.putParam("itemId", detail.getItemId());
            
            // Lets the row view add its own parameters before the request is posted.
            view.fillRequest(request);
            
            // 请求中带有登录令牌，不输出请求内容
            System.out.println("create order request msg is sent");
            handler.postDelayed(new GameCreateOrderRunnable(this, request), 1000);
        }
    }

    /**
     * Receives the choice made in the face-price picker built in onCreateDialog.
     */
    private DialogInterface.OnClickListener dialogListener = new GameFaceDialogClickListener(this);

    protected final String getChargeType() {
        return getIntent().getStringExtra("charge_type");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies every row's typed accounts into items when the screen is paused, so
        // updatePriceViews can later put them back into the views.
        refreshPriceItems(-1);
    }

    /**
     * One handler, passed by payPendingOrders to PayManager.pay for each payment round.
     */
    PayFinishHandler payCallback = new PayFinishHandler( this );

    // 查询当前选中行的价格
    protected final void queryRowPrice(String chargeType) {
        HashMap tab=( HashMap )currentSelectView.getTag();
        // The row comes from currentSelectView's tag, not from selectedIndex.
        Integer row = (Integer) tab.get("row");

        GameChargePriceItemView view =  (GameChargePriceItemView) priceViews.get( row);

        view.setTaobaoPrice("读取中...");
        queryTask = new PriceQueryCallback(this);
        queryTask.setRequestCode(row);
        if (row < 0 || row >= items.size()) {
            return;
        }
        ChargeDetail item = (ChargeDetail) items.get(row.intValue());
        StringBuilder builder = new StringBuilder();

        // Builds one key of five comma-separated fields: code, name, option number, option name
        // and price; e.g. with whichFacePrice 1 the number and name of getOptions().get(1) are
        // sent.
        builder.append(item.getCode()).append(",").append(item.getName()).append(",");
        int whichFacePrice = (Integer) tab.get("whichFacePrice");
        builder.append(((ChargeAccount) ((ChargeDetail) items.get(row.intValue())).getOptions().get(whichFacePrice)).number).append(",").append(
                ((ChargeAccount) ((ChargeDetail) items.get(row.intValue())).getOptions().get(whichFacePrice)).name).append(",").append(item.getPrice()).toString();
            queryEcardGame(chargeType, builder.toString());

    }

    /**
     * 用充值项的账号和备注更新价格项视图
     * 
     * @param row  指定更新的行号，小于0时更新所有行
     */
    protected void updatePriceViews(boolean modify, int row) {
         // Reverse of refreshPriceItems: pushes each item's message and subtitle into the account
         // fields of its view, for every row when row is negative.
         if (row < 0) {
            for (int i = 0; i < items.size(); i++) {
                ((GameChargePriceItemView) priceViews.get(i)).setAccount(((ChargeDetail) items.get(i)).getMessage());
                ((GameChargePriceItemView) priceViews.get(i)).setBattleNetAccount(((ChargeDetail) items.get(i)).getSubtitle());
            }
        } else {
            ((GameChargePriceItemView) priceViews.get(row)).setAccount(((ChargeDetail) items.get(row)).getMessage());
            ((GameChargePriceItemView) priceViews.get(row)).setBattleNetAccount(((ChargeDetail) items.get(row)).getSubtitle());
            
        }
    }

    /**按充值项的数量重置价格列表
     */
    protected final void resetEcardPrices() {
        // Fills ecardPrices with one null per item so the parse methods can set results by row;
        // slots stay null until a response arrives, and refreshPriceView skips null slots.
        if (items != null) {
            if (ecardPrices == null) {
                ecardPrices = new ArrayList();
            }
            ecardPrices.clear();
            for (int i = 0; i < items.size(); i++) {
                ecardPrices.add(null);
            }
        }
    }

    /**主动去查询所有面额的价格
     * @param chargeType
     */
    protected final void queryAllPrices( String chargeType) {

        // Nothing is sent, and no placeholder is shown, when there are no items.
        if (items.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                ChargeDetail item = (ChargeDetail) items.get(i);
                builder.append(item.getCode()).append(",").append(item.getName()).append(",");
                GameChargePriceItemView view =  (GameChargePriceItemView) priceViews.get( i );
                HashMap tab=( HashMap )view.getTag();

                Integer whichFacePrice = (Integer) tab.get("whichFacePrice");
                view.setTaobaoPrice("读取中...");

                ChargeAccount   account = ((ChargeAccount) item.getOptions().get(whichFacePrice));
                // Each row adds the same five fields as queryRowPrice; rows are joined by ';' with
                // none at the end, e.g. two rows give "c1,n1,num1,f1,p1;c2,n2,num2,f2,p2".
                builder.append( account.number).append(",").append( account.name).append(",").append(item.getPrice());

                if (i != items.size() - 1) {
                    builder.append(";");
                }
            }
            queryTask = new PriceQueryCallback(this);
            // Request code -1 marks an all-rows query, so queryEcardGame syncs every row's input
            // and the results are read back by position.
            queryTask.setRequestCode( -1);
            queryEcardGame( chargeType, builder.toString());
        }
    }

    private void queryEcardGame(String ecardType, String ecardKey) {
        // queryTask must already be assigned, since its request code picks which rows' input is
        // saved into items before sending.
        refreshPriceItems(queryTask.getRequestCode());
        BizRequest request = new BizRequest();
        request.setApiName("/api/recharge/query_ecard_game");
        request.putParam("type", ecardType);
        request.putParam("ecardNum", ecardKey);
        request.putParam( "updateSection", 1);
        Log.v(logTag, "refreshChargeItemInfo request is " + request.toString());
        showLoading();
        queryTask.execute(request);
    }

    /**
     * 把价格项视图上的账号和备注保存到充值项
     */
    private void refreshPriceItems(int row) {

        // A negative row copies every row; otherwise only that row is copied.
        if (canSelectPrice()) {
            if (row < 0) {
                for (int i = 0; i < items.size(); i++) {
                    ((ChargeDetail) items.get(i)).setMessage(((GameChargePriceItemView) priceViews.get(i)).getAccount());
                    ((ChargeDetail) items.get(i)).setSubtitle(((GameChargePriceItemView) priceViews.get(i)).getBattleNetAccount());
                }
            } else {
                ((ChargeDetail) items.get(row)).setMessage(((GameChargePriceItemView) priceViews.get(row)).getAccount());
                ((ChargeDetail) items.get(row)).setSubtitle(((GameChargePriceItemView) priceViews.get(row)).getBattleNetAccount());
            }

        }
    }

    /**
     * 解析所有价格项的查询结果
     */
    void parseAllLoadingPriceData(JSONObject obj) {
        Log.v("GameChargeBaseActivity", "parseAllLoadingPriceData obj string is " + obj.toString());
        if (ecardPrices != null) {
            JSONArray array = obj.optJSONArray("ecardList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    GameChargeInfo info = new GameChargeInfo(array.optJSONObject(i));
                    // Each parsed price is tagged with this screen's charge type as its app id.
                    info.setAppId(getIntent().getStringExtra("charge_type"));
                    // Entry i of ecardList is stored at row i, so the response must follow the row
                    // order of the query; set() cannot grow the list, so resetEcardPrices must
                    // have sized it first.
                    ecardPrices.set(i, info);
                }
            }
        }
    }

    /**
     * 解析单个价格项的查询结果，保存到指定行
     */
    void parseCurrentLoadingPriceData(JSONObject obj, int row) {
        Log.v("GameChargeBaseActivity", "parseCurrentLoadingPriceData obj string is " + obj.toString());
        if (ecardPrices != null) {
            JSONArray array = obj.optJSONArray("ecardList");
            if (array != null) {
                // The loop body runs once: only the first ecardList entry is read, and it is
                // stored at the given row.
                for (int i = 0; i <= 0; i++) {
                    GameChargeInfo info = new GameChargeInfo(array.optJSONObject(0));
                    info.setAppId(getIntent().getStringExtra("charge_type"));
                    ecardPrices.set(row, info);
                }
            }
        }
    }

    /**
     * 显示指定行的价格，缺货时显示提示
     */
    void updatePriceText(int row) {
        // Shows the item price when the lookup succeeded and the out-of-stock text otherwise; the
        // slot must hold a parsed result, unlike refreshPriceView, which skips null slots.
        if (row >= 0 && row < ecardPrices.size()) {
            GameChargeInfo info = (GameChargeInfo) ecardPrices.get(row);
            GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(row);
            if (info.isSuccess()) {
                view.setTaobaoPrice(String.valueOf(info.getItemPrice()));
            } else {
                view.setTaobaoPrice("暂时缺货");
            }
        }
    }

    void updateAllPriceTexts() {
        for (int i = 0; i < ecardPrices.size(); i++) {
            updatePriceText(i);
        }
    }

    /**
     * 把指定行的价格信息设置到价格项视图
     */
    void refreshPriceView(int row) {
        if (row >= 0 && row < ecardPrices.size() && row < priceViews.size()) {
            GameChargeInfo info = (GameChargeInfo) ecardPrices.get(row);
            if (info != null) {
                GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(row);
                if (info.isSuccess()) {
                    // Only the selected row has its state reset before new info is set; a failed
                    // lookup clears the view's game info with null.
                    if (row == selectedIndex) {
                        view.resetState();
                    }
                    view.setGameInfo(info);
                } else {
                    view.setGameInfo(null);
                }
            }
        }
    }

    void refreshAllPriceViews() {
        if (priceViews != null && priceViews.size() > 0) {
            for (int i = 0; i < priceViews.size(); i++) {
                GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(i);
                // Stops at the first view that has no matching price slot.
                if (i >= ecardPrices.size()) {
                    return;
                }
                GameChargeInfo info = (GameChargeInfo) ecardPrices.get(i);
                if (info.isSuccess()) {
                    view.setGameInfo(info);
                } else {
                    view.setGameInfo(null);
                }
            }
        }
    }

    /**
     * 已登录时直接创建订单，否则先登录
     */
    void checkLoginAndCreateOrder() {
        AccountManager account = AccountManager.getInstance(this);
        // When not logged in, login runs first and AccountCheckRunnable is handed to it as the
        // follow-up.
        if (account.isLoggedIn()) {
            createOrder(account);
        } else {
            LoginActivity.start(this, new AccountCheckRunnable(this, account));
        }
    }

    /**
     * 支付已创建成功的订单
     */
    void payPendingOrders() {
        PayManager payment = new PayManager(this);
        AccountManager account = AccountManager.getInstance(this);
        // Hands both pending lists to PayManager with the current session id and user name, then
        // drops this activity's references to them.
        payment.pay(pendingOrders, pendingTradeIds, account.sessionId, account.getUserName(), "taobao", payCallback);
        pendingOrders = null;
        pendingTradeIds = null;
    }

    private String getPayAmount() {
        GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(selectedIndex);
        double amount = 0.00d;
        try {
            // Parses the selected row's price the same way as submitCharge; a middle part that is
            // not a number leaves 0.00, and e.g. a parsed 12.5 is returned as "12.50". The
            // selected row is not range-checked here; onPrepareDialog does that.
            String price = view.getTaobaoPriceText().substring(3, view.getTaobaoPriceText().length() - 1);
            amount += Float.parseFloat(price);
        } catch (NumberFormatException e) {
        }
        return String.format("%.2f", amount);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_CONFIRM_CREATE_ORDER: {
                // The confirm text here is only shown until onPrepareDialog replaces it.
                AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示").setMessage(
                        "您已选择1件商品，订单总价为**元。现在就去支付？").setPositiveButton(R.string.alert_dialog_ok, new GameCreateOrderConfirmListener(this)).setNegativeButton(
                        R.string.alert_dialog_cancel, new GameCreateOrderCancelListener(this)).create();
                return alert;
            }

            case DIALOG_SUCCESS_CREATE_ORDER: {
                // Placeholder replaced in onPrepareDialog with the created and failed counts each
                // time the dialog is shown.
                AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示").setMessage(
                        "N个订单创建成功，确定后前往支付宝付款。").setPositiveButton(R.string.alert_dialog_ok, new ConfirmPayClickListener(this))
                        .create();
                return alert;
            }

            default: {
                // Ids from 3000 up open the face-price picker for row id - 3000; e.g. id 3002
                // lists the option names of items.get(2), checked at the current whichFacePrice.
                if (id >= 3000) {
                    // Without a selected view there is no face-price choice to show, so the call
                    // falls through to the superclass.
                    if (currentSelectView == null) {
                        Log.v("GameChargeBaseActivityonCreateDialog", "mCurrentSelectView==null");
                    } else {

                        HashMap tab=( HashMap )currentSelectView.getTag();
                        int whichFacePrice = (Integer) tab.get("whichFacePrice");
                        int row = id - 3000;
                        ChargeDetail detail = (ChargeDetail) items.get(row);
                        String names[] = new String[detail.getOptions().size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = ( (ChargeAccount)detail.getOptions().get(i) ).name;
                        }
                                            AlertDialog alert = new AlertDialog.Builder(this).setTitle("选择面额").setSingleChoiceItems(
                                                    names, whichFacePrice, dialogListener).create();
                        return alert;
                    }
                }
                return super.onCreateDialog(id);
            }
        }
        
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Every face-price picker, 3000 plus its row, is prepared as case 3000.
        switch (id >= 3000 ? 3000 : id) {
            case DIALOG_CONFIRM_CREATE_ORDER: {
                if (selectedIndex >= 0 && selectedIndex < priceViews.size()) {
                    GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(selectedIndex);
                    ((AlertDialog) dialog).setMessage("请确认您的充值账号为：" + view.getAccount() + "，订单总价为" + getPayAmount() + "元。现在就去支付？");
                }
                break;
            }
            case DIALOG_SUCCESS_CREATE_ORDER: {
                 // pendingOrders must be set before this dialog is shown; e.g. 3 attempted and 2
                 // pending gives 2 created and 1 failed.
                 int nPendingCount = pendingOrders.size();
                 int nFailed    = orderCount - nPendingCount;
                ((AlertDialog) dialog).setMessage( nPendingCount + "个订单创建成功，" + nFailed +"的订单创建失败，确定后前往支付宝付款创建成功的订单。" );
                break;
            }
            case 3000: {
                // The checked item is set again on every show because the activity reuses the
                // dialog it created once for each id; the row comes from currentSelectView, not
                // from the id.
                HashMap tab=( HashMap )currentSelectView.getTag();
                Integer row = (Integer) tab.get("row");
                int whichFacePrice = (Integer) tab.get("whichFacePrice");

                ChargeDetail detail = (ChargeDetail) items.get(row);
                String names[] = new String[detail.getOptions().size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = ( (ChargeAccount)detail.getOptions().get(i) ).name;
                }
                ((AlertDialog)dialog).getListView().setItemChecked(whichFacePrice,true);
                break;
            }

            default:{
                super.onPrepareDialog(id, dialog);
                break;
            }
        }
    }

    @Override
    protected final void onLeave() {
        // Cancels any order or price request still running, then closes the activity.
        if (orderTask != null) {
            if (orderTask.isRunning()) {
                orderTask.cancel();
            }
        }

        if (queryTask != null) {
            if (queryTask.isRunning()) {
                queryTask.cancel();
            }
        }

        super.onLeave();
        finish();
    }

    /**
     * 点击选中报价所触发的事情
     */
     protected View.OnClickListener clickListener = new GamePriceClickListener( this );
    
    /**
     * 更新页面的总价内容
     */
    protected final void updateTotalPriceText() {
        // An out-of-range selection or an unparsable price both show a total of 0.00; otherwise
        // the price is parsed like in submitCharge and shown with two decimals.
        if (selectedIndex < 0||selectedIndex >= ecardPrices.size() ) {
            ((TextView)findViewById(R.id.select_money_sum)).setText("总价：0.00元");
        } else {
            GameChargePriceItemView view = (GameChargePriceItemView) priceViews.get(selectedIndex);
            try {
                double amount = 0.00d;
                String price = view.getTaobaoPriceText().substring(3, view.getTaobaoPriceText().length() - 1);
                amount += Float.parseFloat(price);
                ((TextView)findViewById(R.id.select_money_sum)).setText("总价：" + String.format("%.2f", amount) + "元");
            } catch (Exception e) {
                ((TextView)findViewById(R.id.select_money_sum)).setText("总价：0.00元");
            }
        }
    }

    /**
     * Built with the activity, so the Runnable posted by createOrder runs on the thread that
     * created it.
     */
    protected Handler  handler        = new Handler();
}
