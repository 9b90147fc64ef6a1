/*
 * Handles heartbeat observer data and may show a ban alert before reporting the result. handle
 * puts the listener and this handler into two static maps under a fresh random UUID stamp. It then
 * either resolves at once or starts HeartbeatAlertActivity with that stamp and waits. When the
 * activity is destroyed it calls the static stamp callback, which looks up the owning handler by
 * stamp and resolves it: both map entries are removed and buildMessage is delivered to the
 * listener.
 */
package com.pridalio.android.gamebase.observer.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObservableActionHandler;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Heartbeat 콜백 데이터를 처리한다.
 *
 * <p>
 * 밴 팝업이 활성화되어 있고 코드가 7이면 {@link HeartbeatAlertActivity}를 띄우고,
 * 액티비티가 종료될 때 대기 중인 리스너에 결과를 전달한다.
 * </p>
 */
public class HeartbeatObservableActionHandler extends ObservableActionHandler {
    /**
     * Static and concurrent so a stamp can be resolved from the activity's lifecycle after this
     * handler has returned; ConcurrentHashMap rejects null values, so handle needs a non-null
     * listener.
     */
    private static Map<String, Listener> pendingListeners = new ConcurrentHashMap<>();
    private static Map<String, HeartbeatObservableActionHandler> pendingHandlers = new ConcurrentHashMap<>();

    public boolean enableBanPopup;

    public Context context;
    private String stamp;
    private static Callback stampCallback;

    public HeartbeatObservableActionHandler(ObserverData data) {
        super(data);
        // Read once at construction; a later configuration change is not seen by this handler.
        enableBanPopup = isBanPopupEnabled(GamebaseSystemInfo.getInstance().getConfiguration());
        context = GamebaseSystemInfo.getInstance().getApplicationContext();

        // Each new handler replaces the shared callback. The stamp still leads to the handler and
        // listener that registered it, through the shared maps.
        stampCallback = new Callback() {
            @Override
            public void onStamp(String stamp) {
                HeartbeatObservableActionHandler owner = pendingHandlers.get(stamp);
                if (owner != null) {
                    owner.resolve(stamp);
                }
            }
        };
    }

    public static Callback getStampCallback() {
        return stampCallback;
    }

    private void showBanPopup() {
        // Without a context no activity can start, so the result is delivered at once instead of
        // leaving the listener waiting in the map.
        if (this.context == null) {
            Logger.e("HeartbeatObservableActionHandler", "Application Context saved at Gamebase is null. Showing Heartbeat activity is halt.");
            resolve(stamp);
            return;
        }

        String alertTitle;
        String alertMessage;
        String alertButtonText;
        try {
            alertTitle =
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_title");
            alertMessage =
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
            alertButtonText =
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            // If any of the three localized lookups throws, all three texts fall back together to
            // fixed defaults.
            Logger.i("HeartbeatObservableActionHandler", "ServerPushMessage does not have a matched text. Set default text.");
            alertTitle = "";
            alertMessage = "YOU ARE BANNED USER.";
            alertButtonText = "OK";
        }

        Intent intent = new Intent(context, HeartbeatAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alertTitle", alertTitle);
        intent.putExtra("alertMessage", alertMessage);
        intent.putExtra("alertButtonText", alertButtonText);
        // The activity returns this stamp through the stamp callback, which is how this handler is
        // found again.
        intent.putExtra("stamp", stamp);

        context.startActivity(intent);
    }

    @Override
    public void handle(Listener listener) {
        // Both maps are filled before any branch, because resolve takes the listener out of
        // pendingListeners; a resolve without the put would find nothing to call.
        String stamp = UUID.randomUUID().toString();
        this.stamp = stamp;
        HeartbeatObservableActionHandler.pendingListeners.put(stamp, listener);
        HeartbeatObservableActionHandler.pendingHandlers.put(stamp, this);

        if (!enableBanPopup) {
            Logger.d("HeartbeatObservableActionHandler", "You set the enableBanpopup to false. Therefore, The Ban Popup would be not shown.");
            resolve(stamp);
            return;
        }

        // 밴 팝업은 코드 7에서만 노출한다.
        if (this.data.code != 7) {
            Logger.d("HeartbeatObservableActionHandler", "Heartbeat code is " + this.data.code + ". " + "Showing Alert would be passed.");
            resolve(stamp);
            return;
        }

        showBanPopup();
    }

    /**
     * Removes the stamp from both maps and calls the listener at most once: a second resolve for
     * the same stamp finds no listener and does nothing.
     */
    private void resolve(String stamp) {
        Listener listener = pendingListeners.remove(stamp);
        pendingHandlers.remove(stamp);

        if (listener != null) {
            Logger.d("HeartbeatObservableActionHandler", "Resolving heartbeat callback.");
            listener.onResult(buildMessage());
        }
    }

    public interface Callback {
        void onStamp(String stamp);
    }

    /**
     * Returns true only when the configuration and its popup configuration both exist and
     * enablePopup and enableBanPopup are both set; a missing configuration counts as disabled.
     */
    private boolean isBanPopupEnabled(GamebaseConfiguration configuration) {
        boolean enableBanPopup = false;
        if (configuration == null || configuration.getUIPopupConfiguration() == null) {
            return enableBanPopup;
        }

        UIPopupConfiguration popupConfig = configuration.getUIPopupConfiguration();
        if (popupConfig.enablePopup && popupConfig.enableBanPopup) {
            enableBanPopup = true;
        }
        return enableBanPopup;
    }
}
