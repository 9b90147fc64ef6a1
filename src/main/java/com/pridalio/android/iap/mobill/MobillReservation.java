/*
 * Read-only view of a reservation record returned as JSON, giving product id, store code, package
 * name, payment sequence and access token. Each getter reads its key from the wrapped JSONObject
 * and returns null when the key is absent or JSON null. equals, hashCode and toString use the text
 * serialized at construction.
 */
package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobillReservation {

    /**
     * Store code and package name are read from the JSON keys marketId and appId, not from keys
     * named after the getters.
     */
    private static final String productIdKey = "productId";
    private static final String marketIdKey = "marketId";
    private static final String appIdKey = "appId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String accessTokenKey = "accessToken";

    private final String jsonString;
    private final JSONObject jsonObject;

    /**
     * Only a parsed JSONObject is accepted; the text is captured here, so later edits to that
     * object change getter results but not equality.
     */
    MobillReservation(JSONObject jsonObject) {
        this.jsonString = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * 요청된 결제 예약 정보 상품 식별자
     * @return 결제 구매 예약 상품 식별자
     */
    public String getProductId() {
        String productId = null;

        if (!this.jsonObject.isNull(productIdKey)) {
            productId = this.jsonObject.optString(productIdKey, null);
        }

        return productId;
    }

    /**
     * 요청된 결제 예약 정보 스토어 식별자
     * @return 결제 구매 예약 스토어 식별자
     */
    public String getStoreCode() {
        String marketId = null;

        if (!this.jsonObject.isNull(marketIdKey)) {
            marketId = this.jsonObject.optString(marketIdKey, null);
        }

        return marketId;
    }

    /**
     * 요청된 결제 예약 정보 패키지명
     * @return 결제 구매 예약 패키지명
     */
    public String getPackageName() {
        String appId = null;

        if (!this.jsonObject.isNull(appIdKey)) {
            appId = this.jsonObject.optString(appIdKey, null);
        }

        return appId;
    }

    /**
     * 결제 예약된 정보
     * @return 결제 구매 예약 시퀀스
     */
    public String getPaymentSequence() {
        String paymentSeq = null;

        // Checking isNull first keeps a JSON null from coming back as the text "null" from
        // optString; a numeric value is returned as its decimal text.
        if (!this.jsonObject.isNull(paymentSeqKey)) {
            paymentSeq = this.jsonObject.optString(paymentSeqKey, null);
        }

        return paymentSeq;
    }

    /**
     * 요청된 결제 예약 정보 액세스 토큰
     * @return 결제 구매 예약 액세스 토큰
     */
    public String getAccessToken() {
        String accessToken = null;

        if (!this.jsonObject.isNull(accessTokenKey)) {
            accessToken = this.jsonObject.optString(accessTokenKey, null);
        }

        return accessToken;
    }

    /**
     * Yields null, after printing the stack trace, when formatting fails.
     */
    public String toJsonString(int indentSpaces) {
        String json = null;

        try {
            json = this.jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * hashCode and equals both use the captured text, so they stay consistent with each other.
     */
    @Override
    public int hashCode() {
        return this.jsonString.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MobillReservation object = (MobillReservation)o;
        return TextUtils.equals(this.jsonString, object.jsonString);
    }

    @Override
    public String toString() {
        return "MobillReservation: " + this.jsonString;
    }
}
