/*
 * Routes calls from the Unity engine to the native SDK's plugin handlers and sends their answers
 * back. The private constructor runs once, through the synchronized getInstance. It sets
 * GamebaseEngine's engine type and current-activity source, and creates each feature plugin, so
 * their schemes are in DelegateManager before any dispatch. getSync runs read, the sync lookup and
 * the handler on the caller's thread and returns the handler's string. getAsync posts the same
 * steps to the main looper and returns at once. Both paths pass this object as the
 * GamebaseListener, so every reply a handler sends, and every error from sendError, ends in
 * onSendMessage.
 */
package com.pridalio.android.gamebase.plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * What the engine calls. Each request is an EngineMessage's JSON: getSync answers a sync scheme
 * with its handler's string, getAsync hands an async scheme to its handler on the main thread.
 * Every reply and event goes to the engine through UnityPlayer.UnitySendMessage, to
 * GAME_OBJECT.RESPONSE_METHOD, as the NativeMessage's JSON; a request that does not parse, an
 * unknown scheme or a handler that throws is answered with an error there. The game's activity
 * hands its results on through onActivityResult.
 */
public class GamebaseUnityPlugin implements GamebaseListener {
    /**
     * The constructor copies this into GamebaseEngine.ENGINE_TYPE.
     */
    public static final String ENGINE_TYPE = "UNITY";
    /**
     * Every reply goes to this object name and RESPONSE_METHOD through UnitySendMessage.
     */
    public static final String GAME_OBJECT = "GamebaseUnitySDK";
    public static final String RESPONSE_METHOD = "OnAsyncEvent";

    /**
     * getInstance creates it on first use and nothing resets it, so the plugin constructors run
     * once per process.
     */
    private static GamebaseUnityPlugin instance;

    /**
     * domain tags the GamebaseExceptions built in sendError; prefix starts each warning logged
     * here.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseUnityPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseUnityPlugin.class.getSimpleName());
    /**
     * getAsync posts each async dispatch to this main-looper handler, so async handlers start on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GamebaseUnityPlugin() {
        GamebaseEngine.ENGINE_TYPE = ENGINE_TYPE;
        // The lambda reads UnityPlayer.currentActivity on each call, so GamebaseEngine gets
        // whatever activity Unity holds at that moment.
        GamebaseEngine.setGamebaseCurrentActivityListener(() -> UnityPlayer.currentActivity);
        // Each plugin registers its schemes with DelegateManager.
        new GamebasePlugin();
        new GamebasePurchasePlugin();
        new GamebaseLoggerPlugin();
        new GamebaseWebviewPlugin();
        new GamebaseLaunchingPlugin();
        new GamebaseImageNoticePlugin();
        new GamebaseContactPlugin();
        new GamebaseAnalyticsPlugin();
    }

    /**
     * Synchronized, so first calls arriving at once from getSync and getAsync still build a single
     * instance.
     */
    public static synchronized GamebaseUnityPlugin getInstance() {
        if (instance == null) {
            instance = new GamebaseUnityPlugin();
        }
        return instance;
    }

    /**
     * Returns an empty string when the request does not parse, its scheme has no sync handler, or
     * the handler throws; in each case the error is also sent as an async event.
     */
    public static String getSync(String request) {
        return getInstance().dispatchSync(request);
    }

    /**
     * getInstance runs on the caller's thread, so on first use the plugin registrations happen
     * there; parsing and handling happen later on the main thread.
     */
    public static void getAsync(String request) {
        GamebaseUnityPlugin plugin = getInstance();
        plugin.mainHandler.post(() -> plugin.dispatchAsync(request));
    }

    /**
     * Passed straight to Gamebase.onActivityResult, without getInstance.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Gamebase.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendMessage(String jsonData, NativeMessage message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, RESPONSE_METHOD, message.toJsonString());
    }

    private String dispatchSync(String request) {
        EngineMessage message = read(request);
        if (message == null) {
            return "";
        }
        // Sync and async schemes are looked up in separate tables, so a scheme registered only as
        // async is answered NOT_SUPPORTED here.
        DelegateManager.SyncListener listener = DelegateManager.getSyncDelegate(message.scheme);
        if (listener == null) {
            sendError(request, message, GamebaseError.NOT_SUPPORTED, "Unknown scheme: " + message.scheme, null);
            return "";
        }
        try {
            return listener.onSyncDelegate(request, this);
        } catch (Exception e) {
            // A handler that throws is answered with code 12001 and the exception as cause, on the
            // request's scheme and handle, so the engine can match the error to its call.
            sendError(request, message, 12001, e.toString(), e);
            return "";
        }
    }

    /**
     * The async path returns nothing, so errors reach the engine only through sendError.
     */
    private void dispatchAsync(String request) {
        EngineMessage message = read(request);
        if (message == null) {
            return;
        }
        DelegateManager.AsyncListener listener = DelegateManager.getAsyncDelegate(message.scheme);
        if (listener == null) {
            sendError(request, message, GamebaseError.NOT_SUPPORTED, "Unknown scheme: " + message.scheme, null);
            return;
        }
        try {
            listener.onAsyncDelegate(request, this);
        } catch (Exception e) {
            sendError(request, message, 12001, e.toString(), e);
        }
    }

    /**
     * The request as an EngineMessage, or null after answering an error when it is not one.
     */
    private EngineMessage read(String request) {
        try {
            // Gson gives null for empty input, and JSON without a scheme field leaves scheme null;
            // both fall through to the error below.
            EngineMessage message = new Gson().fromJson(request, EngineMessage.class);
            if (message != null && message.scheme != null) {
                return message;
            }
        } catch (Exception e) {
            // Malformed JSON is only logged here; the engine is answered below with the
            // invalid-format error.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        // The blank EngineMessage gives the reply a null scheme and handle 0, because the
        // request's own handle could not be read.
        sendError(request, new EngineMessage(), GamebaseError.INVALID_JSON_FORMAT, "Invalid request: " + request, null);
        return null;
    }

    /**
     * Logs the text, then sends a NativeMessage that carries the message's scheme and handle but
     * no data, with code, text and cause wrapped in a GamebaseException under this plugin's
     * domain.
     */
    private void sendError(String request, EngineMessage message, int code, String text, Exception cause) {
        Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, text));
        onSendMessage(request, new NativeMessage(message.scheme, message.handle,
                new GamebaseException(domain, code, text, cause), null, null));
    }
}
