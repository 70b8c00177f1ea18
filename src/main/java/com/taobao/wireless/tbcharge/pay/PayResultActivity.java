/*
 * Shows the outcome of a payment, chosen by the is_succeed extra, which counts as success when
 * absent. On success it lists each charge item from charge_items_info with dividers between them,
 * or hides the list when that extra is missing or empty. On failure it shows a message layout with
 * a red title and a fail icon. Both outcomes hide two title buttons and wire the ok button, and
 * the back action slides the dog_teeth panel up and attaches PayResultAnimationListener.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.util.ArrayList;

public class PayResultActivity extends BaseActivity
  {
    /**
     * Moves the panel up by its own height over 200 ms and keeps it there; the listener is
     * attached right after the animation starts.
     */
    final void slideOutDogTeeth()
    {
      View panel = findViewById(R.id.dog_teeth_parent_layout);
      int height = panel.getHeight();
      // Example: a panel 300 px tall moves from offset 0 to offset -300.
      TranslateAnimation slideOut = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
      slideOut.setDuration(200L);
      slideOut.setFillAfter(true);
      panel.startAnimation(slideOut);
      slideOut.setAnimationListener(new PayResultAnimationListener(this));
    }

    @Override
    public final String getPageName()
    {
      return "PayResult";
    }

    @Override
    public final void onBack()
    {
      slideOutDogTeeth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      Intent intent = getIntent();
      if (intent.getBooleanExtra("is_succeed", true))
      {
        setContentView(R.layout.pay_succeed_layout);
        setupTitleBar("以去除此页");
        ArrayList<String> chargeItems = intent.getStringArrayListExtra("charge_items_info");
        if ((chargeItems != null) && (chargeItems.size() != 0))
        {
          int count = chargeItems.size();
          for (int i = 0; i < count; i++)
          {
            View itemView = View.inflate(this, R.layout.pay_succeed_charge_item, null);
            // each item is "phone:facePrice:tbPrice"
            String[] fields = chargeItems.get(i).split(":");
            // Items that do not split into exactly three fields are skipped without a view; for
            // example "x:50:49.5" shows x, 50元 and 49.5元.
            if (fields.length == 3)
            {
              ((TextView)itemView.findViewById(R.id.item_phone_number)).setText(fields[0]);
              ((TextView)itemView.findViewById(R.id.item_face_price)).setText(fields[1] + "元");
              ((TextView)itemView.findViewById(R.id.item_tb_price)).setText(fields[2] + "元");
              try
              {
                Float.parseFloat(fields[2]);
              }
              catch (NumberFormatException e)
              {
              }
              ((LinearLayout)findViewById(R.id.pay_result_item_list_parent)).addView(itemView);
              // Dividers go between items, with none after the last index.
              if (i != count - 1)
              {
                ImageView divider = new ImageView(this);
                divider.setScaleType(ImageView.ScaleType.FIT_XY);
                divider.setImageResource(R.drawable.pay_succeed_item_line);
                // The divider spans the full width and wraps its content height.
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout)findViewById(R.id.pay_result_item_list_parent)).addView(divider, dividerParams);
              }
            }
          }
        }
        else
        {
          findViewById(R.id.pay_result_item_list_parent).setVisibility(View.GONE);
        }
      }
      else
      {
        setContentView(R.layout.dog_teeth_message_layout);
        TextView titleView = (TextView)findViewById(R.id.txt_message_title);
        titleView.setText("付款失败");
        titleView.setTextColor(Color.rgb(206, 38, 31));
        ((TextView)findViewById(R.id.txt_message_content)).setText("请重新支付或稍后再试");
        ((ImageView)findViewById(R.id.message_icon)).setImageResource(R.drawable.pay_fail_icon);
        setupTitleBar("付款失败");
      }
      // Both outcomes run these lines, so each layout must contain the pay_result_ok view.
      setTitleButtonVisible(2, false);
      setTitleButtonVisible(1, false);
      findViewById(R.id.pay_result_ok).setOnClickListener(new PayResultOkClickListener(this));
    }
  }
