/*
 * Validates the entered account before submitting a charge. Any failed check shows an alert and
 * returns without calling submitCharge.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.ChargeHelper;

final class SubmitClickListener implements View.OnClickListener {
    final GameConfirmOrderActivity activity;

    SubmitClickListener(GameConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The click is logged before validation, so taps that fail the checks are counted too.
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "Submit" + activity.getChargeType());
        String account = activity.currentSelectView.getAccount();
        // QQ charges need an account of at least 4 characters; "123", for example, gets the
        // check-account alert. Other types need a non-empty account and a true isOptionValid(), a
        // check that QQ charges skip.
        if (activity.getChargeType().equals(ChargeHelper.TYPE_QQ)) {
            if (account == null || account.length() == 0) {
                activity.showAlert("请填写充值的QQ号码");
                return;
            } else if (account.length() < 4) {
                activity.showAlert("请检查输入账号的正确性");
                return;
            }
        } else if (account == null || account.equals("")) {
            activity.showAlert("请填写充值的游戏账号");
            return;
        } else if (!activity.currentSelectView.isOptionValid()) {
            activity.showAlert("请填写充值的战网通行证帐号");
            return;
        }
        activity.submitCharge();
    }
}
