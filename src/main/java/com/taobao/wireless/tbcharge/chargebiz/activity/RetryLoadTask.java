/*
 * Retries loading the card catalog: it shows the loading state on the handler's activity, then
 * calls loadCardCatalog again with the application context.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class RetryLoadTask implements Runnable {
    final CardCatalogHandler handler;

    RetryLoadTask(CardCatalogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.showLoading();
        GameFirstChargeActivity.loadCardCatalog(handler.activity.getApplicationContext());
    }
}
