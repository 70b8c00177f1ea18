/*
 * Adapter over the shared static gameCardCatalog. While it is being built, it fills the shared
 * cardNameIndex with the first position of each run of equal getImageUrl values, which
 * IndexListener later uses to scroll. It also hands the activity's index bar a fixed list.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import java.util.ArrayList;

import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;

final class IndexAdapter extends ItemAdapter {
    public IndexAdapter(GameFirstChargeActivity activity) {
        super(activity);
        ArrayList<String> indexKeys = new ArrayList<String>();
        ArrayList<ChargeDetail> catalog = GameFirstChargeActivity.gameCardCatalog;
        int count = catalog.size();
        String lastName = "";
        // Only neighbouring items are compared. For values B, B, C the map gets B→0 and C→2, and a
        // value that comes back later after a different one is put again with its later position.
        for (int i = 0; i < count; i++) {
            if (!lastName.equals(catalog.get(i).getImageUrl())) {
                lastName = catalog.get(i).getImageUrl();
                GameFirstChargeActivity.cardNameIndex.put(lastName, i);
            }
        }
        // The bar always shows 27 entries, '#' then A to Z, whether or not the catalog has a key
        // for each.
        indexKeys.add("#");
        for (char c = 'A'; c <= 'Z'; c = (char) (c + 1)) {
            indexKeys.add(String.valueOf(c));
        }
        activity.indexView.setItems(indexKeys);
    }

    @Override
    public final int getCount() {
        return GameFirstChargeActivity.gameCardCatalog.size();
    }

    @Override
    public final Object getItem(int position) {
        return GameFirstChargeActivity.gameCardCatalog.get(position);
    }
}
