/*
 * A price row for phone top-up that shows a face price, phone name and number, location and sale
 * price in child views found by id. Every setter writes its value to a field and to the matching
 * child view, so the layout holding those ids must be present before any setter is called. setMode
 * switches between a plain row and a checkable row with a checkbox, and isChecked reads selection
 * according to that mode.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;

public class ChargePriceItemView extends RelativeLayout {

	/**
	 * label is only stored; unlike the other fields it has no child view to display it.
	 */
	private String price = null;
	private String label = null;
	private String phoneName = null;
	private String phoneNumber = null;
	private String taobaoPrice = null;
	private String location = null;

	/**
	 * Normal mode counts as always selected in isChecked; Checkable mode reads the checkbox.
	 */
	private PriceItemMode mode = PriceItemMode.Normal;
	
	public ChargePriceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ChargePriceItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public final String getPrice() {
		return this.price;
	}
	
	/**
	 * The row sets itself as the clickable child's tag so that one shared listener can recover
	 * which item was clicked through getTag.
	 */
	public final void setOnItemClickListener(OnClickListener listener) {
		View parent = findViewById(R.id.item_price_parent);
		parent.setTag(this);
		parent.setOnClickListener(listener);
	}
	
	public final void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
		CheckBox check = (CheckBox)findViewById(R.id.chage_price_checkbox);
		check.setOnCheckedChangeListener(listener);
	}
	
	public final void setMode(PriceItemMode mode) {
		this.mode = mode;
		// Checkable shows the checkbox, hides the location and uses the short background; any
		// other mode does the reverse and uses the long background.
		if (mode == PriceItemMode.Checkable) {
			findViewById(R.id.chage_price_checkbox).setVisibility(VISIBLE);
			findViewById(R.id.item_location).setVisibility(GONE);
			View parent = findViewById(R.id.item_parent_bg_layout);
			parent.setBackgroundResource(R.drawable.dog_teeth_item_short_bg);
			
		} else {
			findViewById(R.id.chage_price_checkbox).setVisibility(GONE);
			findViewById(R.id.item_location).setVisibility(VISIBLE);
			View parent = findViewById(R.id.item_parent_bg_layout);
			parent.setBackgroundResource(R.drawable.dog_teeth_item_long_bg);
		}
	}
	
	public final void setPrice(String price) {
		this.price = price;
		TextView priceText = (TextView)findViewById(R.id.item_face_price);
		priceText.setText(price);
	}
	
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final String getPhoneName() {
		return phoneName;
	}
	public final void setPhoneName(String name) {
		this.phoneName = name;
		TextView t = (TextView)findViewById(R.id.item_phone_name);
		t.setText(name);
	}
	
	public final String getPhoneNumber() {
		return phoneNumber;
	}
	public final void setPhoneNumber(String number) {
		this.phoneNumber = number;
		TextView t = (TextView)findViewById(R.id.item_phone_number);
		t.setText(number);
	}
	
	public final String getTaobaoPrice() {
		return taobaoPrice;
	}
	/**
	 * A numeric price is stored as given and shown with two decimals, so "30" becomes 售价：30.00元.
	 * Any other text is shown as it is, and getTaobaoPrice then returns "0".
	 */
	public final void setTaobaoPrice(String price) {
		TextView t = (TextView)findViewById(R.id.item_taobao_price);
		try {
			float f = Float.parseFloat(price);
			taobaoPrice = price;
			t.setText("售价：" + String.format("%.2f", f) + "元");
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(1, 2, 2, Color.rgb(35, 82, 139));
		} catch (NumberFormatException e) {
			
			taobaoPrice = "0";
			t.setText(price);
			// Only this one literal gets the dark text with the white shadow; all other
			// non-numeric text is shown in white with a grey shadow.
			if (price.equals("暂时缺货")) {
				t.setTextColor(Color.rgb(30, 43, 109));
				t.setShadowLayer(1, 1, 1, Color.WHITE);
			} else {
				t.setTextColor(Color.WHITE);
				t.setShadowLayer(1, 2, 2, Color.rgb(77, 77, 77));
			}
		}
	}
	
	/**
	 * The location is stored and shown, but no getter reads it back.
	 */
	public final void setLocation(String location) {
		this.location = location;
		TextView t = (TextView)findViewById(R.id.item_location);
		t.setText(location);
	}
	
	public final boolean isChecked(){
		if (mode == PriceItemMode.Normal) {
			return true;
		}
		CheckBox check = (CheckBox)findViewById(R.id.chage_price_checkbox);
		return check.isChecked();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		View v = findViewById(R.id.item_price_parent);
		v.setEnabled(enabled);
		findViewById(R.id.item_face_price_parent).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	/**
	 * Replaces the checkbox's button drawable with the rectangular radio selector.
	 */
	public final void setCheckDrawable()
	{
		CheckBox check = (CheckBox)findViewById(R.id.chage_price_checkbox);
		check.setButtonDrawable(R.drawable.rect_radio_selector);
	}
}
