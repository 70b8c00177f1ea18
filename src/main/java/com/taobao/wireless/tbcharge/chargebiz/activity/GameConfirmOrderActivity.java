/*
 * Shows an order-confirmation screen with a single price row built from the ChargeDetail passed as
 * the GameItemBean extra, and relies on the base class for price lookup, confirmation and order
 * creation. onCreate fills items, sizes ecardPrices, inflates the row with the tag keys the base
 * class reads, and shows a guide overlay while the hasUserGuideSelectShow preference is unset or
 * false; onResume then queries the prices.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeAccount;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;
import com.taobao.wireless.tbcharge.chargebiz.view.GameChargePriceItemView;
import com.taobao.wireless.tbcharge.chargebiz.view.SelectGameOptionView;

import java.util.ArrayList;
import java.util.HashMap;

public class GameConfirmOrderActivity extends GameChargeBaseActivity {

    @Override
    public final String getPageName() {
        return "GameConfirmOrder" + getIntent().getStringExtra("charge_type");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_game_activity_layout);
        setupTitleBar("确认订单");
        String chargetype = getIntent().getStringExtra("charge_type");
        TextView valueView = (TextView) findViewById(R.id.hint_title);
        if (chargetype.equals(ChargeHelper.TYPE_QQ)) {
            valueView.setText("亲！请选择面额和输入QQ号码");
        } else {
            valueView.setText("亲！请选择面额和完善充值信息");
        }

        items = new ArrayList();
        selectedIndex = 0;
        // items gets exactly one entry, so the loop below builds one row and selectedIndex 0
        // points at it.
        items.add( (ChargeDetail) getIntent().getSerializableExtra("GameItemBean")) ;

        // Must come after items is filled, so ecardPrices gets one null slot per row for the parse
        // methods.
        resetEcardPrices();

        LinearLayout itemParent = (LinearLayout) findViewById(R.id.input_item_parent_layout);
        LayoutInflater chargeViewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int index;

        for (index = 0; index < items.size(); ++index) {
            GameChargePriceItemView view = (GameChargePriceItemView) chargeViewInflater.inflate(R.layout.game_charge_price_item, null);
            HashMap dialogArgs = new HashMap();
            // The row and whichFacePrice tag keys are read by the base class for queries, dialogs
            // and order creation; each row starts at option 0, matching the face price shown
            // below.
            dialogArgs.put("row", index);
            dialogArgs.put("whichFacePrice", 0);
            view.setTag(dialogArgs);
            
            view.setOptionView(new SelectGameOptionView(this, getIntent().getStringExtra("charge_type"), true));
            
            view.setOnItemClickListener( clickListener );

            view.setFacePrice(((ChargeAccount) ((ChargeDetail) items.get(index)).getOptions().get(0)).name);
            view.setTaobaoPrice("读取中。。。");
            view.setGameName(((ChargeDetail) items.get( index)).getPrice());

            itemParent.addView(view);
            priceViews.add(view);
        }


        // Gives queryRowPrice and the face-price dialog a tag to read.
        currentSelectView = (GameChargePriceItemView) priceViews.get(0);
        ((Button) findViewById(R.id.btn_charge_now)).setOnClickListener(new SubmitClickListener(this));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        if (!sp.getBoolean("hasUserGuideSelectShow", false)) {

            View userGuide = findViewById(R.id.user_guide_bg);
            userGuide.setVisibility(View.VISIBLE);
            userGuide.setOnTouchListener(new GuideTouchListener(this, userGuide,sp));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Prices are queried every time the screen resumes, not only after creation.
        queryAllPrices( getIntent().getStringExtra("charge_type") );
    }

}
