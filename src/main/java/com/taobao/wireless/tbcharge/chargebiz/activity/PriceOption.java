package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One price choice. PriceDialogClickListener matches it on mobile and facePrice.
 */
final class PriceOption {
    PriceOption(final PhoneChargeBaseActivity act) {
        activity = act;
    }

    public String mobile;
    public String facePrice;
    public String promotionPrice;
    public String itemId;
    public String itemName;
    public String seller;

    final PhoneChargeBaseActivity activity;
}
