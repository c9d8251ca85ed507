/*
 * Wraps the Play Billing client for three one-time in-app products, handing results to subclass
 * callbacks. It connects on construction. On a successful setup it queries product details and
 * owned purchases, whose listeners fill availableProducts and allPurchases before calling
 * pricesAreReady and purchaseHistoryIsReady. showPurchasePopup needs availableProducts to be
 * loaded first. New purchases come back through purchasesUpdatedListener, which acknowledges them
 * and then calls somethingWasPurchased.
 */
package com.galberio.privacyoverlay;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Billing {
    public BillingClient billingClient;
    private final Activity _activity;
    /**
     * Product IDs sent in the details query; showPurchasePopup can only find these.
     */
    private static final String[] productNames = {C.IAP_NO_ADS, C.IAP_SHORTCUT, C.IAP_PREMIUM};
    /**
     * Null until the first successful, non-empty details response; each later one replaces it
     * whole.
     */
    private List<SkuDetails> availableProducts;
    /**
     * Holds only PURCHASED items from the latest owned-purchases query; purchases from a new flow
     * are not added here.
     */
    private final List<Purchase> allPurchases = new ArrayList<>();
    /**
     * Subclass hooks, called from the listeners on success; purchaseHistoryIsReady receives
     * allPurchases itself, which the next query clears and refills.
     */
    protected abstract void pricesAreReady(List<SkuDetails> availableProducts);
    protected abstract void purchaseHistoryIsReady(List<Purchase> allPurchases);
    protected abstract void somethingWasPurchased(Purchase purchase);


    /**
     * Field initializers, including the listener objects, run before this body, so
     * purchasesUpdatedListener is already set when it is passed to the builder; the connection
     * starts immediately.
     */
    protected Billing(Activity activity) {
        _activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        startBillingApi();
    }

    /**
     * Does nothing if already connected; otherwise the result arrives later in
     * billingClientStateListener.
     */
    public void startBillingApi() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(billingClientStateListener);
            Logger.d("billingClient started");
        }
    }

    /**
     * Returns false if the client is not ready or products are not loaded yet. Once products are
     * loaded it returns true, launching the flow only when an ID matches, so an unmatched sku also
     * gives true.
     */
    public boolean showPurchasePopup(String sku) {
        if (billingClient.isReady()) {
            SkuDetails skuDetails = null;
            if (availableProducts != null) {
                // The loop does not stop at a match, so with duplicate IDs the last one is used.
                for (final SkuDetails skuDetailsObj : availableProducts) {
                    if (skuDetailsObj.getSku().equals(sku)) {
                        skuDetails = skuDetailsObj;
                    }
                }
                if (skuDetails != null) {
                    final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    // The launch result is only logged; the outcome of the purchase comes to
                    // purchasesUpdatedListener.
                    Logger.d("showPurchasePopup responseCode: " + billingClient.launchBillingFlow(_activity, billingFlowParams).getResponseCode());
                }
            } else {
                Logger.d("showPurchasePopup no _skuDetails");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * On OK, fires the details and owned-purchases queries together; on any other code nothing is
     * queried and setup is not retried.
     */
    private final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                Logger.d("onBillingSetupFinished " + billingResult.getResponseCode());
                final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(Arrays.asList(Billing.productNames)).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
            }
            else Logger.d("onBillingSetupFinished error BillingClient.BillingResponseCode " + billingResult.getResponseCode());

        }
        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects at once with the same listener, so a successful reconnect reruns both
            // queries.
            billingClient.startConnection(billingClientStateListener);
            Logger.d("onBillingServiceDisconnected");
        }
    };

    private final SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<SkuDetails> list) {
            Logger.d("onSkuDetailsResponse");
            // An empty list also counts as failure, so availableProducts keeps its previous value
            // and pricesAreReady is not called.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                availableProducts = list;
                pricesAreReady(list);
            } else {
                Logger.d("no available products" + " DebugMessage:" + billingResult.getDebugMessage());
            }
        }
    };

    private final PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.d("onQueryPurchasesResponse billingResult: " + billingResult.getDebugMessage() + " purchases: " + purchases.toString());
                // Clearing first makes the list mirror only this response, leaving out items that
                // are not PURCHASED.
                allPurchases.clear();
                for (final Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        allPurchases.add(purchase);
                    }
                }
                purchaseHistoryIsReady(allPurchases);
            }
        }
    };

    /**
     * Receives results of launched flows; only PURCHASED items are acknowledged, and pending ones
     * are skipped.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                Logger.d("onPurchasesUpdated billingResult: " + billingResult.getDebugMessage() + " purchases: " + purchases.toString());
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        acknowledgePurchase(purchase);
                    }
                }
            } else {
                Logger.d("billingResult: " + billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Purchases that are already acknowledged are ignored, so somethingWasPurchased fires only for
     * new ones, right after the request is sent and before the acknowledgement response arrives.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params,acknowledgePurchaseResponseListener);
            Logger.d("sent acknowledgement");
            somethingWasPurchased(purchase);
        }
    }

    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener(){
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            Logger.d("acknowledgement was received");
        }
    };

    /**
     * Consumes each purchase from the last query so the product can be bought again; each result
     * arrives separately in consumeResponseListener, and allPurchases itself is left unchanged.
     */
    public void consumeAllPurchases() {
        Logger.d("consumeAllPurchases");
        if (!allPurchases.isEmpty()) {
            for (final Purchase purchase : allPurchases) {
                final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params, consumeResponseListener);
                Logger.d("consumed");
            }
        }
    }

    /**
     * Only logs the outcome; a failed consume is not retried.
     */
    private final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.d("purchase consumed: " + purchaseToken);
            } else {
                Logger.d("error purchase not consumed, purchaseToken: " + purchaseToken + " billingResult: " + billingResult.getDebugMessage());
            }
        }
    };
}
