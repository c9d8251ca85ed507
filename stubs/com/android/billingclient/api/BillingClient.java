// Stand-in for the billing library (stubs/): no store service runs here. It is a small local store:
// it answers every call later on the main thread, as the store's service does, sells the products of
// catalogue.properties and keeps what was bought in the app's own SharedPreferences file
// "billing-stand-in". It answers unpaid: a purchase flow stays open, with nothing bought, until a
// test completes it with completePurchaseFlow().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int DEVELOPER_ERROR = 5;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static BillingClient openFlowClient;
    private static String openFlowSku;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context app;
    private final SharedPreferences store;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connecting = false;
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.app = context.getApplicationContext();
        this.store = context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; the billing library's build() throws IllegalArgumentException
         * when no listener is set or enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (connecting) {
            mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR, "already connecting")));
            return;
        }
        connecting = true;
        mainHandler.post(() -> {
            connecting = false;
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Neither this call nor the purchase calls below check ready; the billing library answers them
     * with SERVICE_DISCONNECTED while the client isn't connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (catalogue.containsKey(sku)) {
                details.add(new SkuDetails(sku, catalogue.getProperty(sku)));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * skuType is ignored, so every stored purchase comes back, where the billing library returns
     * only purchases of the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            String[] skuAndAcknowledged = ((String) entry.getValue()).split(",");
            purchases.add(new Purchase(skuAndAcknowledged[0], entry.getKey(), Boolean.parseBoolean(skuAndAcknowledged[1])));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /** Opens the purchase flow; nobody pays, so it ends with no purchase unless a test completes it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        openFlowClient = this;
        openFlowSku = params.getSkuDetails().getSku();
        return result(BillingResponseCode.OK, "");
    }

    /**
     * For tests only: the user of this app pays in its open purchase flow, and the app hears of it
     * as from a store. False when the app has no flow open.
     */
    public static boolean completePurchaseFlow(Context app) {
        BillingClient client = openFlowClient;
        openFlowClient = null;
        if (client == null || client.app != app.getApplicationContext()) {
            return false;
        }
        Purchase purchase = new Purchase(openFlowSku, UUID.randomUUID().toString(), false);
        client.store.edit().putString(purchase.getPurchaseToken(), openFlowSku + ",false").commit();
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        client.mainHandler.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return true;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        String skuAndAcknowledged = store.getString(token, null);
        if (skuAndAcknowledged != null) {
            store.edit().putString(token, skuAndAcknowledged.split(",")[0] + ",true").commit();
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        store.edit().remove(params.getPurchaseToken()).commit();
        mainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken()));
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }
}
