/*
 * Lists every entry of the shared static qqCardCatalog with ItemAdapter's row rendering; the count
 * and the items are read from that list on each call.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class AllItemsAdapter extends ItemAdapter {
    AllItemsAdapter(GameFirstChargeActivity activity) {
        super(activity);
    }

    @Override
    public final int getCount() {
        return GameFirstChargeActivity.qqCardCatalog.size();
    }

    @Override
    public final Object getItem(int position) {
        return GameFirstChargeActivity.qqCardCatalog.get(position);
    }
}
