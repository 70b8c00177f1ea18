/*
 * A vertical index strip that draws a list of strings from top to bottom and turns a touch
 * position into one of them. setItems stores the list and sets up the paint, and dispatchDraw
 * paints the entries over the background drawn by the superclass. onTouchEvent maps the touch y to
 * an entry and reports it to an OnIndexListener, adding onDismiss on press and onClear on release
 * or cancel.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;

import java.util.List;

public class IndexView extends RelativeLayout {

	private Context context = null;

	private int textStartX = 0;
	private OnIndexListener listener = null;
	/**
	 * A raw list whose elements are cast to String when drawing and touching, so it must hold only
	 * strings.
	 */
	private List items;
	Paint paint = new Paint();

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Starts in mode 0, so the iPhone-style background and dark text apply until setDarkMode
		// is called with another value.
		setDarkMode(0);
		this.setClickable(true);
	}

	public final void setDarkMode(int mode) {
		// Mode 0 uses the iPhone-style background, a 10 dp text inset and dark grey text; any
		// other value uses the static background, a 17 dp inset and white text.
		if (mode == 0) {
			this.setBackgroundResource(R.drawable.index_view_bg_iphone_style_selector);
			this.textStartX = ChargeHelper.dipToPx(this.getContext(), 10);
			paint.setColor(Color.rgb(49, 49, 49));
		} else {
			this.setBackgroundResource(R.drawable.index_view_static_bg_selector);
			this.textStartX = ChargeHelper.dipToPx(this.getContext(), 17);
			paint.setColor(Color.WHITE);
		}
	}

	public final void setOnIndexListener(OnIndexListener l) {
		this.listener = l;
	}

	public final void setItems(List strings) {
		items = strings;
		// Text size and antialiasing are set here, and invalidate schedules a redraw with the new
		// list.
		paint.setTextSize(ChargeHelper.dipToPx(this.context, 12));
		paint.setAntiAlias(true);
		this.invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = this.getHeight();
		List s = items;
		if (s != null) {
			int c = s.size();
			int x = this.textStartX;
			for (int i = 0; i < c; ++i) {
				String cs = (String) s.get(i);
				// Each baseline sits at (i+1)·height/(count+0.5). Example: height 250 with 12
				// items puts the baselines every 20 px, from 20 to 240, which leaves half a slot
				// below the last entry.
				canvas.drawText(cs, x, (float) ((i + 1) * height / (c+0.5d)), paint);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		int y = (int) event.getY();
		int itemHeight = this.getHeight();
		List s = items;
		// With no items the touch is not consumed, so the strip stops getting the rest of the
		// gesture.
		if (s == null || s.isEmpty()) {
			result = false;
		} else {
			int c = s.size();
			// Integer slot size, at least 1 px, then clamped. Example: height 260 with 12 items
			// gives 21 px slots, so y=100 maps to 4.
			int index = y / Math.max(itemHeight / c, 1);
			if (index < 0) {
				index = 0;
			}
			if (index >= c) {
				index = c - 1;
			}
			String indexItem = (String) s.get(index);
			// onSelected fires on every event, moves included, so dragging reports each entry the
			// finger crosses.
			if (listener != null) {
				listener.onSelected(indexItem);
			}
			// A press also calls onDismiss and a release or cancel calls onClear; a move adds
			// nothing beyond onSelected.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) {
					listener.onDismiss();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onClear();
				}
				break;
			}
			// The superclass still handles the event, but returning true keeps the move and up
			// events coming to this view.
			super.onTouchEvent(event);
			result = true;
		}
		return result;
	}
}
