/*
 * Handles one custom web-bridge URL: shouldHandleCustomScheme takes the link query parameter and
 * passes it to Gamebase.WebView.openWebBrowser. It holds no state, so its Parcelable form writes
 * nothing and CREATOR builds a fresh instance.
 */
package com.pridalio.android.gamebase.webbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * gamebase://openbrowser?link=URL: opens the link in the external browser.
 */
public class OpenBrowserProtocol implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "openbrowser";

    public static Parcelable.Creator<OpenBrowserProtocol> CREATOR = new Parcelable.Creator<OpenBrowserProtocol>() {

        public OpenBrowserProtocol createFromParcel(Parcel in) {
            return new OpenBrowserProtocol();
        }

        public OpenBrowserProtocol[] newArray(int size) {
            return new OpenBrowserProtocol[size];
        }

    };

    public OpenBrowserProtocol() {
        super();
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // A URL without a link parameter passes null on to openWebBrowser, and the URL is still
        // reported as handled.
        Gamebase.WebView.openWebBrowser(activity, Uri.parse(url).getQueryParameter("link"));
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
