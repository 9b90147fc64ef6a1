package com.pridalio.android.iap.google.payload;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase payload that also carries an app key and a payment sequence.
 */
public class ReservedPurchasePayload extends PurchasePayload {
    private static final String APP_KEY = "appKey";
    private static final String PAYMENT_SEQ = "paymentSeq";

    private final String appKey;
    private final String paymentSeq;

    /**
     * The payload must be Base64 without line wrapping and decode to JSON containing productType,
     * userId, appKey and paymentSeq.
     */
    ReservedPurchasePayload(String payload) throws JSONException {
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
    }

    private ReservedPurchasePayload(JSONObject payloadObject) throws JSONException {
        super(payloadObject);

        // Read after the base fields, so a missing productType or userId fails before the app key
        // and payment sequence are checked.
        appKey = payloadObject.getString(APP_KEY);
        paymentSeq = payloadObject.getString(PAYMENT_SEQ);
    }

    /**
     * Gets the app key.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets the payment sequence.
     */
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * Produces a JSONObject representation of this {@code ReservedPurchasePayload}.
     *
     * @throws JSONException if an error occurs during the creation of the {@code JSONObject}
     */
    @Override
    protected JSONObject toJson() throws JSONException {
        // Adds the app key and payment sequence to the base JSON; null values are left out by
        // putOpt.
        return super.toJson()
                .putOpt(APP_KEY, appKey)
                .putOpt(PAYMENT_SEQ, paymentSeq);
    }

    /**
     * Produces a human-readable JSON string representation of this {@code ReservedPurchasePayload}.
     */
    @Override
    public String toString() {
        // Can print "null" after the prefix when toPrettyJsonString fails.
        return "ReservedPurchasePayload: " + toPrettyJsonString();
    }
}
