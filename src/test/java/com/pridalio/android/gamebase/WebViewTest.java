/*
 * Exercises the web view API under Robolectric. It covers the full-screen view started as an
 * activity for result, a second view opened over the first, an empty URL, a popup built into the
 * game activity's own view tree, the external browser, and the alert and toast helpers. The closes
 * and events lists record what onClose and onEvent receive, and each test checks those lists. Page
 * navigation is simulated by calling the installed WebViewClient directly with a hand-made request
 * and then idling the main looper. setUp resets GamebaseScope so that state from an earlier test
 * cannot leak in.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.gamebase.base.util.GamebaseScope;
import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The web view jobs: a full-screen web view (its page, a user-scheme event, the browser link and
 * the close through gamebase://dismiss), the URL it rejects, a popup whose page fails to load,
 * the external browser, and the game's alert and toast.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private Activity game;
    /**
     * One entry per close, in arrival order: the string "closed" for a null error, otherwise the
     * error's code as an Integer.
     */
    private final List<Object> closes = new ArrayList<>();
    /**
     * Event URLs in arrival order; the error argument is ignored.
     */
    private final List<String> events = new ArrayList<>();
    private final GamebaseCallback onClose = new GamebaseCallback() {
        @Override
        public void onCallback(GamebaseException e) {
            closes.add(e == null ? "closed" : e.getCode());
        }
    };
    private final GamebaseDataCallback<String> onEvent = new GamebaseDataCallback<String>() {
        @Override
        public void onCallback(String url, GamebaseException e) {
            events.add(url);
        }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseScope.Companion.reset();
    }

    public static WebResourceRequest request(final String url) {
        // A main-frame GET with a user gesture and no headers; only the URL differs between calls.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The page navigates to the URL, as a link click does. */
    public static boolean navigate(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The returned flag tells whether the client handled the URL itself instead of letting the
        // page load it. Idling afterwards runs anything the client posted to the main looper.
        boolean handled = client.shouldOverrideUrlLoading(webView, request(url));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void fullScreenWebViewShowsThePageSendsEventsAndClosesThroughDismiss() {
        GamebaseReportHolder.WebViewApi.openWebView(game, "http://127.0.0.1/page",
                GamebaseWebViewConfiguration.newBuilder().setTitleText("News").build(), onClose,
                Collections.singletonList("MyGame://"), onEvent);

        // The view is started for result with request code 38290, and the same code is later
        // passed back to onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(38290, started.requestCode);
        // Robolectric does not launch started activities, so the test builds the screen from the
        // captured intent.
        GamebaseWebViewActivity screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup().get();
        for (int id : new int[]{R.id.navigation_bar, R.id.back_button, R.id.close_button, R.id.title_view}) {
            assertNotNull(screen.findViewById(id));
        }
        WebView webView = screen.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());

        navigate(webView, "mygame://reward?id=7");
        assertEquals(Collections.singletonList("mygame://reward?id=7"), events);

        assertTrue(navigate(webView, "gamebase://openbrowser?link=http%3A%2F%2F127.0.0.1%2Fhelp"));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/help", browser.getDataString());

        // dismiss only finishes the screen; onClose runs once the activity result comes back
        // through onActivityResult, so closes is still empty here.
        assertTrue(navigate(webView, "gamebase://dismiss"));
        assertTrue(screen.isFinishing());
        assertTrue(closes.isEmpty());
        GamebaseReportHolder.getInstance().onActivityResult(38290, shadowOf(screen).getResultCode(), null);
        assertEquals(Collections.singletonList((Object) "closed"), closes);
    }

    @Test
    public void aFullScreenWebViewOpenedOverAnotherClosesOnlyWithItsOwnResult() {
        GamebaseReportHolder.WebViewApi.openWebView(game, "http://127.0.0.1/first", null, onClose, null, null);
        GamebaseReportHolder.WebViewApi.openWebView(game, "http://127.0.0.1/second", null, onClose, null, null);
        // Opening the second view reports 7004 to onClose at once, before any activity result
        // arrives.
        assertEquals(Collections.singletonList((Object) 7004), closes);

        // The replaced view's result comes first and leaves the new view open.
        GamebaseReportHolder.getInstance().onActivityResult(38290, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList((Object) 7004), closes);
        GamebaseReportHolder.getInstance().onActivityResult(38290, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList((Object) 7004, "closed"), closes);
    }

    @Test
    public void anEmptyUrlIsRejectedWithoutOpeningAView() {
        // An empty string is enough for the rejection; the check does not wait for a load attempt.
        GamebaseReportHolder.WebViewApi.openWebView(game, "", null, onClose, null, null);

        assertEquals(Collections.singletonList((Object) 7001), closes);
        // No intent was started, so no screen exists that could later send a result.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aPopupWithoutNavigationBarClosesWith7003WhenItsPageFails() {
        // With style 1 the popup is added to the game activity instead of starting a new one, so
        // the views below are looked up on game after an idle.
        GamebaseReportHolder.WebViewApi.openWebView(game, "http://127.0.0.1/terms",
                GamebaseWebViewConfiguration.newBuilder().setStyle(1).setPopupCalcRule(1).setPopupWidthDp(340)
                        .setPopupHeightDp(286).setNavigationBarVisible(false).build(), onClose, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(game.findViewById(R.id.layout_webview_popup));
        // Hiding the bar sets it to INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.navigation_bar).getVisibility());
        WebView webView = game.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/terms", shadowOf(webView).getLastLoadedUrl());

        // Simulates a refused connection on the page's main-frame load.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://127.0.0.1/terms"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList((Object) 7003), closes);
        // The failure both reports 7003 and removes the popup's layout from the game activity.
        assertNull(game.findViewById(R.id.layout_webview_popup));
    }

    @Test
    public void openWebBrowserHandsTheUrlToTheBrowser() {
        // openUrl starts the browser directly from the game activity, with no web view screen in
        // between.
        GamebaseReportHolder.WebViewApi.openUrl(game, "http://127.0.0.1/help");

        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/help", browser.getDataString());
    }

    @Test
    public void theAlertAndTheToastShowTheirText() {
        Gamebase.Util.showAlert(game, "Notice", "Server maintenance at 4 AM");
        Gamebase.Util.showToast(game, "Saved", 0);
        // The idle lets anything these calls posted to the main looper run before the dialog and
        // toast are read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notice", alert.getTitle());
        assertEquals("Server maintenance at 4 AM", alert.getMessage());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
