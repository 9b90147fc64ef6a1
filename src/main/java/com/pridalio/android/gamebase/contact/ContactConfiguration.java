package com.pridalio.android.gamebase.contact;

import java.util.HashMap;
import java.util.Map;

/**
 * 고객 센터 설정을 담당하는 클래스입니다.<br>
 */
public class ContactConfiguration {
    private String          mUserName;
    private Map<String, String> mExtraData;
    private String          mAdditionalURL;

    /**
     * Builder 생성자
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 상담URL에 추가할 값들을 반환한다.<br>
     * Get the value to be added to the customer center URL.
     */
    public String getAdditionalURL() {
        return mAdditionalURL;
    }

    /**
     * 지정된 사용자 데이터를 반환한다.<br>
     * Retrieves data that has been specified as user data.
     */
    public Map<String, String> getExtraData() {
        // Never returns null. When no map was set, each call returns a new empty map, so writes to
        // it are not kept.
        if (mExtraData == null)
            return new HashMap<String, String>();

        return mExtraData;
    }

    /**
     * 지정된 사용자 이름을 반환한다.<br>
     * Retrieves data specified as user name.
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Copies the builder's current values. Setter calls made after build() do not change this
     * instance. The extra data map is stored as the same reference, not copied.
     */
    private ContactConfiguration(Builder builder) {
        mUserName = builder.mUserName;
        mExtraData = builder.mExtraData;
        mAdditionalURL = builder.mAdditionalURL;
    }

    public static class Builder {
        private String          mUserName = null;
        private Map<String, String> mExtraData = null;
        private String          mAdditionalURL = null;

        /**
         * Can be called more than once; each call takes a snapshot of the builder's values at that
         * moment.
         */
        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }

        /**
         * @brief 상담URL에 추가할 값들을 설정한다.<br>
         *        Set the value to be added to the customer center URL.
         * @param additionalURL 상담 URL에 추가될 문자열.<br>
         *                      String to be added to the customer center URL.
         */
        public Builder setAdditionalURL(String additionalURL) {
            this.mAdditionalURL = additionalURL;
            return this;
        }

        /**
         * @brief 고객센터에 전달할 데이터를 설정한다.<br>
         *        Set the data to be delivered to customer center.
         * @param extraData 고객센터에 전달할 데이터 Map.<br>
         *                  Data map to be delivered to customer center.
         */
        public Builder setExtraData(Map<String, String> extraData) {
            this.mExtraData = extraData;
            return this;
        }

        /**
         * @brief 고객센터에 전달할 사용자 이름을 설정한다.<br>
         *        Set the user's name to be delivered to customer center.
         * @param userName 고객센터에 전달할 사용자 이름.<br>
         *                 User name to be delivered to customer center.
         */
        public Builder setUserName(String userName) {
            mUserName = userName;
            return this;
        }

        private Builder() {
        }
    }

}
