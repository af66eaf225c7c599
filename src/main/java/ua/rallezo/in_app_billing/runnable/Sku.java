/*
 * Fixed product ID strings shared as SKU constants, each value distinct.
 */
package ua.rallezo.in_app_billing.runnable;

public interface Sku {
    String SKU_ONE_MONTH = "sale_030d";
    String SKU_THREE_MONTH = "sale_090d";
    String SKU_YEAR = "sale_365d";
    String SKU_YEAR_ACTION = "action_365d";
}
