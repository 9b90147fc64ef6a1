/*
 * Opens "market" scheme URLs by turning the URL into an Intent and starting an activity for it. It
 * returns false when the URL has a different scheme, cannot be parsed, or no activity accepts the
 * intent. The class holds no state, so parceling writes nothing and CREATOR simply builds a new
 * instance.
 */
package com.pridalio.android.gamebase.base.web.protocol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocol;

import java.net.URISyntaxException;

public class MarketProtocol implements WebProtocol {
    public static final String SCHEME = "market";
    public static final String AUTHORITY = "";

    /**
     * Processes Market URIs.
     *
     * @param activity An Android activity object.
     * @param webView  The webView object hosted by the activity.
     * @param url      Market URI
     * @return {@code true}: If the Market URI was opened, {@code false} otherwise.
     */
    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d("MarketProtocol", "shouldHandleCustomScheme(" + url + ")");
        Preconditions.checkNotNull(url, "url");
        Uri uri = Uri.parse(url);

        if (null == uri || !uri.getScheme().equalsIgnoreCase(SCHEME)) {
            return false;
        }

        try {
            // A parse failure ends in the URISyntaxException catch below and gives false.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // Adding the browsable category and clearing the component and selector means the
                // intent is resolved only by its action, data and categories, never by a component
                // named inside the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // If nothing on the device can handle the intent, this throws
                // ActivityNotFoundException, which is logged and turned into false.
                activity.startActivity(intent);
                return true;
            }
        } catch (URISyntaxException ex) {
            Logger.i("MarketProtocol", "Intent parse error.", ex);
        } catch (ActivityNotFoundException ex) {
            Logger.i("MarketProtocol", "No activity found to handle intent.", ex);
        }

        // This is reached after either caught exception or a null intent. Returning false lets the
        // caller fall back to normal WebView loading.
        return false;
    }

    /**
     * Nothing is written because an instance has no fields. CREATOR therefore ignores the parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<MarketProtocol> CREATOR = new Parcelable.Creator<MarketProtocol>() {
        public MarketProtocol createFromParcel(Parcel in) {
            return new MarketProtocol();
        }

        public MarketProtocol[] newArray(int size) {
            return new MarketProtocol[size];
        }
    };
}
