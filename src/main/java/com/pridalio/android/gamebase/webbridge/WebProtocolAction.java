/*
 * Handles a web-bridge URL according to the action code it was built with. Only
 * ACTION_SHOW_WEBVIEW does anything: it opens the URL's link parameter through
 * Gamebase.WebView.showWebView. The code is its only state and is parceled as a single int.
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
 * A page's request to the client, by action code. 1 (gamebase://showwebview?link=URL): show the
 * link in a web view.
 */
public class WebProtocolAction implements WebProtocol {

    public static final int ACTION_SHOW_WEBVIEW = 1;

    public static Parcelable.Creator<WebProtocolAction> CREATOR = new Parcelable.Creator<WebProtocolAction>() {

        public WebProtocolAction createFromParcel(Parcel in) {
            return new WebProtocolAction(in.readInt());
        }

        public WebProtocolAction[] newArray(int size) {
            return new WebProtocolAction[size];
        }

    };

    private final int action;

    public WebProtocolAction(int action) {
        this.action = action;
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        if (action == ACTION_SHOW_WEBVIEW) {
            Gamebase.WebView.showWebView(activity, Uri.parse(url).getQueryParameter("link"));
            return true;
        }
        // Any other action code returns false, so this object does not handle the URL.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel, which reads back this one int.
        dest.writeInt(action);
    }
}
