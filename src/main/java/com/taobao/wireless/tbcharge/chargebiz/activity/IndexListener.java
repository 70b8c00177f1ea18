/*
 * Reacts to the index bar. A chosen option is shown in the indicator and the card list scrolls to
 * that key's position in cardNameIndex, falling back to the nearest key that exists. Dismiss shows
 * the indicator and clear hides it.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.wireless.tbcharge.chargebiz.view.OnIndexListener;

final class IndexListener implements OnIndexListener {
    final GameFirstChargeActivity activity;

    IndexListener(GameFirstChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(String option) {
        // Selections are ignored while the activity has no adapter.
        if (activity.adapter != null) {
            activity.indicatorView.setText(option);
            String key = option;
            // For a missing key, before becomes the last present key sorting below option, and
            // after becomes the first present letter at or above it; 0 means none found. '#'
            // counts as a below-key because it sorts under 'A'. Example: option D with only B and
            // F present gives before=B, so the list jumps to B.
            if (!GameFirstChargeActivity.cardNameIndex.containsKey(key)) {
                int before = 0;
                if (GameFirstChargeActivity.cardNameIndex.containsKey("#")) {
                    before = '#';
                }
                int after = 0;
                char temp = 'A';
                while (temp <= 'Z') {
                    if (GameFirstChargeActivity.cardNameIndex.containsKey(String.valueOf(temp))) {
                        if (option.compareTo(String.valueOf(temp)) > 0) {
                            before = temp;
                        } else {
                            after = temp;
                            break;
                        }
                    }
                    temp = (char) (temp + 1);
                }
                if (before != 0) {
                    key = String.valueOf((char) before);
                } else if (after != 0) {
                    key = String.valueOf((char) after);
                } else {
                    // With neither '#' nor any letter present, key stays null and the list does
                    // not move.
                    key = null;
                }
            }
            if (key != null) {
                int pos = GameFirstChargeActivity.cardNameIndex.get(key);
                activity.listView.setSelectionFromTop(pos, 0);
            }
        }
    }

    @Override
    public final void onDismiss() {
        activity.indicatorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClear() {
        activity.indicatorView.setVisibility(View.GONE);
    }
}
