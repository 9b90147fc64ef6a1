/*
 * Opens URLs in the external browser, in a full-screen webview activity or in an in-place popup
 * webview, and tracks what is open so closes and results reach the right place. webViewStack
 * records every opened view in order, and popupStack holds the live popup objects. An activity
 * webview keeps its close callback and user schemes in fields until its result comes back through
 * onActivityResult and handleClosed. Opening over an open activity webview closes it early and
 * counts its late result so that result is skipped. A popup carries its own callbacks and is
 * closed directly.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.webbridge.DismissHandler;
import com.pridalio.android.gamebase.webbridge.GetUserIdHandler;
import com.pridalio.android.gamebase.webbridge.GoBackHandler;
import com.pridalio.android.gamebase.webbridge.OpenBrowserProtocol;
import com.pridalio.android.gamebase.webbridge.TermsCloseProtocol;
import com.pridalio.android.gamebase.webview.GamebasePopupWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

/**
 * WebView를 열고 닫는 기능을 담당
 *
 */
final class WebViewLauncher {
    /**
     * Extra key under which closeWebView sends the result code with the close broadcast.
     */
    public static final String CLOSE_RESULT_CODE_KEY = "broadcast_close_webview_result_code";
    /**
     * Broadcast action that closeWebView sends to ask the activity webview to finish.
     */
    public static final String CLOSE_WEBVIEW_ACTION = "broadcast_receiver_intent_filter_close_webview";

    /**
     * These three fields serve only the activity webview on top and are cleared in handleClosed.
     */
    private GamebaseCallback onCloseCallback = null;
    private List<String> userSchemes = null;
    private GamebaseDataCallback<String> onSchemeEvent = null;

    /**
     * Holds the live popup views; the top one matches the newest style 1 entry in webViewStack.
     */
    private Stack<GamebasePopupWebView> popupStack = new Stack<>();

    static class WebViewEntry {
        String url;
        GamebaseWebViewConfiguration configuration;
        // 0: activity webview, 1: popup webview
        int style;
    }

    /**
     * Top is the most recently opened view; closeWebView, onActivityResult and handleClosed act on
     * its style.
     */
    private Stack<WebViewEntry> webViewStack = new Stack<>();

    /**
     * Number of replaced activity webviews whose results are still to arrive; those results are
     * ignored.
     */
    private int replacedWebViewResults = 0;

