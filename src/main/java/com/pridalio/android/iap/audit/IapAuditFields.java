/*
 * Key names under which in-app purchase audit log records store their values, added to the keys
 * inherited from BaseFields. The key string, not the constant name, is what ends up in a record.
 */
package com.pridalio.android.iap.audit;

import com.pridalio.android.fields.BaseFields;

/**
 * 인앱 감사 로그에서 사용되는 필드들을 정의한다.
 */
public class IapAuditFields extends BaseFields {

    public static final String SOURCE = "source";
    public static final String TASK = "task";
    public static final String ACTION = "action";
    public static final String APP_KEY = "appKey";
    public static final String PAYMENT_SEQ = "paymentSeq";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MESSAGE = "errorMessage";
    /**
     * Here the written keys differ from the constant names: VALID_PRODUCT_LIST writes "products"
     * while INVALID_PRODUCT_LIST writes "invalidProducts".
     */
    public static final String VALID_PRODUCT_LIST = "products";
    public static final String INVALID_PRODUCT_LIST = "invalidProducts";
    /**
     * PAYMENT_ID and PRODUCT_ID end in an upper-case ID, unlike the camel-case Seq keys, so any
     * code that matches keys by exact string must keep this casing.
     */
    public static final String PAYMENT_ID = "paymentID";
    public static final String STORE_CODE = "storeCode";
    public static final String SERVICE_ZONE = "serviceZone";
    public static final String PRODUCT_ID = "productID";
    public static final String PRODUCT_SEQ = "productSeq";
    public static final String PRODUCT_TYPE = "productType";
    public static final String IS_PROMOTION = "isPromotion";
    /**
     * The values from here through RESERVATION, except DEVELOPER_PAYLOAD, carry a "txt" prefix
     * that the constant names lack.
     */
    public static final String PURCHASE = "txtPurchase";
    public static final String PURCHASES = "txtPurchases";
    public static final String RECEIPT = "txtReceipt";
    public static final String STACK_TRACE = "txtStackTrace";
    public static final String SUBSCRIPTIONS_STATUS = "txtSubscriptionsStatus";
    public static final String DEVELOPER_PAYLOAD = "developerPayload";
    public static final String RESERVATION = "txtReservation";
    public static final String DETAIL_ERROR_CODE = "detailErrorCode";
    public static final String DETAIL_ERROR_MESSAGE = "detailErrorMessage";
    public static final String PURCHASE_STATE = "purchaseState";
    public static final String PRODUCT_ACTIVATED = "productActivated";
}
