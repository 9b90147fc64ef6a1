package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * A handler of the custom-scheme links a web view opens. It travels in the web view's intent, so
 * it is Parcelable.
 */
public interface WebProtocol extends Parcelable {
    /**
     * Returns true when it handled the link, so the web view does not load it.
     */
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);
}
