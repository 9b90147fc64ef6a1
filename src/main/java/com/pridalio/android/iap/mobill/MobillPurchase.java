package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.iap.IapProduct.ProductType;
import com.pridalio.android.iap.IapPurchaseType;
import com.pridalio.android.iap.IapStoreCode;

/**
 * Read-only view over a purchase JSON object. Getters return null, 0 or 0.0 for a missing or
 * JSON-null field. Equality compares the text captured at construction, so the same fields in a
 * different key order are not equal.
 */
public class MobillPurchase {

    private static final String channelKey = "channel";
    private static final String appIdKey = "appId";
    private static final String marketIdKey = "marketId";
    private static final String userIdKey = "userId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String paymentIdKey = "paymentId";
    private static final String originalPaymentIdKey = "originalPaymentId";
    private static final String linkedPaymentIdKey = "linkedPaymentId";
    private static final String accessTokenKey = "accessToken";
    private static final String priceKey = "price";
    private static final String currencyKey = "currency";
    private static final String specialPurchaseTypeKey = "specialPurchaseType";
    private static final String purchaseTimeMillisKey = "purchaseTimeMillis";
    private static final String expiryTimeMillisKey = "expiryTimeMillis";
    private static final String developerPayloadKey = "developerPayload";

    /**
     * Keys in this list are left out of getExtras. A key constant added above must also be added
     * here, or its field will also appear as an extra.
     */
    private static final List<String> knownKeys = Arrays.asList(
            channelKey,
            appIdKey,
            marketIdKey,
            userIdKey,
            paymentSeqKey,
            productIdKey,
            productSeqKey,
            productTypeKey,
            paymentIdKey,
            linkedPaymentIdKey,
            originalPaymentIdKey,
            accessTokenKey,
            priceKey,
            currencyKey,
            specialPurchaseTypeKey,
            purchaseTimeMillisKey,
            expiryTimeMillisKey,
            developerPayloadKey
    );

    private final String jsonString;
    private final JSONObject jsonObject;

