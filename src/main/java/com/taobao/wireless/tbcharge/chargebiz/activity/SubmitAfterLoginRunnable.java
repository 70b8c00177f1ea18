/*
 * Runs deferred order submission for a PhoneChargeBaseActivity: when run, it asks the
 * AccountManager whether the user is logged in and, if so, passes the activity's pendingItems to
 * submitOrders and then clears them.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.wireless.tbcharge.account.AccountManager;

/**
 * Submits the pending items only if the user is logged in. Otherwise they stay pending.
 */
final class SubmitAfterLoginRunnable implements Runnable {
    @Override
    public final void run() {
        // The login is checked when the runnable runs, not when it is built, so a login that
        // finishes in between is seen.
        if (account.isLoggedIn()) {
            activity.submitOrders(account, activity.pendingItems);
            // Reset after submitting, so pendingItems still holds the items when they are sent.
            activity.pendingItems = null;
        }
    }

    SubmitAfterLoginRunnable(final PhoneChargeBaseActivity act, final AccountManager account) {
        activity = act;
        this.account = account;
    }

    final PhoneChargeBaseActivity activity;
    final AccountManager account;
}
