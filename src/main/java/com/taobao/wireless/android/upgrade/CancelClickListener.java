/*
 * Click handler for the upgrade dialog's negative button when the upgrade is optional; onClick
 * does nothing, so the dialog just closes.
 */
package com.taobao.wireless.android.upgrade;

import android.content.DialogInterface;

/**
 * 取消更新的按钮监听
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final UpgradeChecker upgrader;

    CancelClickListener(UpgradeChecker upgrader) {
        this.upgrader = upgrader;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
