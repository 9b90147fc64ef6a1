/*
 * Runs the shared WebView activity with three changes. A broadcast receiver registered for the
 * activity's lifetime lets other code close it with a result code. URL loading goes through
 * GamebaseReportHolder.WebViewApi, and any SSL error cancels the load.
 */
package com.pridalio.android.gamebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.webview.WebViewActivity;

/**
 * WebView Activity
 */
public class GamebaseWebViewActivity extends WebViewActivity {
    /**
     * Reads the "broadcast_close_webview_result_code" extra and finishes with it, using -1 when
     * the extra is absent or reading it fails.
     */
    protected final BroadcastReceiver closeWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            int resultCode = -1;
            try {
                resultCode = intent.getIntExtra("broadcast_close_webview_result_code", -1);
            } catch (Exception e) {
                // keep the default result code
            }
            finishWithResult(resultCode);
        }
    };

    @Override
    protected void onUrlLoading(final WebView view, String url) {
        GamebaseReportHolder.WebViewApi.loadWebViewUrl(view, url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Registered before super.onCreate, and onDestroy unregisters it, so close broadcasts are
        // handled for the whole activity lifetime.
        registerReceiver(closeWebViewReceiver, new IntentFilter("broadcast_receiver_intent_filter_close_webview"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeWebViewReceiver);
        } catch (Exception e) {
            // receiver may not be registered
        }
        super.onDestroy();
    }

    @Override
    protected void onSslError(final WebView view, final SslErrorHandler sslHandler, final SslError error) {
        // Cancelling stops the page load instead of proceeding past the certificate error.
        if (sslHandler != null) {
            sslHandler.cancel();
        }
    }
}
