package com.pridalio.android.gamebase.webbridge;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * gamebase://termsclose: the terms page is done. The URL is only consumed here; the terms module
 * reads it as a scheme event, sends the agreement and then closes the view.
 */
public class TermsCloseProtocol implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "termsclose";

    /**
     * writeToParcel writes nothing, so createFromParcel reads nothing and builds a fresh instance.
     */
    public static Parcelable.Creator<TermsCloseProtocol> CREATOR = new Parcelable.Creator<TermsCloseProtocol>() {

        public TermsCloseProtocol createFromParcel(Parcel in) {
            return new TermsCloseProtocol();
        }

        public TermsCloseProtocol[] newArray(int size) {
            return new TermsCloseProtocol[size];
        }

    };

    public TermsCloseProtocol() {
        super();
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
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
