/*
 * Parses a token record JSON object into read-only fields plus a ToastPushAgreement, and renders
 * them back as indented JSON text.
 */
package com.pridalio.android.push;

import com.pridalio.android.push.util.DateUtils;
import com.pridalio.android.push.util.ToStringUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
    private final String pushType;
    private final String token;
    private final String userId;
    private final String country;
    private final String language;
    private final String timeZone;
    private final ToastPushAgreement agreement;
    private Date activatedDateTime;

    /**
     * getString throws JSONException when any of these seven keys is missing, so construction
     * fails instead of leaving a field null.
     */
    public TokenInfo(JSONObject object) throws JSONException {
        pushType = object.getString("pushType"); //pushType
        token = object.getString("token"); //token
        userId = object.getString("uid"); //uid
        country = object.getString("country"); //country
        language = object.getString("language"); //language
        timeZone = object.getString("timezoneId"); //timezoneId
        activatedDateTime = DateUtils.dateFromIso8601String(object.getString("activatedDateTime")); //activatedDateTime

        // optBoolean gives false when the key is absent, so the notification agreement defaults to
        // off.
        boolean isAgreement = object.optBoolean("isNotificationAgreement");
        ToastPushAgreement.Builder builder = ToastPushAgreement.newBuilder(isAgreement);

        // For any language except "ko", both advertisement flags start allowed. For example, "en"
        // with no ad keys yields ads and night ads allowed, while "ko" keeps the builder's
        // defaults.
        if (!language.equals("ko")) {
            builder.setAllowAdvertisements(true);
            builder.setAllowNightAdvertisements(true);
        }

        // Explicit agreement keys override the language-based default in every language.
        if (object.has("isAdAgreement")) {
            builder.setAllowAdvertisements(object.getBoolean("isAdAgreement"));
        }
        if (object.has("isNightAdAgreement")) {
            builder.setAllowNightAdvertisements(object.getBoolean("isNightAdAgreement"));
        }

        agreement = builder.build();
    }

    public String getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public ToastPushAgreement getAgreement() {
        return agreement;
    }

    public Date getActivatedDateTime() {
        return activatedDateTime;
    }

    @Override
    public String toString() {
        try {
            // The output keys "userId" and "timeZone" differ from the parsed "uid" and
            // "timezoneId", so this text cannot be fed back into the constructor.
            return new JSONObject()
                .put("pushType", pushType)
                .put("token", token)
                .put("userId", userId)
                .put("country", country)
                .put("language", language)
                .put("timeZone", timeZone)
                .put("agreement", ToStringUtils.nestedToString(agreement))
                .put("activatedDateTime", activatedDateTime)
                .toString(2);
        } catch (JSONException e) {
            // Falls back to the default Object representation if building the JSON throws.
            return super.toString();
        }
    }
}
