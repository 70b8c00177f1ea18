/*
 * Number entry page where the user builds a list of up to five phone numbers, typed, picked from
 * contacts or passed in the intent, each shown as a removable row in chargeNumberContainer.
 * addNumberLine puts new rows at the top, pushes the next-step button down one row height per row
 * beyond two, and locks input at five. removeNumberLine reverses the button shift and unlocks
 * input. nextStepBaseMargin records the button's margin on the first add, and every later margin
 * is computed from it. The title button opens the balance query page.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.KeyValuePair;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.util.ArrayList;

/**
 * 手机充值页面
 * 输入手机号码页面
 *
 */
public class PhoneInputChargeActivity extends BaseActivity {

	LinearLayout chargeNumberContainer = null;
	EditText numberInput = null;
	Button selectContactButton = null;
	Handler uiHandler = new Handler();
	TextView hintText = null;

	/**
	 * Duration in milliseconds of every add, remove and fade animation here.
	 */
	private final int animationDuration = 200;
	/**
	 * Height of one row, used both for row slides and for button margin steps.
	 */
	private final int itemOffsetDp = 36;
	/**
	 * Distance a new row slides down from when it appears.
	 */
	private final int slideOffsetDp = 30;
	/**
	 * Negative until the first addNumberLine stores the button's layout top margin.
	 */
	int nextStepBaseMargin = -1;
	
