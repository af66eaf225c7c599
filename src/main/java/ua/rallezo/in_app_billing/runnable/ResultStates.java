/*
 * Distinct int codes passed as purchaseState to choose which callback run invokes.
 */
package ua.rallezo.in_app_billing.runnable;

public interface ResultStates {
    int FAILED = 0x2000;
    int SUCCESS = 0x1000;
}
