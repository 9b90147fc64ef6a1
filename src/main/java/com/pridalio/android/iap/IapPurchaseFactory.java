/*
 * Maps a MobillPurchase onto an IapPurchase. It reads the required values first and throws the
 * matching IapExceptions constant for the first missing one. It then copies the required and
 * optional values into IapPurchase.Builder, turning a JSONException from the source getters into
 * an IapException.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillPurchase;
import com.pridalio.android.util.TextUtil;

import org.json.JSONException;

public class IapPurchaseFactory {

    /**
     * {@link MobillPurchase} 를 파싱하여 {@link IapPurchase} 객체를 생성한다.
     *
     * @param purchase Purchase.
     * @return IapPurchase 객체.
     * @throws IapException 필수 데이터가 유효하지 않은 경우.
     */
    public static IapPurchase newPurchase(MobillPurchase purchase) throws IapException {
        String storeCode = purchase.getStoreCode();

        String paymentId = purchase.getPaymentId();
        String paymentSequence = purchase.getPaymentSequence();

        String productId = purchase.getProductId();
        String productSeq = purchase.getProductSeq();

        String productType = purchase.getProductType();
        String userId = purchase.getUserId();

        String priceCurrencyCode = purchase.getPriceCurrencyCode();
        String accessToken = purchase.getAccessToken();

        // The order decides which error is thrown when several values are missing: a purchase with
        // no store code and no user ID throws NULL_STORE_CODE. paymentId is read but not checked
        // here.
        if (TextUtil.isEmpty(storeCode)) {
            throw IapExceptions.NULL_STORE_CODE;
        } else if (TextUtil.isEmpty(paymentSequence)) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        } else if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        } else if (TextUtil.isEmpty(productSeq)) {
            throw IapExceptions.NULL_PRODUCT_SEQUENCE;
        } else if (TextUtil.isEmpty(productType)) {
            throw IapExceptions.NULL_PRODUCT_TYPE;
        } else if (TextUtil.isEmpty(userId)) {
            throw IapExceptions.NULL_USER_ID;
        } else if (priceCurrencyCode == null) {
            throw IapExceptions.NULL_PRICE_CURRENCY_CODE;
        } else if (accessToken == null) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }

        // Java allows the catch below only because some getter called in this block declares
        // JSONException. Price, purchase type, times, payload and extras are read here without
        // earlier checks.
        try {
            return IapPurchase.newBuilder()
                    .setStoreCode(storeCode)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(purchase.getOriginalPaymentId())
                    .setLinkedPaymentId(purchase.getLinkedPaymentId())
                    .setPaymentSequence(paymentSequence)
                    .setProductId(productId)
                    .setProductSeq(productSeq)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(purchase.getPrice())
                    .setPriceCurrencyCode(priceCurrencyCode)
                    .setAccessToken(accessToken)
                    .setPurchaseType(purchase.getPurchaseType())
                    .setPurchaseTime(purchase.getPurchaseTime())
                    .setExpiryTime(purchase.getExpiryTime())
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .setExtras(purchase.getExtras())
                    .build();
        } catch (JSONException e) {
            // Wraps the JSON failure through IapExceptions.newJsonParsingError, so callers of this
            // method only deal with IapException.
            throw IapExceptions.newJsonParsingError(e);
        }
    }
}
