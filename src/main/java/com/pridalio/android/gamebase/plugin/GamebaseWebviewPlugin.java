/*
 * Turns web view requests from the game engine into Gamebase web view calls. The constructor
 * registers three async handlers with the `DelegateManager` singleton, one each for the
 * open-browser, show and close schemes. Each handler reads the engine's JSON envelope as an
 * `EngineMessage` and acts on the activity returned by `GamebaseEngine.getCurrentActivity()`. That
 * activity provider must therefore be set before any request arrives. `showWebView` is the only
 * handler that replies through the listener. It sends the request's own scheme and handle when its
 * first callback fires. It sends messages under the scheme-event scheme for each scheme callback,
 * and sends error 12001 if setup throws.
 */
package com.pridalio.android.gamebase.plugin;

import android.app.Activity;
import android.graphics.Color;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseWebviewPlugin {

    /**
     * Built from the class's simple name, so this becomes
     * "com.pridalio.gamebase.androidplugin.GamebaseWebviewPlugin" and is used as the error domain.
     * The prefix below becomes "[Plugin][GamebaseWebviewPlugin]" for log lines.
     */
    private String domain = GamebasePluginUtil.makeDomain(GamebaseWebviewPlugin.class.getSimpleName());
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseWebviewPlugin.class.getSimpleName());

    /**
     * Scheme strings used as keys in `DelegateManager`; they must match exactly what the engine
     * sends.
     */
    private class GamebaseWebview {
        public static final String WEBVIEW_API_OPEN_WEBBROWSER = "gamebase://openWebBrowser";

        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_CLOSE_WEBVIEW = "gamebase://closeWebView";

        /**
         * Not registered as a handler; it is only the scheme stamped on outgoing scheme-event
         * messages in `showWebView`.
         */
        public static final String WEBVIEW_API_SCHEME_EVENT = "gamebase://schemeEvent";
    }


    /**
     * `DelegateManager` keeps its maps in static fields and uses `put`, so constructing another
     * plugin replaces these three handlers rather than adding more.
     */
    public GamebaseWebviewPlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_OPEN_WEBBROWSER, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final String jsonData, final GamebaseListener gamebaseListener) {
                openWebBrowser(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_SHOW_WEBVIEW, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final String jsonData, final GamebaseListener gamebaseListener) {
                showWebView(jsonData, gamebaseListener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_CLOSE_WEBVIEW, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final String jsonData, final GamebaseListener gamebaseListener) {
                closeWebview(jsonData, gamebaseListener);
            }
        });
    }

    private void openWebBrowser(final String jsonData, final GamebaseListener gamebaseListener) {
        // The envelope's `jsonData` string is passed unchanged as the second argument of
        // `openWebBrowser`; no reply is sent to the listener.
        EngineMessage engineMessage = (new Gson()).fromJson(jsonData, (new EngineMessage()).getClass());

        final Activity activity = GamebaseEngine.getCurrentActivity();
        Gamebase.WebView.openWebBrowser(activity, engineMessage.jsonData);
    }

    /**
     * Parsed from the envelope's `extraData`. `schemeList` is handed to `showWebView`, and
     * `schemeEvent` is echoed back, as the handle in scheme-event replies and as a string in the
     * first callback's reply.
     */
    public class ExtraData {
        public List<String> schemeList;
        public int schemeEvent;
    }

    /**
     * Gson fills these fields by name, so JSON keys must match them exactly. The four colour
     * fields are 0–255 components combined by `Color.argb`.
     */
    public class Configuration {
        public String url;
        public String title;
        public int orientation;
        public int colorA;
        public int colorR;
        public int colorG;
        public int colorB;
        public int barHeight;
        public boolean isBackButtonVisible;

        public String backButtonImageResource;
        public String closeButtonImageResource;
    }

    /**
     * Shape of the envelope's `jsonData` for `showWebView`: a top-level url plus an optional
     * nested configuration.
     */
    public class WebviewConfiguration {
        public String url;
        public Configuration configuration;
    }

    private void showWebView(final String jsonData, final GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = (new Gson()).fromJson(jsonData, (new EngineMessage()).getClass());

        try {
            String url = null;
            GamebaseWebViewConfiguration conf = null;

            // With missing or empty `jsonData`, both `url` and `conf` stay null and are passed to
            // `showWebView` as null.
            if (engineMessage.jsonData != null && !engineMessage.jsonData.equals("")) {
                WebviewConfiguration webView = (new Gson()).fromJson(engineMessage.jsonData, WebviewConfiguration.class);
                // If the JSON has no configuration object, `conf` stays null but the url below is
                // still read.
                if (webView != null && webView.configuration != null) {
                    // For example, A=255, R=0, G=0, B=0 packs to 0xFF000000, an opaque black bar.
                    // The image resource names are resolved against the current activity.
                    conf = new GamebaseWebViewConfiguration.Builder()
                            .setTitleText(webView.configuration.title)
                            .setScreenOrientation(webView.configuration.orientation)
                            .setNavigationBarColor(Color.argb(
                                    webView.configuration.colorA,
                                    webView.configuration.colorR,
                                    webView.configuration.colorG,
                                    webView.configuration.colorB
                            ))
                            .setNavigationBarHeight(webView.configuration.barHeight)
                            .setBackButtonVisible(webView.configuration.isBackButtonVisible)
                            .setBackButtonImageResource(GamebaseEngine.getCurrentActivity(), webView.configuration.backButtonImageResource)
                            .setCloseButtonImageResource(GamebaseEngine.getCurrentActivity(), webView.configuration.closeButtonImageResource)
                            .build();
                }
                url = webView.url;
            }

            ExtraData extraData = (new Gson()).fromJson(engineMessage.extraData, ExtraData.class);

            // Final copies so the anonymous callbacks below can read the original request and its
            // extra data after this method returns.
            final String receivdJsonData = jsonData;
            final ExtraData receivedExtraData = extraData;

            // Two callbacks are registered. The first replies under the request's scheme and
            // handle with any error. The second replies for each scheme event with the event data.
            Gamebase.WebView.showWebView(GamebaseEngine.getCurrentActivity(), url, conf,
                    new GamebaseCallback() {
                        @Override
                        public void onCallback(GamebaseException e) {
                            // curTaskScheme 값을 추출하기 위해 수신받은 jsonData 를 다시 Gson 변환한다.
                            EngineMessage engineMessage = (new Gson()).fromJson(receivdJsonData, (new EngineMessage()).getClass());
                            String curTaskScheme = engineMessage.scheme;

                            // The reply carries the request's handle so the engine can match it to
                            // the pending call; `schemeEvent` goes as a string in the last
                            // argument.
                            gamebaseListener.onSendMessage(receivdJsonData,
                                    new NativeMessage(curTaskScheme, engineMessage.handle, e, null,
                                            String.valueOf(receivedExtraData.schemeEvent)));
                        }
                    }, extraData.schemeList,
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String data, GamebaseException e) {
                            // Scheme events are reported under the fixed scheme-event scheme. The
                            // handle slot holds `schemeEvent` rather than the request handle, so
                            // the engine routes them by that number.
                            String curEngineScheme = GamebaseWebview.WEBVIEW_API_SCHEME_EVENT;

                            EngineMessage engineMessage = (new Gson()).fromJson(receivdJsonData, (new EngineMessage()).getClass());

                            NativeMessage nativeMessage = new NativeMessage(curEngineScheme, receivedExtraData.schemeEvent, e, data, null);

                            gamebaseListener.onSendMessage(receivdJsonData, nativeMessage);
                        }
                    });

        } catch (Exception e) {
            // Any exception thrown while parsing or starting the web view is logged as a warning.
            // It is then reported to the listener as error 12001 under this class's domain, with
            // the original scheme and handle.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            NativeMessage message = GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e);
            gamebaseListener.onSendMessage(jsonData, message);
        }
    }

    /**
     * Closes the web view on the current activity; the arguments are not read and no reply is
     * sent.
     */
    private void closeWebview(final String jsonData, final GamebaseListener gamebaseListener) {
        final Activity activity = GamebaseEngine.getCurrentActivity();
        Gamebase.WebView.closeWebView(activity);
    }
}
