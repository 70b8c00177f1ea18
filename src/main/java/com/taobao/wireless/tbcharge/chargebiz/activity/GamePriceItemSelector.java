/*
 * Selection handler for the game charge price list. A tap on an enabled price view moves the check
 * mark from the view at the activity's selectedIndex to the tapped one and animates both. It then
 * scrolls so part of the previously selected view stays visible, stores the new index and
 * refreshes the total price. isSelectable reports whether the current selection points at an
 * enabled view.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.widget.ScrollView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.view.GameChargePriceItemView;
import com.taobao.wireless.tbcharge.chargebiz.view.PriceItemListener;

import java.util.HashMap;

final class GamePriceItemSelector implements PriceItemListener {
    GamePriceItemSelector(final GameSelectChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(final GameChargePriceItemView v) {
        // State 0 marks a view that cannot be chosen, and taps on it are ignored.
        if (v.getState() == 0) {
            return;
        }

        @SuppressWarnings("unchecked")
        final HashMap<String, Integer> info = (HashMap<String, Integer>) v.getTag();

        final int selectNum = info.get("row");
        // Tapping the row that is already selected changes nothing.
        if (activity.selectedIndex != selectNum) {
            // Requires selectedIndex to be a valid position in priceViews.
            final GameChargePriceItemView currentView = (GameChargePriceItemView) activity.priceViews.get(
                    activity.selectedIndex);

            v.setChecked(true);
            currentView.setChecked(false);

            final ScrollView scrollView = (ScrollView) activity.findViewById(
                    R.id.select_charge_item_scroll_parent);

            scrollView.setSmoothScrollingEnabled(true);
            scrollView.requestLayout();
            scrollView.invalidate();

            // Each view's scroll view is cleared and set again before animateOption runs.
            currentView.setScrollView(null);
            v.setScrollView(null);

            currentView.setScrollView(scrollView);
            v.setScrollView(scrollView);

            currentView.animateOption();
            v.animateOption();

            // Moving down the list: if the old view has scrolled fully above the viewport, scroll
            // up until its last pixel row shows. Example: top 300, height 100, scrollY 450 gives
            // 400 < 451, so it scrolls by -51 and scrollY becomes 399.
            if (activity.selectedIndex < selectNum) {
                System.out.println("v top is " + v.getTop() + " height is " + v.getHeight());
                System.out.println("currentView top is " + currentView.getTop() + " height is " + currentView.getHeight());
                System.out.println("scrollView scrolly is " + scrollView.getScrollY());

                if (currentView.getTop() + currentView.getHeight() < scrollView.getScrollY() + 1) {
                    int currentViewTop = currentView.getTop();
                    int currentViewHeight = currentView.getHeight();
                    int scrollYValue = scrollView.getScrollY();

                    scrollView.smoothScrollBy(0, currentViewTop + currentViewHeight
                            - scrollYValue - 1);
                }
            }
            else if (activity.selectedIndex > selectNum) {
                System.out.println("v top is " + v.getTop() + " height is " + v.getHeight());
                System.out.println("currentView top is " + currentView.getTop() + " height is " + currentView.getHeight());

                System.out.println("scrollView scrolly is " + scrollView.getScrollY()
                        + " scrollView height is " + scrollView.getHeight());
                System.out.println("before scrollView.getScrollY() is " +
                        scrollView.getScrollY());

                // Moving up the list: if the viewport ends above the old view's top plus 15 px,
                // scroll down so 15 px of it show. Example: top 900, scrollY 200, height 600 gives
                // 800 < 915, so it scrolls by 115 and the viewport ends at 915.
                if (scrollView.getScrollY() + scrollView.getHeight() < currentView.getTop() + 15) {
                    scrollView.smoothScrollBy(0, currentView.getTop() + 15
                            - scrollView.getHeight() - scrollView.getScrollY());

                    scrollView.requestLayout();
                }
            }

            // The index is stored only after the scroll steps, which read the old value through
            // currentView.
            activity.selectedIndex = selectNum;
            activity.updateTotalPriceText();
        }
    }

    @Override
    public final boolean isSelectable() {
        // Returns true only when selectedIndex lies inside priceViews and that view's state is not
        // 0. A negative or too-large index gives false.
        int selectedIndex = activity.selectedIndex;

        if (selectedIndex >= 0 && selectedIndex < activity.priceViews.size()) {
            GameChargePriceItemView currentView = (GameChargePriceItemView) activity.priceViews.get(selectedIndex);

            if (currentView.getState() != 0) {
                return true;
            }
        }

        return false;
    }

    final GameSelectChargeActivity activity;
}
