/*
 * Answers a web page's request for the current user ID by calling the JavaScript function named in
 * the URL's callback parameter. The handler has no state; parceling writes nothing and restoring
 * creates a new instance.
 */
package com.pridalio.android.gamebase.webbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.web.WebProtocol;

import org.json.JSONObject;

public class GetUserIdHandler implements WebProtocol {

    public static final String NAMESPACE = "gamebase";
    public static final String API_NAME = "getuserid";

    public static Parcelable.Creator<GetUserIdHandler> CREATOR = new Parcelable.Creator<GetUserIdHandler>() {

        public GetUserIdHandler createFromParcel(Parcel in) {
            return new GetUserIdHandler();
        }

        public GetUserIdHandler[] newArray(int size) {
            return new GetUserIdHandler[size];
        }

    };

    public GetUserIdHandler() {
        super();
    }

    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        final String callback = Uri.parse(url).getQueryParameter("callback");
        // Runs only when callback is non-empty. The ID goes through String.valueOf and
        // JSONObject.quote, so ID abc with callback cb loads javascript:cb("abc"), and a null ID
        // arrives as the string "null". loadUrl is used on every API level.
        if (!TextUtils.isEmpty(callback))
            webView.loadUrl("javascript:" +
                    callback + "(" +
                    JSONObject.quote(String.valueOf(Gamebase.getUserID())) + ")");
        // True even when no callback was given and nothing was sent.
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
