// Stand-in for the in-app billing helper's Inventory (Google Play): the products owned and the details
// (price) of the products asked for.
package com.alvabex.scorespetanque.inapppurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    /** Details of one product, as the store lists it */
    public static class SkuDetails {
        private final String price;

        SkuDetails(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }

    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, String> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
