package ua.rallezo.in_app_billing;

import android.content.Context;

import ua.rallezo.in_app_billing.runnable.AbstractPurchaseResultRunnable;

/** Stand-in for the Play billing helper (not available here): no store, every purchase answers not bought unless a test says otherwise. */
public class PurchaseInAppHelper {
    private static boolean testAnswerBought;

    public PurchaseInAppHelper(Context context) {
    }

    public static void setTestAnswerBought(boolean bought) {
        testAnswerBought = bought;
    }

    public void purchase(String sku, String payload, AbstractPurchaseResultRunnable onBought,
            AbstractPurchaseResultRunnable onNotBought) {
        if (testAnswerBought) {
            onBought.setPurchase(new Purchase(sku, payload));
            onBought.run();
        } else {
            onNotBought.run();
        }
    }
}
