/*
 * Defers handling of a purchase result until run is called. The constructor fixes the SKU and
 * state, and the caller sets the Purchase before running. run then hands that purchase to the
 * subclass's onSuccess, which gets null if setPurchase was never called, or hands the SKU to
 * onFailed.
 */
package ua.rallezo.in_app_billing.runnable;

import ua.rallezo.in_app_billing.Purchase;

public abstract class AbstractPurchaseResultRunnable implements Runnable {

    private int purchaseState;
    private String sku;
    private String orderId;
    private Purchase purchase;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public AbstractPurchaseResultRunnable(String sku, int purchaseState) {
        this.purchaseState = purchaseState;
        this.sku = sku;
    }

    @Override
    public void run() {
        // Any state other than SUCCESS or FAILED runs neither callback.
        if (purchaseState == ResultStates.SUCCESS)
            onSuccess(purchase);
        else if (purchaseState == ResultStates.FAILED)
            onFailed(sku);
    }

    protected abstract void onSuccess(Purchase purchase);

    protected abstract void onFailed(String productID);
}
