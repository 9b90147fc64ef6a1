// Plain stand-in for the Google Play store behind the billing library (not rebuilt here). It lists
// the products a test or the example gives it and keeps the purchases it made per sku type. A
// purchase flow answers USER_CANCELED (unpaid) unless the caller's own call to payNextPurchase()
// lets the next flow go through, and a test's own redeemPromotionCode() adds a paid promotion
// purchase made outside the app; nothing else can make a purchase paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one static catalogue and purchase list, guarded by the class lock, that every Client
 * shares. Client callbacks read and change them through pay, ownedOfType, acknowledge and consume,
 * so reset() clears what all clients see at once.
 */
public final class BillingStandIn {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int paidFlows;
    private static int orderCount;

    private BillingStandIn() {
    }

    /** Lists a product with its store price, e.g. ("gem_100", "inapp", 1200000000L, "KRW"). */
    public static synchronized void addProduct(String sku, String skuType, long priceAmountMicros,
                                               String currency) {
        try {
            products.put(sku, new SkuDetails(new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("title", sku)
                    .put("description", sku)
                    .put("price", currency + " " + priceAmountMicros / 1000000.0)
                    .put("priceAmountMicros", priceAmountMicros)
                    .put("priceCurrencyCode", currency)
                    .toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lets the next purchase flow be paid; without this call every flow ends unpaid. */
    public static synchronized void payNextPurchase() {
        paidFlows++;
    }

    /**
     * A promotion code redeemed at the store for a listed product: a paid purchase that no purchase
     * flow of the app made, so it carries no order id and no account of the app. Only a test's own
     * call makes one.
     */
    public static synchronized void redeemPromotionCode(String sku) throws JSONException {
        orderCount++;
        owned.add(new Purchase(new JSONObject()
                .put("packageName", "")
                .put("productId", sku)
                .put("type", products.get(sku).getType())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("purchaseToken", "promo." + orderCount + "." + System.nanoTime())
                .put("acknowledged", false)
                .toString(), "signature." + orderCount));
    }

    /** The purchases the store holds (paid and not consumed). */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Forgets products, purchases and permissions. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        paidFlows = 0;
    }

    private static synchronized Purchase pay(BillingFlowParams params) throws JSONException {
        if (paidFlows == 0) {
            return null;
        }
        paidFlows--;
        orderCount++;
        SkuDetails details = params.getSkuDetails();
        JSONObject json = new JSONObject()
                .put("orderId", "ORDER." + orderCount)
                .put("packageName", "")
                .put("productId", details.getSku())
                .put("type", details.getType())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("purchaseToken", "token." + orderCount + "." + System.nanoTime())
                .put("acknowledged", false)
                .putOpt("obfuscatedAccountId", params.getObfuscatedAccountId())
                .putOpt("obfuscatedProfileId", params.getObfuscatedProfileId());
        Purchase purchase = new Purchase(json.toString(), "signature." + orderCount);
        owned.add(purchase);
        return purchase;
    }

    private static synchronized List<Purchase> ownedOfType(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (typeOf(purchase).equals(skuType)) {
                list.add(purchase);
            }
        }
        return list;
    }

    private static String typeOf(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("type", BillingClient.SkuType.INAPP);
        } catch (JSONException e) {
            return BillingClient.SkuType.INAPP;
        }
    }

    private static synchronized int indexOfToken(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(token)) {
                return i;
            }
        }
        return -1;
    }

    private static synchronized int acknowledge(String token) throws JSONException {
        int index = indexOfToken(token);
        if (index < 0) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        Purchase purchase = owned.get(index);
        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
        owned.set(index, new Purchase(json.toString(), purchase.getSignature()));
        return BillingClient.BillingResponseCode.OK;
    }

    private static synchronized int consume(String token) {
        int index = indexOfToken(token);
        if (index < 0) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        owned.remove(index);
        return BillingClient.BillingResponseCode.OK;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The billing client the builder returns. */
    static final class Client extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Reports setup OK at once, on the caller's thread; the real client binds to the Play
            // service and answers later.
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        }

        /**
         * Does nothing here, so calls still work after it; the real client closes its service
         * connection.
         */
        @Override
        public void endConnection() {
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            final Purchase purchase;
            try {
                purchase = pay(params);
            } catch (JSONException e) {
                return result(BillingResponseCode.ERROR, e.getMessage());
            }
            // No purchase screen opens. The outcome is posted to the main looper, so the listener
            // runs only after this method has returned OK, even for an unpaid flow.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (purchase == null) {
                        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Not paid."), null);
                    } else {
                        List<Purchase> purchases = new ArrayList<>();
                        purchases.add(purchase);
                        listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
                    }
                }
            });
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> list = new ArrayList<>();
            synchronized (BillingStandIn.class) {
                for (String sku : params.getSkusList()) {
                    SkuDetails details = products.get(sku);
                    if (details != null && details.getType().equals(params.getSkuType())) {
                        list.add(details);
                    }
                }
            }
            // The listener runs synchronously here, before querySkuDetailsAsync returns; the real
            // client answers asynchronously.
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), ownedOfType(skuType));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // This also answers before returning, unlike the real asynchronous consume.
            listener.onConsumeResponse(result(consume(params.getPurchaseToken()), ""), params.getPurchaseToken());
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                        AcknowledgePurchaseResponseListener listener) {
            int code;
            try {
                code = acknowledge(params.getPurchaseToken());
            } catch (JSONException e) {
                code = BillingResponseCode.ERROR;
            }
            listener.onAcknowledgePurchaseResponse(result(code, ""));
        }
    }
}
