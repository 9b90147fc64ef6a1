package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.protocol.IntentProtocol;
import com.pridalio.android.gamebase.base.web.protocol.MarketProtocol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebProtocolHandler implements WebProtocol {
    private static final String TAG = "WebProtocolHandler";

    /**
     * Keys come from makeKey. Values are the handler for that scheme and authority, and a later
     * setProtocol with the same key replaces the earlier handler.
     */
    private final Map<String, WebProtocol> mWebProtocolList = new ConcurrentHashMap<String, WebProtocol>();


    public WebProtocolHandler() {
        setProtocol(IntentProtocol.SCHEME, IntentProtocol.AUTHORITY, new IntentProtocol());
        setProtocol(MarketProtocol.SCHEME, MarketProtocol.AUTHORITY, new MarketProtocol());
    }

    public String makeKey(final String scheme, final String authority) {
        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(authority == null ? "" : authority);
        String key = sb.toString();
        key = key.toLowerCase();
        return key;
    }

    public void removeProtocol(final String scheme, final String authority) {
        String key = makeKey(scheme, authority);
        mWebProtocolList.remove(key);
    }

    public void setProtocol(final String scheme, final String authority, final WebProtocol protocol) {
        String key = makeKey(scheme, authority);
        mWebProtocolList.put(key, protocol);
    }

    /**
     * If the web scheme is matched, the request is processed.
     *
     * @param activity An activity
     * @param webView  WebView
     * @param url      Url
     * @return {@code true} if a registered protocol handled the request,
     * {@code false} otherwise.
     */
    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme()");
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String key = makeKey(uri.getScheme(), null);
        WebProtocol webProtocol = mWebProtocolList.get(key);
        if (webProtocol == null) {
            key = makeKey(uri.getScheme(), uri.getAuthority());
            webProtocol = mWebProtocolList.get(key);
        }
        Logger.v(TAG, "key: " + key);

        if (webProtocol != null) {
            return webProtocol.shouldHandleCustomScheme(activity, webView, url);
        } else {
            Logger.v(TAG, "Not found protocol");
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this object to the specified parcel.
     *
     * @param out   Parcel
     * @param flags Flag
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Set<String> keys = mWebProtocolList.keySet();
        Bundle bundle = new Bundle();
        for (String key : keys) {
            // Each handler is stored as a Parcelable under its composite key, so every registered
            // WebProtocol must be able to write itself to a parcel.
            bundle.putParcelable(key, mWebProtocolList.get(key));
        }
        out.writeBundle(bundle);
    }

    public void readFromParcel(Parcel out) {
        // This class loader is used to unmarshal the handler objects stored in the Bundle.
        Bundle bundle = out.readBundle(WebProtocolHandler.class.getClassLoader());
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            // put replaces any entry with the same key, so handlers read from the parcel override
            // the defaults that the constructor already added.
            mWebProtocolList.put(key, (WebProtocol) bundle.getParcelable(key));
        }
    }

    public static Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        public WebProtocolHandler createFromParcel(Parcel in) {
            // The constructor registers the two default handlers first. The result holds those
            // defaults plus every entry from the parcel, with parcel entries winning on equal
            // keys.
            WebProtocolHandler me = new WebProtocolHandler();
            me.readFromParcel(in);
            return me;
        }

        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };
}
