package ua.rallezo.in_app_billing;

/** Stand-in for the Play billing helper's Purchase (not available here). */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }
}
