/*
 * Moves the web view back one history entry when a page calls this custom scheme. The handler has
 * no state and parcels as nothing.
 */
package com.pridalio.android.gamebase.webbridge;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.WebProtocol;

public class GoBackHandler implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "goback";

    public static Parcelable.Creator<GoBackHandler> CREATOR = new Parcelable.Creator<GoBackHandler>() {

        public GoBackHandler createFromParcel(Parcel in) {
            return new GoBackHandler();
        }

        public GoBackHandler[] newArray(int size) {
            return new GoBackHandler[size];
        }

    };

    public GoBackHandler() {
        super();
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // With no back history nothing happens. Otherwise any load in progress is stopped before
        // going back to the previous entry.
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        }
        // Always returns true, whether or not navigation happened.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
