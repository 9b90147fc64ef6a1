/*
 * Handles kickout pushes. Each push is registered by its stamp in a static map, so repeats of the
 * same stamp are ignored while it is in progress. Then, when a user ID was known at construction,
 * the heartbeat is stopped, the user logged out and the socket closed as the push's flags ask.
 * After that, either KickoutAlertActivity shows the popup and resolves the stamp through the
 * static StampCallback when it is destroyed, or, with the popup off, the stamp is resolved at
 * once. Resolving removes the listener and calls it.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseReportHolder;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.HeartbeatManager;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KickoutEventHandler extends ServerPushEventHandler {
    /**
     * Shared by every handler instance and keyed by stamp; an entry lives from handle until
     * resolveStamp removes it.
     */
    private static Map<String, Listener> listeners = new ConcurrentHashMap<>();
    /**
     * Replaced by each new handler, so the activity resolves through the handler created last,
     * while the listener itself is still found by stamp.
     */
    private static StampCallback callback;

    /**
     * Read once when the handler is created, not when handle runs; the same holds for context.
     */
    public String userId = Gamebase.getUserID();
    public Context context = GamebaseSystemInfo.getInstance().getApplicationContext();

    /**
     * Stamp of the push this instance is handling, set in handle and used for the intent extra and
     * for resolving without the activity.
     */
    private String currentStamp;

    public KickoutEventHandler(ServerPushData pushData) {
        super(pushData);

        callback = new StampCallback() {
            @Override
            public void resolve(String stamp) {
                resolveStamp(stamp);
            }
        };
    }

    /**
     * Looks up key in popupMap's "messages" map for the display language, falling back to the
     * map's defaultLanguage. Example: with language "fr" absent and defaultLanguage "en" present,
     * it returns messages.en[key]. It returns "" when popupMap is null and null when neither
     * language has texts. A missing messages map makes the lookups throw inside the try blocks,
     * which also ends in null.
     */
    private String getPopupText(String key) {
        String language = Gamebase.getDisplayLanguageCode();
        Map<String, Object> map = this.pushData.popupMap;

        if (map == null) {
            return "";
        }

        // A non-string defaultLanguage throws here, outside the try blocks, so the exception
        // reaches the caller.
        String defaultLanguage = (String) map.get("defaultLanguage");

        Map<String, Object> jsonObject = null;

        try {
            jsonObject = (Map<String, Object>) this.pushData.popupMap.get("messages"); //pushDataMap To messages
        } catch (Exception ignore) {
        }

        Map<String, String> jsonLangObject = null;

        try {
            jsonLangObject = (Map<String, String>) jsonObject.get(language);
        } catch (Exception ignore) {
        }

        if (jsonLangObject == null) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have the text with displayLanguage(" + language + ").");
            Logger.i("KickoutEventHandler", "Instead of the displayLanguage(" + language + "), server push default language(" + defaultLanguage + ") will be set.");

            try {
                jsonLangObject = (Map<String, String>) jsonObject.get(defaultLanguage);
            } catch (Exception ignore) {
            }
        }

        String popupText = null;

        if (jsonLangObject == null) {
            return popupText;
        } else {
            return jsonLangObject.get(key);
        }
    }

    private boolean isPopupEnabled() {
        return pushData.isPopup;
    }

    @Override
    public void handle(final Listener listener) {
        synchronized (this) {
            final String stamp = pushData.stamp;

            // An existing entry means this stamp is still being processed, so the duplicate
            // returns without calling its listener. ConcurrentHashMap rejects null keys and
            // values, so a null stamp or listener makes these calls throw.
            if (listeners.containsKey(stamp)) {
                Logger.d("KickoutEventHandler", "KickoutMessage is already arrived and is on the process." +
                        "This event is ignored until all processes will be finished.");
                return;
            }

            currentStamp = stamp;
            listeners.put(stamp, listener);
        }

        // With no user ID known at construction, handling stops after the stamp is registered.
        if (userId == null) {
            return;
        }

        // Heartbeat stop, logout and disconnect run in this order, each only when its flag is set,
        // and all of them before the popup.
        stopHeartbeatIfNeeded();
        logoutIfNeeded();
        disconnectIfNeeded();

        if (isPopupEnabled()) {
            showKickoutAlert();
        } else {
            Logger.d("KickoutEventHandler", "You set the enableKickoutPopup to false. " +
                    "Therefore, The Kickout Popup would be not shown.");
            // With the popup off, the listener is called right away, on this thread.
            resolveStamp(currentStamp);
        }
    }

    private void stopHeartbeatIfNeeded() {
        if (pushData.isStopHeartbeat) {
            HeartbeatManager.getInstance().stop();
        }
    }

    private void logoutIfNeeded() {
        if (pushData.isLogout) {
            if (this.context == null) {
                Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
                return;
            }

            // The logout API takes the game's activity: the one Gamebase last cached.
            Gamebase.logout(GamebaseReportHolder.getInstance().getActivity(), null);
        }
    }

    private void disconnectIfNeeded() {
        if (pushData.isDisconnect) {
            WebSocketManager.getInstance().disconnect();
        }
    }

    private void showKickoutAlert() {
        // Without an application context the popup cannot be shown, so the callback is resolved right away.
        if (this.context == null) {
            Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
            resolveStamp(currentStamp);
            return;
        }

        String alertTitle;
        String alertMessage;
        String alertButtonText;

        // Any exception while building the texts replaces all three with fixed defaults; a text
        // that is simply missing stays null or empty.
        try {
            alertTitle = getPopupText("title");
            alertMessage = getPopupText("message");
            GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
            alertButtonText = systemInfo.getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception ignore) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have a matched text. Set default text.");
            alertTitle = "";
            alertMessage = "YOU KICKED OUT.";
            alertButtonText = "OK";
        }

        // The extra keys must match the ones KickoutAlertActivity reads in onCreate.
        Intent noticeIntent = new Intent(this.context, KickoutAlertActivity.class);
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an application context.
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        noticeIntent.putExtra("alertTitle", alertTitle);
        noticeIntent.putExtra("alertMessage", alertMessage);
        noticeIntent.putExtra("alertButtonText", alertButtonText);
        noticeIntent.putExtra("stamp", currentStamp);
        this.context.startActivity(noticeIntent);
    }

    /**
     * remove hands out the listener at most once, so each registered listener runs once, and
     * afterwards handle accepts the stamp again. The message is built from this instance's push
     * data.
     */
    private void resolveStamp(String stamp) {
        Listener listener = listeners.remove(stamp);

        if (listener != null) {
            Logger.d("KickoutEventHandler", "Resolving kickout callback.");
            listener.onMessage(toEventMessage());
        }
    }

    public static StampCallback getStampCallback() {
        return callback;
    }

    public interface StampCallback {
        void resolve(String stamp);
    }
}
