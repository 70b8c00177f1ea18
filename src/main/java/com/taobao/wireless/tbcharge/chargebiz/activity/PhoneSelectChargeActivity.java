/*
 * Phone top-up screen that lists recent charges from ChargeHistory as checkable price rows, under
 * a summary of how many rows are checked and their total. onResume rebuilds the rows only when the
 * history no longer matches them, then calls queryEcardInfo and refreshes the summary. Price
 * changes and refreshes reported by the base class both call updateSummary. The title button opens
 * ChargeBalanceQueryActivity after the base handling.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.RecentCharge;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;
import com.taobao.wireless.tbcharge.chargebiz.view.PriceItemMode;

import java.util.ArrayList;

/**
 * 类PhoneSelectChargeActivity.java的实现描述：电话号码列表
 * 
 */
public class PhoneSelectChargeActivity extends PhoneChargeBaseActivity {

    @Override
    public final String getPageName() {
        return "SelectCharge";
    }

    @Override
    protected final void onTitleButtonClick(View v) {
        super.onTitleButtonClick(v);
        Intent i = new Intent();
        i.setClass(getApplicationContext(), ChargeBalanceQueryActivity.class);
        startActivity(i);
    }

    /**
     * Counts checked rows and sums their getTaobaoPrice values. Text that does not parse, such as
     * the 读取中... placeholder, still counts as an item but adds nothing to the sum. Example:
     * checked rows "30" and "读取中..." show 2 items and 30.00.
     */
    final void updateSummary() {
        int count = priceItems.size();
        int checkedCount = 0;
        float sum = 0;
        for (int i = 0; i < count; i++) {
            ChargePriceItemView priceItem = priceItems.get(i);
            if (priceItem.isChecked()) {
                checkedCount++;
                String priceString = priceItem.getTaobaoPrice();
                try {
                    float price = Float.parseFloat(priceString);
                    sum += price;
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        TextView itemCountView = (TextView) findViewById(R.id.select_item_sum);
        itemCountView.setText("共" + checkedCount + "件商品");
        TextView moneyCountView = (TextView) findViewById(R.id.select_money_sum);
        moneyCountView.setText("订单总价：" + String.format("%.2f", sum) + "元");
    }

    @Override
    protected final void onPricesChanged() {
        updateSummary();
    }

    @Override
    protected final void onPricesRefreshed() {
        updateSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_charge_activity_layout);
        setupTitleBar("手机充值");
        this.setTitleButtonVisible(2, true);
        Button rightButton = (Button) findViewById(R.id.title_event_right);
        rightButton.setText("余额查询");
        // Both buttons get listeners bound to this activity.
        Button addNewNumber = (Button) findViewById(R.id.add_new_number);
        addNewNumber.setOnClickListener(new AddNumberClickListener(this));
        Button chargeNow = (Button) findViewById(R.id.btn_charge_now);
        chargeNow.setOnClickListener(new ChargeNowClickListener(this));
    }

    @Override
    protected void onResume() {
        ArrayList<RecentCharge> items = ChargeHistory.getInstance().getRecentCharges();
        boolean changed = false;
        // Rows are kept when the history has the same length and each row's phone number and name
        // match the number and money of the entry at the same index. Otherwise every row is
        // removed and rebuilt as a new view.
        if (items.size() != priceItems.size()) {
            changed = true;
        } else {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                ChargePriceItemView priceItem = priceItems.get(i);
                RecentCharge recentCharge = items.get(i);
                if (priceItem.getPhoneNumber() != recentCharge.number || priceItem.getPhoneName() != recentCharge.money) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            LinearLayout priceItemsParent = (LinearLayout) findViewById(R.id.select_charge_item_parent);
            priceItemsParent.removeAllViews();
            // One listener instance is shared by all rebuilt rows.
            PhoneSelectionChangeListener priceItemChecked = new PhoneSelectionChangeListener(this);
            priceItems.clear();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                ChargePriceItemView item = (ChargePriceItemView) View.inflate(PhoneSelectChargeActivity.this,
                        R.layout.charge_price_item, null);
                item.setOnItemClickListener(itemClickListener);
                RecentCharge rc = items.get(i);
                // Each row shows operator through setPrice, money through setPhoneName and number
                // through setPhoneNumber; its price and location start as the 读取中... placeholder.
                item.setPrice(rc.operator);
                item.setPhoneName(rc.money);
                item.setPhoneNumber(rc.number);
                priceItemsParent.addView(item);
                item.setTaobaoPrice("读取中...");
                item.setLocation("读取中...");
                item.setMode(PriceItemMode.Checkable);
                priceItems.add(item);
                item.setOnCheckedListener(priceItemChecked);
                item.setCheckDrawable();
            }
        }
        // The price query and the summary run on every resume, whether or not the rows were
        // rebuilt.
        queryEcardInfo();
        updateSummary();
        super.onResume();
    }
}
