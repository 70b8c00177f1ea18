/*
 * A game top-up price item that hosts a SelectGameOptionView in its background layout and can
 * animate between a collapsed height of 77 dp and the expanded height worked out when the option
 * view is attached. An int state drives it: 1 is ready, 2 is the pressed state in which Checkable
 * items are laid out collapsed, and 0 is set while animateOption runs, during which clicks and new
 * animations are ignored. setMode must come before setOptionView, because the mode decides the
 * background width, margins, bottom padding and whether the option view is read-only; setGameInfo
 * and onItemClick call setOptionView again to rebuild the layout. The account comes from the
 * item's own text view or from the option view depending on the mode, and fillRequest copies it
 * and the option view's values into a BizRequest.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameChargeInfo;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameChargePriceItemView extends RelativeLayout implements ItemCallback {

	public GameChargePriceItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	    this.context = context;
		// collapsedHeight is fixed at 77 dp and is the height the background layout is given
		// whenever the item is shown collapsed.
		collapsedHeight = ChargeHelper.dipToPx(context, 77);
	}
	public GameChargePriceItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	    this.context = context;
	    collapsedHeight = ChargeHelper.dipToPx(context, 77);
		
	}
	// Scrolls the enclosing ScrollView so that the whole item is visible
	static void scrollIntoView(GameChargePriceItemView view) {
		// If the item's top is above the visible area, the ScrollView scrolls up by the negative
		// gap. If its bottom plus one pixel is below the visible bottom, it scrolls down by the
		// overshoot. Example: top 500, height 150, scrollY 200 and viewport 400 give 651 > 600, so
		// it scrolls by 51.
		if (view.getTop() < view.scrollView.getScrollY()) {
			view.scrollView.smoothScrollBy(0, view.getTop() - view.scrollView.getScrollY());
		} else if (view.getTop() + view.getHeight() + 1 > view.scrollView.getScrollY() + view.scrollView.getHeight()) {
			view.scrollView.smoothScrollBy(0, view.getTop() + view.getHeight() + 1
					- (view.scrollView.getScrollY() + view.scrollView.getHeight()));
		}
		// A ResetStateRunnable for this view is posted 200 ms later on the shared handler, whether
		// or not any scroll happened.
		handler.postDelayed(new ResetStateRunnable(view), 200L);
	}
	public final int getState() {
		return this.state;
	}
	/**
	 * The item sets itself as the clickable child's tag so that a shared listener can find the
	 * item through getTag.
	 */
	public final void setOnItemClickListener(OnClickListener listener) {
		View parent = findViewById(R.id.item_price_parent);
		parent.setTag(this);
		parent.setOnClickListener(listener);
	}
	@Override
	public final void onItemClick(View v) {
		// Ignored while animating (state 0). Otherwise the option view is laid out again with the
		// current pressed state, so the item keeps its collapsed or expanded height.
		if (v != null && state != 0) {
			optionView.hideSeparators();
			setOptionView(optionView, state == 2);
		}
	}
	public final void setScrollView(ScrollView v) {
		this.scrollView = v;
	}
	public final void fillRequest(BizRequest request) {
		// Does nothing unless both the option view and the request exist. The account goes in
		// first, and then the option view adds its own parameters.
		if (optionView != null && request != null) {
			request.putParam("account", getAccount());
			optionView.fillRequest(request);
		}
	}
	public final void setGameInfo(GameChargeInfo info) {
		if (this.optionView != null) {
			optionView.setGameInfo(info);
			// Re-running the layout is needed because in Checkable mode the bottom margin depends
			// on whether the option view has game info.
			setOptionView(optionView, this.state == 2);
		}
	}
	public final void setOptionView(SelectGameOptionView optionView) {
		setOptionView(optionView, this.state == 2);
	}
	public final void setOptionView(SelectGameOptionView optionView, boolean pressed) {
		// Clearing all children also detaches the previous option view, so the removeView below
		// finds nothing left to remove.
		RelativeLayout parent = (RelativeLayout)findViewById(R.id.item_parent_bg_layout);
		parent.removeAllViews();
		if (this.optionView != null) {
			parent.removeView(this.optionView);
			// When an option view was already attached, the height goes back to an 80 dp base so
			// that the addition below does not stack on earlier calls. The first call grows from
			// whatever height the layout already had.
			parent.getLayoutParams().height = ChargeHelper.dipToPx(context, 80);
		}
		this.optionView = optionView;
		if (this.optionView != null && mode == GameOptionMode.Checkable) {
			this.optionView.setReadOnly();
		}
		ViewGroup.LayoutParams p = parent.getLayoutParams();
		int width;
		// The width is the intrinsic width of the matching background drawable plus 4 px.
		// Checkable pairs with the short background and a full option view; Normal pairs with the
		// long background and an account-only option view.
		if (mode == GameOptionMode.Checkable) {
			this.optionView.setAccountOnly(false);
			width = context.getResources().getDrawable(R.drawable.dog_teeth_item_short_bg).getIntrinsicWidth() + 4;
		} else {
			this.optionView.setAccountOnly(true);
			width = context.getResources().getDrawable(R.drawable.dog_teeth_item_long_bg).getIntrinsicWidth() + 4;
		}
		RelativeLayout.LayoutParams params = new LayoutParams(width, this.optionView.getLayoutParams().height);
		int bottom;
		// In Checkable mode the added padding is a raw 0 or 10 px, and the margin is 0 or 6 dp
		// depending on game info. Normal mode uses 10 dp for both, plus 7 px side margins.
		if (mode == GameOptionMode.Checkable) {
			if (this.optionView.getGameInfo() == null) {
				bottom = 0;
				params.setMargins(0, 0, 0, ChargeHelper.dipToPx(context, 0));
			} else {
				params.setMargins(0, 0, 0, ChargeHelper.dipToPx(context, 6));
				bottom = 10;
			}
		} else {
			bottom = ChargeHelper.dipToPx(context, 10);
			params.setMargins(7, 0, 7, ChargeHelper.dipToPx(context, 10));
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.optionView.getLayoutParams().width = width;
		// Example at density 3: an 80 dp (240 px) base, Normal mode (bottom 30) and an option
		// height of 300 give 570, which becomes expandedHeight.
		p.height += bottom + this.optionView.getLayoutParams().height;
		this.optionView.setLayoutParams(params);
		// The item is the option view's ItemCallback, so the option view's clicks and readiness
		// checks come back to onItemClick and isReady.
		this.optionView.setListener(this);
		parent.addView(this.optionView);
		this.expandedHeight = parent.getLayoutParams().height; 
		if (mode == GameOptionMode.Checkable) {
			if (pressed) {
				this.state = 2;
			} else {
				this.state = 1;
			}
			boolean empty = (this.optionView == null || this.optionView.isPlainAccountMode());
			// Collapsing keeps the layout at 77 dp and pushes the option view up by a negative top
			// margin of collapsed minus expanded, so it sits above the visible area.
			if (this.state == 2 || empty)
			{
				parent.getLayoutParams().height = collapsedHeight;
				((RelativeLayout.LayoutParams)this.optionView.getLayoutParams()).topMargin = collapsedHeight - expandedHeight;
			}
		}
	}

	/**
	 * One Handler shared by all items, bound to the Looper of the thread that first loads this
	 * class.
	 */
	static Handler handler = new Handler();
	private Context context = null;
	private GameOptionMode mode = GameOptionMode.Normal;
	private int collapsedHeight;
	private int expandedHeight;
	int state = 1;
	PriceItemListener listener = null;
	ScrollView scrollView;
	SelectGameOptionView optionView;
	
	/**
	 * Touches on the checkbox go through CheckBoxTouchListener, which receives this item and the
	 * checkbox.
	 */
	public final void setListener(PriceItemListener l) {
		listener = l;
		CheckBox check = (CheckBox)findViewById(R.id.chage_price_checkbox);
		check.setOnTouchListener(new CheckBoxTouchListener(this, check));
	}
	
	public final void setMode(GameOptionMode mode) {
		this.mode = mode;
	}
	
	public final void setFacePrice(String price) {
		System.out.println("setFacePrice facePrice is " + price);
		// Only the first run of digits is enlarged to 24 dp and made bold. For "100元" the span
		// covers "100". Text with no digits is shown plain.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(price);
		SpannableString spanString = new SpannableString(price);
		if (matcher.find()) {
			String digits = matcher.group(0);
			int start = price.indexOf(digits);
			spanString.setSpan(new AbsoluteSizeSpan(ChargeHelper.dipToPx(context, 24)), start, 
					start + digits.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), start, start + digits.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		TextView p = (TextView)findViewById(R.id.item_face_price);
		p.setText(spanString);
	}
	
	public final void setChecked(boolean checked) {
		CheckBox check = (CheckBox)findViewById(R.id.chage_price_checkbox);
		boolean wasChecked = check.isChecked();
		// The listener is notified only when the checked value actually changes, so setting the
		// same value again fires no onSelect.
		if (wasChecked != checked) {
			check.setChecked(checked);
			if (listener != null) {
				listener.onSelect(this);
			}
		}
	}
	
	public final void resetState() {
		this.state = 1;
	}
	
	public final void setAccount(String account) { 
		// Checkable mode writes to the item's own account text; otherwise the value goes to the
		// option view, and nothing happens when there is none.
		if (mode == GameOptionMode.Checkable) {
			TextView t = (TextView)findViewById(R.id.game_account);
			t.setText(account);
		} else if (this.optionView != null) {
			this.optionView.setAccountNumber(account);
		}
	}
	
	boolean flagged = false;
	public final void markFlagged() {
		flagged = true;
	}

	final public void setBattleNetAccount(String account) {
		if (this.optionView != null) {
			this.optionView.setBattleNetAccount(account);
		}
	}
	
	final public void animateOption() {
		// Nothing happens during a running animation or when there is no option view.
		if (this.state == 0 || this.optionView == null) {
			return;
		}
		int initialState = this.state;
		CheckBox check = (CheckBox)findViewById(R.id.chage_price_checkbox);
		RelativeLayout parent = (RelativeLayout)findViewById(R.id.item_parent_bg_layout);
		int initialHeight = parent.getLayoutParams().height;
		int heightDelta;
		// heightDelta is the signed height change: expanded minus collapsed from state 1, the
		// negative of that from state 2. Example: 280 and 154 give +126 or -126.
		if (this.state == 1) {
			heightDelta = expandedHeight - collapsedHeight;
		} else {
			// With no option view, or one in plain-account mode, a state-2 item has nothing to
			// expand. It stays in state 2 and no animation is set.
			if (!(this.optionView != null && !this.optionView.isPlainAccountMode())) {
				this.state = 2;
				return;
			}
			heightDelta = collapsedHeight - expandedHeight;
		}
		// The starting top margin and scroll offset are captured so that CollapseAnimation can
		// move the option view and the ScrollView from where they stand now.
		int initialMargin = ((RelativeLayout.LayoutParams)this.optionView.getLayoutParams()).topMargin;
		int scrollyAtStart = this.scrollView.getScrollY();
		System.out.println("initialh is " + initialHeight + " oft is "+heightDelta);
		Animation anim = new CollapseAnimation(GameChargePriceItemView.this, heightDelta, parent, initialHeight, 
				initialMargin, scrollyAtStart);
		anim.setDuration(400);
		// The listener receives the state from before the animation, because the field is
		// overwritten with 0 just below.
		anim.setAnimationListener(new PriceItemAnimationListener(GameChargePriceItemView.this, initialState));
        check.setAnimation(anim);
		// State 0 marks the animation as running: isReady returns false, and onItemClick and
		// animateOption do nothing until the state is set again.
		this.state = 0;
	}
	
	final public String getAccount() {
		// The same mode split as setAccount. null is returned only in Normal mode when there is no
		// option view.
		String account;
		if (mode == GameOptionMode.Checkable) {
			TextView t = (TextView)findViewById(R.id.game_account);
			account = t.getText().toString();
		} else if (this.optionView != null){
			account = this.optionView.getAccountNumber();
		} else {
			account = null;
		}
		return account;
	}
	
	public final void setGameName(String label) {
		TextView t = (TextView)findViewById(R.id.game_name);
		t.setText(label);
	}
	
	
	
	
	public final void setTaobaoPrice(String price) {
		// The raw text is set first. A numeric price is then replaced by its formatted form, so
		// "8" shows 售价:8.00元; other text stays as given. Unlike the phone item, nothing is stored
		// in a field.
		TextView t = (TextView)findViewById(R.id.item_taobao_price);
		t.setText(price);
		try {
			float f = Float.parseFloat(price);
			t.setText("售价:" + String.format("%.2f", f) + "元");
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(1, 2, 2, Color.rgb(35, 82, 139));
		} catch (NumberFormatException e) {
			t.setText(price);
			if (price.equals("暂时缺货")) {
				t.setTextColor(Color.rgb(30, 43, 109));
				t.setShadowLayer(1, 1, 1, Color.WHITE);
			} else {
				t.setTextColor(Color.WHITE);
				t.setShadowLayer(1, 2, 2, Color.rgb(77, 77, 77));
			}
		}		
	}
	
	final public String getBattleNetAccount() {
		if (this.optionView != null) {
			return this.optionView.getBattleNetAccount();
		}
		return null;
	}
	/**
	 * The sub-section is the option view's selected server; getSelectedSection below returns its
	 * selected zone.
	 */
	final public GameSection getSubSection() {
		if (this.optionView != null) {
			return this.optionView.getSelectedServer();
		}
		return null;
	}
	final public GameSection getSelectedSection() {
		if (this.optionView != null) {
			return this.optionView.getSelectedZone();
		}
		return null;
	}
	final public boolean isOptionValid() {
		// With no option view there is nothing to check, so the option counts as valid.
		if (optionView != null) {
			return optionView.isBattleNetAccountValid();
		}
		return true;
	}
	
	public final String getGameName() {
		TextView t = (TextView)findViewById(R.id.game_name);
		return t.getText().toString();
	}
	
	public final String getTaobaoPriceText() {
		// Returns the displayed text, which for a numeric price is the formatted string rather
		// than the value that was passed in.
		TextView t = (TextView)findViewById(R.id.item_taobao_price);
		return t.getText().toString();
	}
	
	@Override
	public final boolean isReady() {
		return this.state == 1;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		View v = findViewById(R.id.item_price_parent);
		v.setEnabled(enabled);
		findViewById(R.id.item_face_price_parent).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
