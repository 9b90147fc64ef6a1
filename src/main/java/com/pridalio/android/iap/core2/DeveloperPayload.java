package com.pridalio.android.iap.core2;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * product에 대한 구매를 위한 설정 데이터를 정의하고 있다.
 *
 *  - DeveloperPayload : 클라이언트에서 구매 요청 및 완료를 위한 상품 타입과 시퀀스를 정의
 * */
public class DeveloperPayload {
    /**
     * These indices are what is written into the encoded payload, so changing a value breaks
     * decoding of payloads already encoded. typeNameFromIndex and typeIndexFromName must stay
     * exact inverses.
     */
    private static final int CONSUMABLE_INDEX = 0;
    private static final int NON_CONSUMABLE_INDEX = 1;
    private static final int AUTO_RENEWABLE_INDEX = 2;
    private static final int NON_RENEWABLE_INDEX = 3;
    private static final int CONSUMABLE_AUTO_RENEWABLE_INDEX = 4;

    private static final String TYPE_KEY = "type";
    private static final String SEQ_KEY = "seq";

    private final String productType;
    private final String paymentSequence;
    private final String encodedProfile;

    private DeveloperPayload(String encoded) throws JSONException {
        // Input that is not valid Base64 throws IllegalArgumentException, not JSONException. The
        // decoded bytes are read with the platform default charset.
        this(new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP))));
    }

    private DeveloperPayload(JSONObject json) throws JSONException {
        // A missing "type" or "seq" key throws JSONException. An index outside 0..4 throws
        // IllegalArgumentException instead.
        this(typeNameFromIndex(json.getInt(TYPE_KEY)), json.getString(SEQ_KEY));
    }

    private DeveloperPayload(String productType, String paymentSequence) throws JSONException {
        this.productType = productType;
        this.paymentSequence = paymentSequence;
        // This runs after both fields are set, because toJson reads them. The profile is rebuilt
        // from the fields, not copied from the decoded input. For example, type "CONSUMABLE" and
        // seq "abc" encode {"type":0,"seq":"abc"}.
        this.encodedProfile = new String(Base64.encode(toJson().toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * 상품의 정보를 반환한다.
     *
     * @return 상품 타입
     */
    public String getProductType() {
        return productType;
    }

    /**
     * 결제 시퀀스 정보를 반환한다.
     *
     * @return 결제 시퀀스 정보
     */
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 인코딩된 프로파일 정보를 반환한다.
     *
     * @return 상품의 인코딩된 프로파일 정보
     */
    public String getEncodedProfile() {
        return encodedProfile;
    }

    /**
     * 주어진 값과 인코딩된 프로파일 값이 일치하는지 여부를 반환한다.
     *
     * @param encodedProfile 인코딩된 프로파일
     * @return 일치하면 true, 일치하지 않으면 false
     */
    public boolean matchesEncoded(String encodedProfile) {
        // Comparison is against the rebuilt profile, and a null argument gives false.
        return this.encodedProfile.equals(encodedProfile);
    }

    private JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(TYPE_KEY, typeIndexFromName(productType))
                .putOpt(SEQ_KEY, paymentSequence);
    }

    /**
     * 상품의 프로파일을 Json 포맷 String으로 반환한다.
     *
     * @return String 포맷의 프로파일
     */
    public String toJsonString() {
        try {
            // Indented by 2 for display only; this is not the encoded form. On failure null is
            // returned, so toString then shows "IapProfile: null".
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapProfile: " + toJsonString();
    }

    private static String typeNameFromIndex(int number) {
        switch (number) {
            case CONSUMABLE_INDEX:
                return "CONSUMABLE";
            case NON_CONSUMABLE_INDEX:
                return "NON_CONSUMABLE";
            case AUTO_RENEWABLE_INDEX:
                return "AUTO_RENEWABLE";
            case NON_RENEWABLE_INDEX:
                return "NON_RENEWABLE";
            case CONSUMABLE_AUTO_RENEWABLE_INDEX:
                return "CONSUMABLE_AUTO_RENEWABLE";
            default:
                throw new IllegalArgumentException("Unknown product type index.");
        }
    }

    private static int typeIndexFromName(String name) {
        // Switching on a null name throws NullPointerException. An unrecognised name throws
        // IllegalArgumentException.
        switch (name) {
            case "CONSUMABLE":
                return CONSUMABLE_INDEX;
            case "NON_CONSUMABLE":
                return NON_CONSUMABLE_INDEX;
            case "AUTO_RENEWABLE":
                return AUTO_RENEWABLE_INDEX;
            case "NON_RENEWABLE":
                return NON_RENEWABLE_INDEX;
            case "CONSUMABLE_AUTO_RENEWABLE":
                return CONSUMABLE_AUTO_RENEWABLE_INDEX;
            default:
                throw new IllegalArgumentException("Unknown product type.");
        }
    }

    /**
     * 인코딩된 문자열을 로부터 DeveloperPayload를 생성한다.
     *
     * @param encoded   인코딩된 IAP 설정 정보
     * @return 구매를 위한 설정 정보
     * @throws JSONException 인코딩된 문자열을 DeveloperPayload로 변환하는 과정에서 발생되는 예외
     */
    public static DeveloperPayload fromEncoded(String encoded) throws JSONException {
        return new DeveloperPayload(encoded);
    }

    /**
     * DeveloperPayload을 생성하기 위한 빌더를 반환한다.
     *
     * @return 구매를 위한 설정 정보를 위해 사용되는 빌더
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 구매를 위한 설정 정보 빌더.
     */
    public static class Builder {
        private String productType;
        private String orderPayload;

        /**
         * 구매를 위한 상품 타입을 설정한다.
         *
         * @param productType   구매하려는 상품 타입
         * @return 구매를 위한 설정 정보를 위해 사용되는 빌더
         */
        public Builder setProductType(String productType) {
            this.productType = productType;

            return this;
        }

        /**
         * 구매를 위한 결제 시퀀스를 설정한다.
         *
         * @param orderPayload   결제 시퀀스
         * @return 구매를 위한 설정 정보를 위해 사용되는 빌더
         */
        public Builder setPaymentSequence(String orderPayload) {
            this.orderPayload = orderPayload;

            return this;
        }

        /**
         * {@link DeveloperPayload}를 빌드한다.
         *
         * @return 구매 설정 정보
         * @throws JSONException json 데이터를 변환하는 과정에서 발생되는 예외
         */
        public DeveloperPayload build() throws JSONException {
            // Only null or empty values are rejected here. An unknown product type still fails
            // with IllegalArgumentException in the constructor.
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(orderPayload, "Payment sequence cannot be null or empty.");

            return new DeveloperPayload(productType, orderPayload);
        }
    }
}