    /**
     * The text is taken once here. Later changes to the passed object affect the getters and
     * getExtras, but not equals, hashCode or toString.
     */
    MobillPurchase(JSONObject jsonObject) {
        this.jsonString = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    MobillPurchase(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * 요청된 결제 구매 정보 패키지명
     * @return 결제 구매 요청 패키지명
     */
    public String getPackageName() {
        String appId = null;

        // isNull covers both a missing key and a JSON null, so either gives null instead of the
        // text "null" that optString returns for a JSON null. The other string getters follow the
        // same pattern.
        if (!this.jsonObject.isNull(appIdKey)) {
            appId = this.jsonObject.optString(appIdKey, null);
        }

        return appId;
    }

    /**
     * 요청된 결제 구매 정보 스토어 코드
     * @return 스토어 코드. {@link StoreCode}
     */
    @IapStoreCode
    public String getStoreCode() {
        String marketId = null;

        if (!this.jsonObject.isNull(marketIdKey)) {
            marketId = this.jsonObject.optString(marketIdKey, null);
        }

        return marketId;
    }

    /**
     * 요청된 결제 구매 정보 구매한 사용자 ID
     * @return 구매 사용자 ID
     */
    public String getUserId() {
        String userId = null;

        if (!this.jsonObject.isNull(userIdKey)) {
            userId = this.jsonObject.optString(userIdKey, null);
        }

        return userId;
    }

    /**
     * 요청된 결제 구매 정보 결제 시퀀스
     * @return 결제 시퀀스
     */
    public String getPaymentSequence() {
        String paymentSeq = null;

        if (!this.jsonObject.isNull(paymentSeqKey)) {
            paymentSeq = this.jsonObject.optString(paymentSeqKey, null);
        }

        return paymentSeq;
    }

    /**
     * 요청된 결제 구매 정보 상품 ID
     * @return 결제 상품 ID
     */
    public String getProductId() {
        String productId = null;

        if (!this.jsonObject.isNull(productIdKey)) {
            productId = this.jsonObject.optString(productIdKey, null);
        }

        return productId;
    }

    /**
     * 요청된 결제 구매 정보 상품 시퀀스
     * @return 결제 상품 시퀀스
     */
    public String getProductSeq() {
        String productSeq = null;

        if (!this.jsonObject.isNull(productSeqKey)) {
            productSeq = this.jsonObject.optString(productSeqKey, null);
        }

        return productSeq;
    }

    /**
     * 요청된 결제 구매 정보 상품 타입
     * @return 결제 상품 타입. {@link ProductType}
     */
    @ProductType
    public String getProductType() {
        String productType = null;

        if (!this.jsonObject.isNull(productTypeKey)) {
            productType = this.jsonObject.optString(productTypeKey, null);
        }

        return productType;
    }

    /**
     * 요청된 결제 구매 정보 결제 식별자
     * @return 구매 결제 식별자
     */
    public String getPaymentId() {
        String paymentId = null;

        if (!this.jsonObject.isNull(paymentIdKey)) {
            paymentId = this.jsonObject.optString(paymentIdKey, null);
        }

        return paymentId;
    }

    /**
     * 요청된 결제 구매 정보 연결 결제 식별자
     * @return 구매 연결 결제 식별자
     */
    public String getLinkedPaymentId() {
        String linkedPaymentId = null;

        if (!this.jsonObject.isNull(linkedPaymentIdKey)) {
            linkedPaymentId = this.jsonObject.optString(linkedPaymentIdKey, null);
        }

        return linkedPaymentId;
    }

    /**
     * 요청된 결제 구매 정보 원결제 식별자
     * @return 구매 원결제 식별자
     */
    public String getOriginalPaymentId() {
        String originalPaymentId = null;

        if (!this.jsonObject.isNull(originalPaymentIdKey)) {
            originalPaymentId = this.jsonObject.optString(originalPaymentIdKey, null);
        }

        return originalPaymentId;
    }

    /**
     * 요청된 결제 구매 정보 액세스 토큰
     * @return 구매 액세스 토큰
     */
    public String getAccessToken() {
        String accessToken = null;

        if (!this.jsonObject.isNull(accessTokenKey)) {
            accessToken = this.jsonObject.optString(accessTokenKey, null);
        }

        return accessToken;
    }

    /**
     * 결제 금액
     * @return 결제 금액
     */
    public float getPrice() {
        float price = 0.0f;

        if (!this.jsonObject.isNull(priceKey)) {
            // Narrowed from double to float, so large amounts lose precision: 1234567.89 comes
            // back as 1234567.875. A value that is not a number gives 0.
            price = (float)this.jsonObject.optDouble(priceKey, 0.0f);
        }

        return price;
    }

    /**
     * 결제 금액의 통화 코드
     * @return 결제 금액의 통화 코드
     */
    public String getPriceCurrencyCode() {
        String currency = null;

        if (!this.jsonObject.isNull(currencyKey)) {
            currency = this.jsonObject.optString(currencyKey, null);
        }

        return currency;
    }

    /**
     * 구독 상품의 구매 타입
     * @return 특수 구매 유형. {@link SpecialPurchaseType} 또는 {@code null}
     */
    @IapPurchaseType
    public String getPurchaseType() {
        String specialPurchaseType = null;

        if (!this.jsonObject.isNull(specialPurchaseTypeKey)) {
            specialPurchaseType = this.jsonObject.optString(specialPurchaseTypeKey, null);
        }

        return specialPurchaseType;
    }

    /**
     * 구매 정보의 구매 시간 (milliseconds)
     * @return 구매 시간 (milliseconds)
     */
    public long getPurchaseTime() {
        long purchaseTimeMillis = 0L;

        if (!this.jsonObject.isNull(purchaseTimeMillisKey)) {
            // Missing, null and non-numeric values all give 0, so a returned 0 cannot be told
            // apart from an absent time.
            purchaseTimeMillis = this.jsonObject.optLong(purchaseTimeMillisKey, 0L);
        }

        return purchaseTimeMillis;
    }

    /**
     * 구매 정보의 만료 시간 (milliseconds)
     * (정보가 없으면 0을 반환함)
     * @return 만료 시간 (milliseconds)
     */
    public long getExpiryTime() {
        long expiryTimeMillis = 0L;

        if (!this.jsonObject.isNull(expiryTimeMillisKey)) {
            expiryTimeMillis = this.jsonObject.optLong(expiryTimeMillisKey, 0L);
        }

        return expiryTimeMillis;
    }

    /**
     * 요청된 결제 구매 정보 애플리케이션이 구매 시 입력한 developerPayload 문자열
     * @return developerPayload 문자열
     */
    public String getDeveloperPayload() {
        String developerPayload = null;

        if (!this.jsonObject.isNull(developerPayloadKey)) {
            developerPayload = this.jsonObject.optString(developerPayloadKey, null);
        }

        return developerPayload;
    }

    /**
     * 위에 열거된 결제 구매 정보 이외의 추가 결제 구매 정보
     * @return 추가 결제 구매 정보. 없으면 {@code null}
     * @throws JSONException JSON Parsing 실패
     */
    public Map<String, String> getExtras() throws JSONException {
        // Iterates every top-level key. Each value is read with getString, so non-string values
        // come back as text.
        Iterator<String> iterator = this.jsonObject.keys();
        // Stays null unless at least one unknown key exists, so callers get null rather than an
        // empty map.
        Map<String, String> extras = null;

        while (iterator.hasNext()) {
            String key = iterator.next();

            if (!knownKeys.contains(key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }

                extras.put(key, this.jsonObject.getString(key));
            }
        }

        return extras;
    }

    public String toJsonString(int indentSpaces) {
        String json = null;

        try {
            // Returns null when serialization fails. The stack trace is only printed.
            json = this.jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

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

        MobillPurchase object = (MobillPurchase)o;
        return TextUtils.equals(this.jsonString, object.jsonString);
    }

    @Override
    public String toString() {
        return "MobillPurchase: " + this.jsonString;
    }
}
