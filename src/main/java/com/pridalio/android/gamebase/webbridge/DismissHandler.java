/*
 * Lets web page content close the Gamebase web view through a custom scheme call. The handler has
 * no state, so parceling writes nothing and restoring simply creates a new instance.
 */
package com.pridalio.android.gamebase.webbridge;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.web.WebProtocol;

public class DismissHandler implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "dismiss";

    public static Parcelable.Creator<DismissHandler> CREATOR = new Parcelable.Creator<DismissHandler>() {

        public DismissHandler createFromParcel(Parcel in) {
            // Nothing is read from the parcel because the handler has no fields.
            return new DismissHandler();
        }

        public DismissHandler[] newArray(int size) {
            return new DismissHandler[size];
        }

    };

    public DismissHandler() {
        super();
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // The url is ignored; closing goes through Gamebase.WebView.closeWebView with the given
        // activity, and the result is always true.
        Gamebase.WebView.closeWebView(activity);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches createFromParcel reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
