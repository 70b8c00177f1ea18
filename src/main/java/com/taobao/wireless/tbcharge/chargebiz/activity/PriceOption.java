package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One price choice. PriceDialogClickListener matches it on mobile and facePrice.
 */
final class PriceOption {
    private PriceOption(final PhoneChargeBaseActivity act) {
        activity = act;
    }

    /**
     * The byte argument is ignored. This only forwards to the private constructor.
     */
    PriceOption(final PhoneChargeBaseActivity act, final byte b) {
        this(act);
    }

    public String mobile;
    public String facePrice;
    public String promotionPrice;
    public String itemId;
    public String itemName;
    public String seller;

    final PhoneChargeBaseActivity activity;
}
