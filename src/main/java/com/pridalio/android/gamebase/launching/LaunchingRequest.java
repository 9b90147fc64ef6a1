/*
 * Holds the parameter set shared by the launching requests. The superclass gets the routing
 * values, then the constructor fills in app, device, locale and notice fields, most of them read
 * from GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase.launching;

import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

class LaunchingRequest extends WebSocketRequest {
    LaunchingRequest(final String apiId, final String userId, long lastCheckedNoticeTime, final String serverApiVersion,
            final String appId, final String accessToken, int retryCount) {
        // The first argument is always the literal "launching"; apiId is what tells the subclasses
        // apart.
        super("launching", apiId, serverApiVersion, appId, accessToken, retryCount);

        // The appId parameter comes from GamebaseSystemInfo, not from the appId constructor
        // argument, which only goes to the superclass.
        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        // The userId key is left out entirely when userId is null or "".
        if (!TextUtils.isEmpty(userId)) {
            putParameter("userId", userId);
        }
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        putParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        putParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        // Boxed to Long for putParameter and sent as given, so 0 is also sent.
        putParameter("lastCheckedNoticeTime", Long.valueOf(lastCheckedNoticeTime));

        // Read from encrypted preferences with a null default; termsVersion is added only when the
        // stored value is non-empty.
        final String termsVersion = PreferencesUtil.getEncryptedString("terms_version", null);
        if (!StringUtility.isNullOrEmpty(termsVersion)) {
            putParameter("termsVersion", termsVersion);
        }
    }
}
