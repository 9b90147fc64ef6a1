/*
 * Turns a MobillSubscriptionStatus into an IapSubscriptionStatus. It first reads the fields and
 * rejects a missing required one by throwing the matching prebuilt IapException. It then copies
 * every field into the IapSubscriptionStatus builder and translates the status name into a numeric
 * code through statusCode. All of it is static and keeps no state between calls.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillSubscriptionStatus;
import com.pridalio.android.util.TextUtil;

import org.json.JSONException;

public class IapSubscriptionStatusFactory {

    /**
     * Status names matched by statusCode; interface fields are implicitly static final
     * compile-time constants, which is what lets them serve as switch case labels.
     */
    public interface SubscriptionStatuses {
        String purchased = "PURCHASED";
        String repurchased = "REPURCHASED";
        String restarted = "RESTARTED";
        String pending = "PENDING";
        String renewed = "RENEWED";
        String recovered = "RECOVERED";
        String pauseScheduled = "PAUSE_SCHEDULED";
        String paused = "PAUSED";
        String revoked = "REVOKED";
        String canceledSubscription = "CANCELED_SUBSCRIPTION";
        String onHold = "ON_HOLD";
        String inGrace = "IN_GRACE";
        String expired = "EXPIRED";
    }

    public static IapSubscriptionStatus newSubscriptionStatus(MobillSubscriptionStatus subscriptionStatus) throws IapException {
        String storeCode = subscriptionStatus.getStoreCode();
        String paymentId = subscriptionStatus.getPaymentId();
        String paymentSequence = subscriptionStatus.getPaymentSequence();
        String productId = subscriptionStatus.getProductId();
        String productSeq = subscriptionStatus.getProductSeq();
        String productType = subscriptionStatus.getProductType();
        String userId = subscriptionStatus.getUserId();
        String priceCurrencyCode = subscriptionStatus.getPriceCurrencyCode();
        String accessToken = subscriptionStatus.getAccessToken();

        // Make sure that required fields are set.
        if (TextUtil.isEmpty(storeCode)) {
            throw IapExceptions.NULL_STORE_CODE;
        }
        // Checks run in order, so the first missing field decides the exception: with both
        // storeCode and userId empty, NULL_STORE_CODE is thrown. paymentId is read but never
        // checked, so it may reach the builder as null.
        if (TextUtil.isEmpty(paymentSequence)) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        }
        if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        }
        if (TextUtil.isEmpty(productSeq)) {
            throw IapExceptions.NULL_PRODUCT_SEQUENCE;
        }
        if (TextUtil.isEmpty(productType)) {
            throw IapExceptions.NULL_PRODUCT_TYPE;
        }
        if (TextUtil.isEmpty(userId)) {
            throw IapExceptions.NULL_USER_ID;
        }
        // Unlike the six fields above, these two are only null-checked, so an empty price currency
        // code or access token passes.
        if (priceCurrencyCode == null) {
            throw IapExceptions.NULL_PRICE_CURRENCY_CODE;
        }
        if (accessToken == null) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }

        try {
            // The raw status string is kept both as the description and as the source of the code.
            // An unrecognised status therefore keeps its text while its code becomes 9999.
            return IapSubscriptionStatus.newBuilder()
                    .setStoreCode(storeCode)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(subscriptionStatus.getOriginalPaymentId())
                    .setPaymentSequence(paymentSequence)
                    .setProductId(productId)
                    .setProductSeq(productSeq)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(subscriptionStatus.getPrice())
                    .setPriceCurrencyCode(priceCurrencyCode)
                    .setAccessToken(accessToken)
                    .setPurchaseType(subscriptionStatus.getPurchaseType())
                    .setPurchaseTime(subscriptionStatus.getPurchaseTime())
                    .setExpiryTime(subscriptionStatus.getExpiryTime())
                    .setDeveloperPayload(subscriptionStatus.getDeveloperPayload())
                    .setStatusCode(statusCode(subscriptionStatus.getSubscriptionStatus()))
                    .setStatusDescription(subscriptionStatus.getSubscriptionStatus())
                    .setExtras(subscriptionStatus.getExtras())
                    .build();
        } catch (JSONException e) {
            // Only the builder chain sits inside the try, so this turns a JSON failure during
            // building into the library's own parsing-error exception for the caller.
            throw IapExceptions.newJsonParsingError(e);
        }
    }

    // Maps a subscription status name to its numeric status code; unknown or pending is 9999.
    private static int statusCode(String status) {
        // Needed because a String switch on null would throw NullPointerException; null ends up
        // with the same 9999 as pending and unknown names.
        if (null == status) {
            return 9999;
        }

        // String switch compares with equals, so matching is case-sensitive: "purchased" in lower
        // case falls to default and yields 9999.
        switch (status) {
            case SubscriptionStatuses.purchased :
            case SubscriptionStatuses.repurchased :
            case SubscriptionStatuses.restarted :
            case SubscriptionStatuses.renewed :
            case SubscriptionStatuses.recovered :
            case SubscriptionStatuses.pauseScheduled :
                // Fall-through gives all six active-style statuses the same code 0, e.g. both
                // RENEWED and PAUSE_SCHEDULED map to 0.
                return 0;
            case SubscriptionStatuses.pending :
                return 9999;
            case SubscriptionStatuses.canceledSubscription :
                return 3;
            case SubscriptionStatuses.onHold :
                return 5;
            case SubscriptionStatuses.inGrace :
                return 6;
            case SubscriptionStatuses.paused :
                return 10;
            case SubscriptionStatuses.revoked :
                return 12;
            case SubscriptionStatuses.expired :
                return 13;
            default :
                return 9999;
        }
    }

}
