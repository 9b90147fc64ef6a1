/*
 * Collects audit fields for one task log entry into a string map keyed by IapAuditFields names,
 * which TaskLogger2 reads through getFields and copies into its JSON line. Every with method
 * writes into the same map, so a later call overwrites a key an earlier call set. build returns
 * the builder itself, not a copy.
 */
package com.pridalio.android.iap.google.log;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapSubscriptionStatus;
import com.pridalio.android.iap.audit.IapAuditFields;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 작업 로그에 덧붙일 세부 정보를 모읍니다. 키는 {@link IapAuditFields} 의 이름을 씁니다.
 */
public class LogEntryBuilder {

    /**
     * Values may be null here; TaskLogger2 adds them with putOpt, so a null value never reaches
     * the log line.
     */
    private final Map<String, String> fields = new HashMap<>();

    private LogEntryBuilder() {
    }

    public static LogEntryBuilder newBuilder() {
        return new LogEntryBuilder();
    }

    public LogEntryBuilder withProductId(String productId) {
        fields.put(IapAuditFields.PRODUCT_ID, productId);
        return this;
    }

    public LogEntryBuilder withIapProduct(IapProduct product) {
        // Dereferences product, so a null product throws NullPointerException; activation is
        // stored as the text true or false.
        fields.put(IapAuditFields.PRODUCT_ID, product.getProductId());
        fields.put(IapAuditFields.PRODUCT_SEQ, product.getProductSequence());
        fields.put(IapAuditFields.PRODUCT_TYPE, product.getProductType());
        fields.put(IapAuditFields.PRODUCT_ACTIVATED, String.valueOf(product.isActivated()));
        return this;
    }

    public LogEntryBuilder withProductDetails(IapProductDetails productDetails) {
        // Details are recorded only through the product fields, so nothing beyond what
        // withIapProduct writes is kept.
        withIapProduct(productDetails);
        return this;
    }

    public LogEntryBuilder withReservation(IapReservation reservation) {
        // String.valueOf turns a null reservation into the text null instead of failing; the list
        // methods below behave the same way.
        fields.put(IapAuditFields.RESERVATION, String.valueOf(reservation));
        return this;
    }

    public LogEntryBuilder withPurchase(Purchase purchase) {
        // Writes the same PRODUCT_ID key as withProductId and withIapProduct, and whichever of
        // these runs last wins.
        fields.put(IapAuditFields.PRODUCT_ID, purchase.getSku());
        fields.put(IapAuditFields.PURCHASE_STATE, String.valueOf(purchase.getPurchaseState()));
        fields.put(IapAuditFields.RECEIPT, purchase.getOriginalJson());
        return this;
    }

    public LogEntryBuilder withIapPurchase(IapPurchase purchase) {
        fields.put(IapAuditFields.PRODUCT_ID, purchase.getProductId());
        fields.put(IapAuditFields.PAYMENT_SEQ, purchase.getPaymentSequence());
        fields.put(IapAuditFields.PURCHASE, String.valueOf(purchase));
        return this;
    }

    public LogEntryBuilder withIapPurchases(List<IapPurchase> purchases) {
        fields.put(IapAuditFields.PURCHASES, String.valueOf(purchases));
        return this;
    }

    public LogEntryBuilder withProductDetailsList(List<IapProductDetails> productDetailsList) {
        fields.put(IapAuditFields.VALID_PRODUCT_LIST, String.valueOf(productDetailsList));
        return this;
    }

    public LogEntryBuilder withInvalidProducts(List<IapProduct> invalidProducts) {
        fields.put(IapAuditFields.INVALID_PRODUCT_LIST, String.valueOf(invalidProducts));
        return this;
    }

    public LogEntryBuilder withSubscriptionsStatus(List<IapSubscriptionStatus> statuses) {
        fields.put(IapAuditFields.SUBSCRIPTIONS_STATUS, String.valueOf(statuses));
        return this;
    }

    /**
     * 모은 정보를 그대로 가진 이 객체를 반환합니다.
     */
    public LogEntryBuilder build() {
        return this;
    }

    /**
     * Returns the live map, so fields added after this call still show in it.
     */
    Map<String, String> getFields() {
        return fields;
    }
}