    /**
     * Returns null for a usable URL, or an error that is also reported when a report holder
     * exists. URI.create throws on malformed or null input. An empty string parses, so it is
     * rejected by the explicit check in the same catch. A null url is logged and reported as
     * "null".
     */
    private GamebaseException validateUrl(final String url, final GamebaseWebViewConfiguration config) {
        try {
            URI.create(url);
            if (StringUtility.isNullOrEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();

            String strUrl = url != null ? url : "null";

            Logger.w("GamebaseWebView", "Invalid URL(" + strUrl + ") : " + e.getMessage());

            GamebaseException error = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseWebView", GamebaseError.WEBVIEW_INVALID_URL, strUrl, e);

            GamebaseReportHolder holder = GamebaseReportHolder.getInstance();
            if (holder != null) {
                GamebaseInternalReport internalReport = holder.getInternalReport();
                if (internalReport != null) {
                    internalReport.reportWebViewOpen(url, config, error);
                }
            }

            return error;
        }
    }

    /**
     * An invalid URL or a null activity returns after logging; an exception from startActivity,
     * such as no app to handle the intent, is caught and logged.
     */
    public void openExternalBrowser(Activity activity, String url) {
        GamebaseException e = validateUrl(url, null);
        if (e != null) {
            return;
        }

        if (activity == null) {
            Logger.w("GamebaseWebView", "activity should not be null!");
            return;
        }

        try {
            if (Uri.parse(url) != null) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e2.getMessage()));
        }
    }

    /**
     * On an invalid URL only onCloseCallback hears about it, with the validation error; nothing is
     * pushed or opened.
     */
    public void openWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration,
        GamebaseCallback onCloseCallback, List<String> userSchemes, GamebaseDataCallback<String> onSchemeEvent) {

        GamebaseException e = validateUrl(url, configuration);
        if (e != null) {
            if (onCloseCallback != null) {
                onCloseCallback.onCallback(e);
            }
            return;
        }

        // Registers handlers for the gamebase scheme's dismiss, goback, getuserid, openbrowser and
        // termsclose commands inside the webview.
        WebProtocolHandler protocolHandler = new WebProtocolHandler();
        protocolHandler.setProtocol("gamebase", "dismiss", new DismissHandler());
        protocolHandler.setProtocol("gamebase", "goback", new GoBackHandler());
        protocolHandler.setProtocol("gamebase", "getuserid", new GetUserIdHandler());
        protocolHandler.setProtocol("gamebase", "openbrowser", new OpenBrowserProtocol());
        protocolHandler.setProtocol("gamebase", "termsclose", new TermsCloseProtocol());

        Intent intent = new WebViewIntent(activity, GamebaseWebViewActivity.class);
        ((WebViewIntent)intent).setWebProtocols(protocolHandler);
        ((WebViewIntent)intent).setUrl(url);

        // With no configuration the intent keeps its defaults and the style stays 0, an activity
        // webview.
        int style = 0;
        if (configuration != null) {
            ((WebViewIntent)intent).setTitleText(configuration.getTitleText());
            ((WebViewIntent)intent).setScreenOrientation(configuration.getScreenOrientation());
            ((WebViewIntent)intent).setNavigationBarColor(configuration.getNavigationBarColor());
            ((WebViewIntent)intent).setNavigationBarHeight(configuration.getNavigationBarHeight());
            ((WebViewIntent)intent).setBackButtonVisible(configuration.isBackButtonVisible());
            ((WebViewIntent)intent).setBackButtonImageResource(configuration.getBackButtonImageResource());
            ((WebViewIntent)intent).setCloseButtonImageResource(configuration.getCloseButtonImageResource());
            ((WebViewIntent)intent).setGamebaseDebugMode(Gamebase.isDebugMode());
            ((WebViewIntent)intent).setPopupCalcRule(configuration.getPopupCalcRule());
            ((WebViewIntent)intent).setPopupWidthRatio(configuration.getPopupWidthRatio());
            ((WebViewIntent)intent).setPopupHeightRatio(configuration.getPopupHeightRatio());
            ((WebViewIntent)intent).setPopupWidthDp(configuration.getPopupWidthDp());
            ((WebViewIntent)intent).setPopupHeightDp(configuration.getPopupHeightDp());
            ((WebViewIntent)intent).setNavigationBarVisible(configuration.isNavigationBarVisible());

            style = configuration.getStyle();
        }

        // Only the top entry is checked: a popup on top stays open and the new view is stacked
        // over it.
        if (!webViewStack.isEmpty()) {
            WebViewEntry entry = webViewStack.peek();

            // Opening over an activity webview closes it first and reports 7004 to the previous
            // close callback, before the new callback is stored below.
            if (entry.style == 0) {
                closeWebView(activity);

                // Pops the old entry at once instead of waiting for the activity result, so the
                // push below leaves only the new entry on top.
                handleClosed(GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE);
                // The replaced activity still sends its result later, and onActivityResult uses
                // this count to skip it.
                replacedWebViewResults++;
                Logger.w("GamebaseWebView", "Open new webview(" + url + ") before close prev webview(" + entry.url + ").");

                GamebaseInternalReport internalReport = GamebaseReportHolder.getInstance().getInternalReport();
                if (internalReport != null) {
                    internalReport.reportWebViewNewBrowser(entry.url, url, entry.configuration);
                }
            }
        }

        // Both styles push an entry before opening, so the stack already names the new view when
        // its result or close arrives.
        WebViewEntry entry = new WebViewEntry();
        entry.url = url;
        entry.configuration = configuration;
        entry.style = style;
        webViewStack.push(entry);

        // Only one activity webview's callbacks live in the fields at a time. The request code
        // 38290 is what onActivityResult matches when the activity returns.
        if (style == 0) {
            this.onCloseCallback = onCloseCallback;
            this.userSchemes = normalizeSchemes(userSchemes);
            this.onSchemeEvent = onSchemeEvent;

            activity.startActivityForResult(intent, 38290);

        } else if (style == 1) {
            // A popup keeps its own callback and schemes, so the activity fields are left
            // untouched.
            GamebasePopupWebView popupWebView =
                new GamebasePopupWebView(activity, (WebViewIntent) intent, onCloseCallback, normalizeSchemes(userSchemes), onSchemeEvent);
            popupStack.push(popupWebView);
        }
    }

    private List<String> normalizeSchemes(List<String> userSchemes) {
        List<String> result = new ArrayList<>();
        if (userSchemes != null) {
            Set<String> uniqueUserSchemes = new HashSet<>();
            for (String s : userSchemes) {
                if (!StringUtility.isNullOrEmpty(s)) {
                    uniqueUserSchemes.add(s.toLowerCase(Locale.ROOT));
                }
            }
            if (uniqueUserSchemes.size() > 0) {
                result.addAll(uniqueUserSchemes);
            }
        }

        return result;
    }

    /**
     * Example: activity A is open, B replaces it and the count becomes 1. A's result then arrives
     * with 38290, the count drops to 0 and the result is ignored. B's later result reaches
     * handleClosed. The count is checked before the stack so a replaced result never touches the
     * new entry.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 38290 && replacedWebViewResults > 0) {
            replacedWebViewResults--;
            return;
        }
        if (webViewStack.isEmpty()) {
            return;
        }

        WebViewEntry entry = webViewStack.peek();
        if (entry.style == 0) {
            if (requestCode == 38290) {
                handleClosed(resultCode);
            }
        } else if (entry.style == 1) {
            // With a popup on top, the result is passed to the top popup whatever its request
            // code.
            if (!popupStack.empty()) {
                GamebasePopupWebView webView = popupStack.peek();
                if (webView != null) {
                    webView.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    /**
     * Pops only an activity entry, so a popup on top is left for its own close path.
     * WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE and WEBVIEW_UNKNOWN_ERROR map to their own errors.
     * RESULT_OK gives null, meaning success, and any other code gives ANDROID_ACTIVITY_DESTROYED.
     */
    private void handleClosed(int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        if (!webViewStack.isEmpty()) {
            WebViewEntry entry = webViewStack.peek();
            if (entry.style == 0) {
                webViewStack.pop();
            }
        }
        userSchemes = null;
        onSchemeEvent = null;

        if (onCloseCallback != null) {
            if (resultCode == GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE) {
                onCloseCallback.onCallback(GamebaseError.newError("GamebaseWebView", GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE));
            } else if (resultCode == GamebaseError.WEBVIEW_UNKNOWN_ERROR) {
                onCloseCallback.onCallback(GamebaseError.newError("GamebaseWebView", GamebaseError.WEBVIEW_UNKNOWN_ERROR));
            } else if (resultCode != Activity.RESULT_OK) {
                onCloseCallback.onCallback(GamebaseError.newError("GamebaseWebView", GamebaseError.ANDROID_ACTIVITY_DESTROYED));
            } else {
                onCloseCallback.onCallback(null);
            }
        }
        // Clearing after the call makes the callback fire at most once per opened activity
        // webview.
        onCloseCallback = null;
    }

    /**
     * Needs a non-null activity when the top is an activity webview, because the broadcast is sent
     * through it.
     */
    public void closeWebView(Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");

        if (webViewStack.isEmpty()) {
            return;
        }

        WebViewEntry entry = webViewStack.peek();
        // The activity entry stays on the stack until its result returns and handleClosed pops it.
        if (entry.style == 0) {
            Intent intent = new Intent(CLOSE_WEBVIEW_ACTION);
            intent.putExtra(CLOSE_RESULT_CODE_KEY, Activity.RESULT_OK);
            activity.sendBroadcast(intent);
        } else if (entry.style == 1) {
            // A popup is popped from both stacks at once and closed, with no result round trip.
            webViewStack.pop();
            if (!popupStack.empty()) {
                GamebasePopupWebView webView = popupStack.pop();
                if (webView != null) {
                    webView.close();
                }
            }
        }
    }

    /**
     * A popup closed by itself (its close button, a load error or no page in time): its entries
     * leave the stacks.
     */
    public void onWebViewClosed(Activity activity) {
        // The entry is popped only when a popup is on top, so an activity entry on top is kept.
        if (!webViewStack.isEmpty() && webViewStack.peek().style == 1) {
            webViewStack.pop();
        }
        if (!popupStack.empty()) {
            popupStack.pop();
        }
    }

    public void processUserSchemeEvent(WebView view, final String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);

        // Both fields are null once handleClosed has run, so schemes are reported only while an
        // activity webview is open.
        if (onSchemeEvent == null || userSchemes == null) {
            return;
        }

        for (String scheme : userSchemes) {
            if (url.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase(Locale.ROOT))) {
                onSchemeEvent.onCallback(url, null);
                break;
            }
        }
    }
}
