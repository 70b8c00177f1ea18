/*
 * Negative-button handler used when the server marks the upgrade as forced; clicking it ends the
 * whole process through System.exit(0).
 */
package com.taobao.wireless.android.upgrade;

import android.content.DialogInterface;

/**
 * for major-upgrade
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final UpgradeChecker upgrader;

    ExitClickListener(UpgradeChecker upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