	private View.OnClickListener deleteClickListener = new DeleteNumberClickListener(this);

	
	/**
	 * 删除一行充值号码，并恢复输入框状态
	 * @param line
	 */
	void removeNumberLine(View line) {
		// The exit animation starts on the row, and the row is removed from the container right
		// after without waiting for the animation to finish.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, -line.getWidth(), 0, 0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setDuration(animationDuration);
		set.setFillAfter(true);
		line.startAnimation(set);
		chargeNumberContainer.removeView(line);
		Animation animation = new TranslateAnimation(0,0,ChargeHelper.dipToPx(this,itemOffsetDp),0);
		animation.setDuration(animationDuration);
		// childCount is read after the removal. Rows lower than the removed one start 36dp down
		// and slide back up, closing the gap.
		int top = line.getTop();
		int childCount = chargeNumberContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = chargeNumberContainer.getChildAt(i);
			if (child.getTop() > top) {
				child.startAnimation(animation);
			}
		}
		// With 2 or more rows left, the button margin is recomputed; removing from 5 leaves 4,
		// giving base plus two row heights. Below 2 rows the margin is not touched.
		if (childCount >= 2) {
			View next_step_parent = findViewById(R.id.btn_next_step_parent);
			RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams)next_step_parent.getLayoutParams();
			mp.topMargin = nextStepBaseMargin + (childCount - 2) * ChargeHelper.dipToPx(this,itemOffsetDp);
			next_step_parent.setLayoutParams(mp);
			Animation moveAnimation = new TranslateAnimation(0,0,ChargeHelper.dipToPx(this,itemOffsetDp),0);
			moveAnimation.setDuration(animationDuration);
			next_step_parent.startAnimation(moveAnimation);
		}
		// Any removal leaves room for another number, so input and contact picking are enabled
		// again.
		numberInput.setEnabled(true);
		selectContactButton.setEnabled(true);
		numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
		hintText.setText(getResources().getText(R.string.hint_click_to_input));
		// Four rows left means the list was just full, so the limit text fades back in.
		if (childCount == 4) {
			View limitationText = findViewById(R.id.number_input_limite_text);
			limitationText.setVisibility(View.VISIBLE);
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(animationDuration);
			limitationText.startAnimation(fadeIn);
		}
		// The hint shows only while the input field is blank.
		if (numberInput.getText().toString().trim().equals("")) {
			hintText.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.GONE);
		}
	}

	/**
	 * 以动画方式添加用户输入的号码
	 * @param number
	 */
	void addInputNumber(String number) {
		addNumberLine(number, null, true);
	}

	/**
	 * 添加一行充值号码
	 * 号码来自用户在页面输入、通讯录选择或页面启动时传入的数据
	 * @param number
	 * @param name 为null时从通讯录查找
	 * @param animate 是否播放动画
	 */
	final void addNumberLine(final String number, String name,boolean animate) 
	{
		// A sixth row throws an Error, so callers must keep the count at five or less, including
		// numbers from the intent or the contact picker.
		final int currentItemCount = chargeNumberContainer.getChildCount();
		if (currentItemCount >= 5) {
			throw new Error("charge number too much");
		}
		View numberLine = View.inflate(this,
				R.layout.charge_number_line_view, null);
		TextView numField = (TextView) numberLine
				.findViewById(R.id.charge_number_text);
		numField.setText(number);
		if (name == null) {
			// A null name is looked up from contacts by number.
			name = ChargeHelper.getContactName(number, this);
		}
		TextView nameField = (TextView) numberLine.findViewById(R.id.charge_name_text);
		nameField.setText(name);
		View deleteButton = numberLine.findViewById(R.id.charge_number_delete);
		// The delete button carries its row as tag, and the row carries its number and name as a
		// KeyValuePair.
		deleteButton.setTag(numberLine);
		numberLine.setTag(new KeyValuePair(number, name));
		deleteButton.setOnClickListener(deleteClickListener);
		// Index 0 puts the newest number at the top of the list.
		chargeNumberContainer.addView(numberLine, 0);
		int newCount = currentItemCount + 1;
		// Stored once, so every later margin is base plus a multiple of the row height and shifts
		// never compound.
		if (nextStepBaseMargin < 0) {
			nextStepBaseMargin = ((RelativeLayout.LayoutParams)findViewById(R.id.btn_next_step_parent).getLayoutParams()).topMargin; 
		}
		if (animate) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0,0,-ChargeHelper.dipToPx(this,slideOffsetDp),0);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setDuration(animationDuration);
			numberLine.startAnimation(set);
			Animation animation = new TranslateAnimation(0,0,-ChargeHelper.dipToPx(this,itemOffsetDp),0);
			animation.setDuration(animationDuration);
			// Rows at index 1 and beyond, the ones that were already there, slide from 36dp above
			// into place.
			for(int i = 1; i < newCount; i++){
				View child = chargeNumberContainer.getChildAt(i);
				child.startAnimation(animation);
			}
		}
		// From 3 rows on, the button moves down one row height per row beyond two; 3 rows give
		// base plus 36dp.
		if (newCount >= 3) {
			View next_step_parent = findViewById(R.id.btn_next_step_parent);
			RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams)next_step_parent.getLayoutParams();
			mp.topMargin = nextStepBaseMargin + (newCount - 2) * ChargeHelper.dipToPx(this,itemOffsetDp);
			next_step_parent.setLayoutParams(mp);
			if (animate) {
				Animation animation = new TranslateAnimation(0,0,-ChargeHelper.dipToPx(this,itemOffsetDp),0);
				animation.setDuration(animationDuration);
				next_step_parent.startAnimation(animation);
			}
		}
		// At five rows, input and contact picking are locked, the keyboard is hidden, the limit
		// text fades out, and ClearInputTask is posted to run after this call returns.
		if (newCount == 5) {
			hintText.setText(getResources().getText(R.string.hint_number_limit_size));
			View limitationText = findViewById(R.id.number_input_limite_text);
			limitationText.setVisibility(View.INVISIBLE);
			Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(animationDuration);
			limitationText.startAnimation(animation);
			
			numberInput.setEnabled(false);
			selectContactButton.setEnabled(false);
			numberInput.setInputType(InputType.TYPE_NULL);
			InputMethodManager imm =(InputMethodManager) numberLine.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
			    imm.hideSoftInputFromWindow(
			    		numberLine.getApplicationWindowToken() , 0);
			}
			uiHandler.post(new ClearInputTask(this));
			
		}
	}
	
	
	/**
	 * 页面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_charge_activity_layout);
		setupTitleBar("手机充值");
		setTitleButtonVisible(2, true);
		((Button) findViewById(R.id.title_event_right)).setText("余额查询");
		hintText = (TextView) findViewById(R.id.number_input_text_hint);
		numberInput = (EditText) findViewById(R.id.number_input_text);
		selectContactButton = (Button) findViewById(R.id.btn_select_from_phone_book);
		selectContactButton.setOnClickListener(new PhoneBookClickListener(this));
		Button nextStepButton = (Button) findViewById(R.id.btn_next_step);
		nextStepButton.setOnClickListener(new NextClickListener(this));
		chargeNumberContainer = (LinearLayout) findViewById(R.id.charge_number_parent);
		// Optional list of KeyValuePair; its rows are added without animation, using the names as
		// given.
		ArrayList numbers = (ArrayList) getIntent().getSerializableExtra("selected_nnps");
		if (numbers != null) {
			for (int i = 0,len = numbers.size(); i < len; i++) {
				KeyValuePair kp = (KeyValuePair) numbers.get(i);
				addNumberLine(kp.key,kp.value,false);
			}
		}
		
		final TextView lableField = (TextView) findViewById(R.id.number_input_text_lable);
		numberInput.addTextChangedListener(new PhoneInputTextWatcher(this,lableField));
		
		//用户输入号码手机指引条
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean hasUserGuideSelectShow = sp.getBoolean("hasUserGuideSelectShowInInputChargeActivity", false);
        // The guide overlay shows until its preference flag is true.
        if (!hasUserGuideSelectShow) {
            View alphaView = findViewById(R.id.user_guide_bg);
            alphaView.setVisibility(View.VISIBLE);
            alphaView.setOnTouchListener(new InputGuideTouchListener(this,alphaView,sp));
        }
	}

	
	@Override
	protected final void onTitleButtonClick(View view) {
		super.onTitleButtonClick(view);
		// After the base handling, any title button click opens the balance query page.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),ChargeBalanceQueryActivity.class);
		startActivity(intent);
	}

	
	/**
	 * 打开通讯录，选择操作完成后的回调方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2012 with a successful result adds each picked number and name without
		// animation; other request codes go to the base class.
		if (requestCode == 2012) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList numbers = (ArrayList) data.getSerializableExtra("selected_numbers");
				for (int i = 0,len = numbers.size(); i < len; i++) {
					KeyValuePair item = (KeyValuePair) numbers.get(i);
					addNumberLine(item.key,item.value,false);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final String getPageName() {
		return "InputCharge";
	}
}
