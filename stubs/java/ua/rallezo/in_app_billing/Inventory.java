package ua.rallezo.in_app_billing;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Play billing helper's Inventory (not available here): SKU details by sku. */
public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
