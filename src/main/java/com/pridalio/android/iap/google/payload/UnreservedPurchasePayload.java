package com.pridalio.android.iap.google.payload;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase payload that also carries the price amount and currency code.
 */
@SuppressWarnings("unused")
public class UnreservedPurchasePayload extends PurchasePayload {
    /**
     * These keys differ from the legacy "priceMicros" and "currency" keys, so legacy payloads must
     * go through LegacyPurchase or LegacyConsumable instead.
     */
    private static final String PRICE_AMOUNT_MICROS = "priceAmountMicros";
    private static final String PRICE_CURRENCY_CODE = "priceCurrencyCode";

    /**
     * The price is in micros: for example 1,990,000 micros is 1.99 in the currency unit.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Lets subclasses supply the price and currency directly instead of parsing them from JSON.
     */
    protected UnreservedPurchasePayload(String productType,
                                        long priceAmountMicros,
                                        String priceCurrencyCode,
                                        String userId) {
        super(productType, userId);

        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    private UnreservedPurchasePayload(JSONObject payloadObject) throws JSONException {
        super(payloadObject);

        // getLong throws JSONException when the key is missing or its value cannot be read as a
        // number.
        priceAmountMicros = payloadObject.getLong(PRICE_AMOUNT_MICROS);
        priceCurrencyCode = payloadObject.getString(PRICE_CURRENCY_CODE);
    }

    /**
     * The payload must be Base64 without line wrapping and decode to JSON holding productType,
     * userId, priceAmountMicros and priceCurrencyCode.
     */
    UnreservedPurchasePayload(String payload) throws JSONException {
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
    }

    /**
     * Gets the price amount micros.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Gets the price currency code.
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * Produces a JSONObject representation of this {@code UnreservedPurchasePayload}.
     *
     * @throws JSONException if an error occurs during the creation of the {@code JSONObject}.
     */
    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt(PRICE_AMOUNT_MICROS, priceAmountMicros)
                .putOpt(PRICE_CURRENCY_CODE, priceCurrencyCode);
    }

    /**
     * Produces a human-readable JSON string representation of this {@code UnreservedPurchasePayload}.
     */
    @Override
    public String toString() {
        return "UnreservedPurchasePayload: " + toPrettyJsonString();
    }
}
