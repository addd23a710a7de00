// Stand-in for the in-app billing helper IabHelper (Google Play billing, which can't be had here). It answers
// as a store where nothing has been paid: setup succeeds, the inventory gives the details of the products
// asked for and owns nothing, a purchase finishes as not paid. Only test code fills ownedPurchases.
package com.alvabex.scorespetanque.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import billing.BillingResult;
import billing.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** Prices of the products the store sells */
    private static final Map<String, String> PRICES = new HashMap<>();
    static {
        PRICES.put("sp_premium", "1,99 €");
        PRICES.put("sp_premium_4", "3,99 €");
        PRICES.put("sp_premium_6", "5,99 €");
    }

    /**
     * Purchases the store holds for this user: product id -> developer payload. Empty, so nothing is
     * owned and no purchase is paid. Filled by test code only, never by the app.
     */
    public static final Map<String, String> ownedPurchases = new HashMap<>();

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryFinishedListener {
        void onInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        checkNotDisposed();
        listener.onSetupFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    OnInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(ownedPurchases);
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (PRICES.containsKey(sku)) {
                    inventory.skuDetails.put(sku, new Inventory.SkuDetails(PRICES.get(sku)));
                }
            }
        }
        listener.onInventoryFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        if (!ownedPurchases.containsKey(sku)) {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
            return;
        }
        listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_OK, "Success"),
                new Purchase(sku, ownedPurchases.get(sku)));
    }

    /** No purchase screen is ever started here, so no activity result belongs to the billing flow */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }
}
