/*
 * Holds the data sent to register a push token, built through the nested Builder. Start with
 * builder(token), optionally call from(TokenInfo) to carry over stored values, adjust fields with
 * the setters, then call build(). toJson() produces the request body and toString() the same
 * fields as indented text. An agreement must be set before either is called, because both read its
 * three flags.
 */
package com.pridalio.android.push.api;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.ToastPushAgreement;
import com.pridalio.android.push.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistration {
    /**
     * Tag passed to PushLog when toJson() fails.
     */
    private static final String TAG = DeviceRegistration.class.getSimpleName();

    private String token;
    /**
     * Previously registered token; sent only when not null.
     */
    private String oldToken;
    private ToastPushAgreement agreement;
    private String pushType;
    private String timezoneId;
    private String uid;
    private String country;
    private String language;
    private String deviceId;

    private DeviceRegistration(Builder builder) {
        this.oldToken = builder.oldToken;
        this.token = builder.token;
        this.agreement = builder.agreement;
        this.pushType = builder.pushType;
        this.timezoneId = builder.timezoneId;
        this.uid = builder.uid;
        this.country = builder.country;
        this.language = builder.language;
        this.deviceId = builder.deviceId;
    }

    public String getOldToken() {
        return oldToken;
    }

    public String getToken() {
        return token;
    }

    public ToastPushAgreement getAgreement() {
        return agreement;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public String getUid() {
        return uid;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return If serialization fails, return null.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.allowNotifications())
                    .put("isAdAgreement", agreement.allowAdvertisements())
                    .put("isNightAdAgreement", agreement.allowNightAdvertisements())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);
            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }
            return jsonObject;
        } catch (JSONException e) {
            PushLog.e(TAG, "fail to convert json object", e);
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.allowNotifications())
                    .put("isAdAgreement", agreement.allowAdvertisements())
                    .put("isNightAdAgreement", agreement.allowNightAdvertisements())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);
            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }
            return jsonObject.toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * The token given here is the new token; from() never overwrites it.
     */
    public static Builder builder(String token) {
        return new Builder(token);
    }

    public static class Builder {
        private String token;
        private String oldToken;
        private ToastPushAgreement agreement;
        private String pushType;
        private String timezoneId;
        private String uid;
        private String country;
        private String language;
        private String deviceId;

        private Builder(String token) {
            this.token = token;
        }

        public Builder setOldToken(String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        public Builder setAgreement(ToastPushAgreement agreement) {
            this.agreement = agreement;
            return this;
        }

        public Builder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder setTimezoneId(String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Copies seven fields from the stored info: pushType, agreement, country, language,
         * timezoneId, the user id as uid, and the stored token as oldToken. It never touches token
         * or deviceId. Setters called after from() override the copied values, while calling
         * from() after the setters overwrites those seven fields.
         */
        public Builder from(TokenInfo tokenInfo) {
            this.pushType = tokenInfo.getPushType();
            this.oldToken = tokenInfo.getToken();
            this.uid = tokenInfo.getUserId();

            this.agreement = tokenInfo.getAgreement();
            this.country = tokenInfo.getCountry();
            this.language = tokenInfo.getLanguage();
            this.timezoneId = tokenInfo.getTimeZone();

            return this;
        }

        /**
         * Performs no validation: unset fields stay null, and a null agreement only fails later in
         * toJson() or toString().
         */
        public DeviceRegistration build() {
            return new DeviceRegistration(this);
        }
    }
}
