/*
 * Shared row rendering for the card lists. Subclasses supply getCount and getItem, each item being
 * a ChargeDetail. getView fills a recycled or newly inflated row with a picture loaded through the
 * activity's cardCacheLoader and with price text. It then tags the row's parent view with its
 * item, so the activity's single itemClickListener can read the item on click.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;

abstract class ItemAdapter extends BaseAdapter {
    final GameFirstChargeActivity activity;

    ItemAdapter(GameFirstChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = View.inflate(activity, R.layout.qq_game_first_charge_list_item, null);
        }
        ChargeDetail item = (ChargeDetail) this.getItem(position);
        String imageUrl = item.getTip();
        ImageView imageView = (ImageView) itemView.findViewById(R.id.qq_game_list_item_pic);
        // A null or blank getTip value goes to displayWithEmpty; anything else is loaded with the
        // same placeholder drawable passed for both fallback arguments.
        if (imageUrl != null && !imageUrl.trim().equals("")) {
            activity.cardCacheLoader.display(imageUrl,
                    (ImageView) itemView.findViewById(R.id.qq_game_list_item_pic),
                    R.drawable.qq_game_empty_bitmap_alter, R.drawable.qq_game_empty_bitmap_alter);
        } else {
            activity.cardCacheLoader.displayWithEmpty(imageUrl, imageView);
        }
        TextView textView = (TextView) itemView.findViewById(R.id.qq_game_list_item_text);
        textView.setText(item.getPrice());
        // Padding is set on every branch because recycled rows keep the last padding. With a
        // single row the position-0 branch wins, so that row gets only the 10dp top padding.
        if (position == 0) {
            itemView.setPadding(0, ChargeHelper.dipToPx(activity.getApplicationContext(), 10), 0, 0);
        } else if (position == this.getCount() - 1) {
            itemView.setPadding(0, 0, 0, ChargeHelper.dipToPx(activity.getApplicationContext(), 10));
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
        View parentView = itemView.findViewById(R.id.qq_game_first_charge_item_parent);
        parentView.setOnClickListener(activity.itemClickListener);
        parentView.setTag(this.getItem(position));
        return itemView;
    }
}
