/*
 * Maps the library's product-type names onto Google Play Billing SKU types, tests fields of
 * purchases, and copies Play `SkuDetails` into the library's `IapProductDetails`. Each method is
 * static and stateless.
 */
package com.pridalio.android.iap.google.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.util.IapHelper;
import com.pridalio.android.util.TextUtil;

public class ProductUtil {

    /**
     * Maps the name to an index first, then groups indexes into SKU types: "AUTO_RENEWABLE"
     * becomes 3, which gives SUBS, and "NON_RENEWABLE" becomes 2, which gives INAPP. Any other
     * string throws `IllegalArgumentException`. A null argument makes the String switch throw
     * `NullPointerException`.
     */
    public static String toSkuType(String productType) {
        int skuTypeIdx;

        switch (productType) {
            case "CONSUMABLE":
                skuTypeIdx = 0;
                break;
            case "NON_CONSUMABLE":
                skuTypeIdx = 1;
                break;
            case "NON_RENEWABLE":
                skuTypeIdx = 2;
                break;
            case "AUTO_RENEWABLE":
                skuTypeIdx = 3;
                break;
            case "CONSUMABLE_AUTO_RENEWABLE":
                skuTypeIdx = 4;
                break;
            default:
                skuTypeIdx = -1;
        }

        switch (skuTypeIdx) {
            case 0:
                // falls through
            case 1:
                // falls through
            case 2:
                return BillingClient.SkuType.INAPP;

            case 3:
                // falls through
            case 4:
                return BillingClient.SkuType.SUBS;

            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    /**
     * True when `TextUtil.isEmpty` treats the Play order ID as empty.
     */
    public static boolean isMissingOrderId(Purchase purchase) {
        return TextUtil.isEmpty(purchase.getOrderId());
    }

    /**
     * The constant is the receiver, so a null purchase type gives false rather than an exception,
     * and the match ignores case.
     */
    public static boolean isPromo(IapPurchase purchase) {
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    /**
     * Only the PURCHASED state counts; a pending or unspecified purchase returns false.
     */
    public static boolean isPurchased(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * The price is stored twice: as a float derived from the micros by `IapHelper`, and as the raw
     * micros value. The localized price string is kept exactly as Play formats it.
     */
    public static IapProductDetails toProductDetails(IapProduct product,
                                                     SkuDetails sd) {
        return new IapProductDetails.Builder(product)
                .setProductId(sd.getSku())
                .setProductTitle(sd.getTitle())
                .setProductDescription(sd.getDescription())
                .setPrice(IapHelper.priceFloatValueOfMicros(sd.getPriceAmountMicros()))
                .setPriceAmountMicros(sd.getPriceAmountMicros())
                .setPriceCurrencyCode(sd.getPriceCurrencyCode())
                .setLocalizedPrice(sd.getPrice())
                .setSubscriptionPeriod(sd.getSubscriptionPeriod())
                .setFreeTrialPeriod(sd.getFreeTrialPeriod())
                .build();
    }

}
