/*
 * Checks that WebViewActivity, launched with a WebViewIntent carrying a URL and a title, loads
 * that URL into its WebView, shows the title and, on the close button, finishes with RESULT_OK.
 */
package com.pridalio.android.gamebase.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void showsThePageWithItsTitleAndClosesThroughTheCloseButton() {
        WebViewIntent intent = new WebViewIntent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.setUrl("http://127.0.0.1/notice");
        intent.setTitleText("Notice");

        // The WebViewIntent is cast to Intent for buildActivity; setup() drives the lifecycle
        // through resume, so the views exist and the load has happened before the asserts.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, (Intent) intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/notice", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Notice", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());

        activity.findViewById(R.id.close_button).performClick();

        assertTrue(activity.isFinishing());
        // This result code is what a caller's onActivityResult receives when the page closes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
