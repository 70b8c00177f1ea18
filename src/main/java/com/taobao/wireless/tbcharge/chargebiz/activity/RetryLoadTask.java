package com.taobao.wireless.tbcharge.chargebiz.activity;

final class RetryLoadTask implements Runnable {
    final MessageHandler invokeArgs;

    RetryLoadTask(MessageHandler handler) {
        invokeArgs = handler;
    }

    /**
     * Shows the loading state before reloading, and passes the application context to the load.
     */
    @Override
    public final void run() {
        invokeArgs.activity.showLoading();
        GameFirstChargeActivity.loadCardCatalog(invokeArgs.activity.getApplicationContext());
    }
}
