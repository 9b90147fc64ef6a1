package com.pridalio.android.gamebase.imagenotice.request;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * Asks the gateway for the image notices to show on this device: the page list, the domain the
 * pages are served from and the footer height.
 */
public class ImageNoticeRequest extends WebSocketRequest {
    public static final String API_NAME = "getImageNotices";

    public ImageNoticeRequest() {
        // The access token and user ID are read at construction, so create a fresh request each
        // time instead of reusing one.
        super("launching", API_NAME, GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(), Gamebase.getAccessToken(), 0);

        // appId is sent both in the request header arguments and as a parameter.
        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        putParameter("userId", Gamebase.getUserID());
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
    }
}
