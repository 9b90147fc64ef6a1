/*
 * Read-only view of one product record parsed from JSON, exposing id, sequence, type, name and
 * activation state. Each getter looks up its key on the wrapped JSONObject and returns null, or
 * false for isActivated, when the key is absent or JSON null. The text serialized at construction
 * drives equals, hashCode and toString.
 */
package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.iap.IapProduct.ProductType;

public class MobillProductDetails {

    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String productNameKey = "productName";
    private static final String usingStatusKey = "usingStatus";

    private final String jsonString;
    private final JSONObject jsonObject;

    /**
     * The text is captured once here, so later changes to the passed JSONObject affect the getters
     * but not equals or hashCode.
     */
    MobillProductDetails(JSONObject jsonObject) {
        this.jsonString = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    MobillProductDetails(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * 상품 ID
     * @return 상품 ID
     */
    public String getId() {
        String productId = null;

        // isNull is true both for a missing key and for JSON null, so both yield null rather than
        // the text "null" from optString; a numeric value such as 123 comes back as "123".
        if (!this.jsonObject.isNull(productIdKey)) {
            productId = this.jsonObject.optString(productIdKey, null);
        }

        return productId;
    }

    /**
     * 상품 시퀀스
     * @return 상품 시퀀스
     */
    public String getSequence() {
        String productSeq = null;

        if (!this.jsonObject.isNull(productSeqKey)) {
            productSeq = this.jsonObject.optString(productSeqKey, null);
        }

        return productSeq;
    }

    /**
     * 상품의 타입
     * @return 상품 타입. {@link ProductType}
     */
    @ProductType
    public String getType() {
        String productType = null;

        if (!this.jsonObject.isNull(productTypeKey)) {
            productType = this.jsonObject.optString(productTypeKey, null);
        }

        return productType;
    }

    /**
     * 상품의 이름
     * @return 상품 이름
     */
    public String getTitle() {
        String productName = null;

        if (!this.jsonObject.isNull(productNameKey)) {
            productName = this.jsonObject.optString(productNameKey, null);
        }

        return productName;
    }

    /**
     * 구독상품 사용 여부
     * @return 구독상품 사용 여부. 사용 상태 정보가 없으면 {@code false}입니다.
     */
    public boolean isActivated() {
        String usingStatus = null;

        if (!this.jsonObject.isNull(usingStatusKey)) {
            usingStatus = this.jsonObject.optString(usingStatusKey, null);
        }

        // Only a usingStatus of "USE" in any letter case, such as "use", counts as activated; any
        // other value or a missing one gives false.
        return (usingStatus != null && usingStatus.equalsIgnoreCase("USE")) ? true : false;
    }

    /**
     * Returns null after printing the stack trace if formatting throws JSONException.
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

        MobillProductDetails object = (MobillProductDetails)o;
        // Equality compares the captured text, so the same fields serialized in a different key
        // order are not equal.
        return TextUtils.equals(this.jsonString, object.jsonString);
    }

    @Override
    public String toString() {
        return "MobillProductDetails: " + this.jsonString;
    }
}
