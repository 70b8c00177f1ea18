package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One price choice. PriceDialogClickListener matches it on categoryKey and valueKey.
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

    public String categoryKey;
    public String valueKey;
    public String displayName;
    public String price;
    public String status;
    public String note;

    final PhoneChargeBaseActivity activity;
}
