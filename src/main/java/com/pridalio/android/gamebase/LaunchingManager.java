/*
 * Entry point for launching state: keeps one controller that fetches launching info and reports
 * status and info changes back here. It fans those changes out to registered LaunchingListeners
 * and to ObserverManager. It also drives the startup popup chain: after a start,
 * LaunchingStartCallback shows either the error popup or the notice popup, and then the launching
 * status popup. initialize must run before startLaunching, requestLaunchingStatus and the
 * lifecycle callbacks, which use the controller without a null check. The time a notice was last
 * shown is kept in preferences and returned to the controller as its cache time.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.base.AppLifecycle;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.GetLaunchingFailedListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launching.ui.NoticePopup;
import com.pridalio.android.gamebase.launchingupdate.LaunchingConfigProvider;
import com.pridalio.android.gamebase.observer.ObserverData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LaunchingManager implements LaunchingConfigProvider, LaunchingStatusUpdateListener, LaunchingInfoUpdateListener, AppLifecycle.AppLifecycleListener {
    /**
     * CopyOnWriteArraySet lets the notify loops iterate over a snapshot while listeners are added
     * or cleared from other threads; adding the same listener again has no effect.
     */
    private Set<LaunchingListener> listeners = new CopyOnWriteArraySet<>();

    private final LaunchingStatusPopup statusPopup = new LaunchingStatusPopup();

    private final NoticePopup noticePopup = new NoticePopup();

    /**
     * Millis when a notice popup was last shown; loaded from preferences in the constructor (0 if
     * never saved) and served through getCacheTimeMillis.
     */
    private long lastCheckedNoticeTime;
    /**
     * Set only through initialize; when false, status and error popups are skipped and their
     * callbacks run at once.
     */
    private boolean popupEnabled;
    /**
     * Null until initialize; replaced on each initialize call.
     */
    com.pridalio.android.gamebase.launchingupdate.LaunchingManager launchingController;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation happen once even with concurrent callers.
     */
    private static class LaunchingHolder {
        private static final LaunchingManager INSTANCE = new LaunchingManager();
    }

    public static LaunchingManager getInstance() {
        return LaunchingHolder.INSTANCE;
    }

    private boolean isPopupEnabled() {
        return this.popupEnabled;
    }

    private long loadLastCheckedNoticeTime() {
        return PreferencesUtil.getLong("launching_last_checked_notice_time", 0L);
    }

    /**
     * A controller left from an earlier initialize is stopped before being replaced. The new one
     * gets the report executor and this manager for two of its listener parameters. setProvider
     * then hands it this manager as the LaunchingConfigProvider, which supplies user id, access
     * token and cache time.
     */
    void initialize(boolean enableLaunchingStatusPopup) {
        Logger.d("GamebaseLaunching", "initialize()");
        if (this.launchingController != null) {
            this.launchingController.stop();
        }
        this.launchingController = new com.pridalio.android.gamebase.launchingupdate.LaunchingManager(GamebaseReportHolder.getInstance().getExecutor(), 120000L, 30000L, this, this);
        this.launchingController.setProvider(this);
        setPopupEnabled(enableLaunchingStatusPopup);
    }

    @Override
    public String getUserId() {
        return GamebaseAuth.getInstance().getUserId();
    }

    @Override
    public long getCacheTimeMillis() {
        return this.lastCheckedNoticeTime;
    }

    /**
     * Returns null and logs which initialisation is missing: the SDK as a whole if
     * GamebaseReportHolder is not initialized, otherwise this launching module.
     */
    public LaunchingInfo getLaunchingInfo() {
        if (this.launchingController == null) {
            Logger.e("GamebaseLaunching", !GamebaseReportHolder.getInstance().isInitialized() ? "The Gamebase SDK must be initialized before calling getLaunchingInfo" : "The GamebaseLaunching must be initialized before calling getLaunchingInfo");
            return null;
        }
        return this.launchingController.getLaunchingInfo();
    }

    LaunchingStatus getLaunchingStatus() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if (launchingInfo != null) {
            return launchingInfo.getStatus();
        }
        return null;
    }

    /**
     * Falls back to 0 when there is no launching info or no status yet.
     */
    int getStatusCode() {
        LaunchingStatus launchingStatus = getLaunchingStatus();
        if (launchingStatus != null) {
            return launchingStatus.getCode();
        }
        return 0;
    }

    /**
     * The app type check ignores case, so "sandbox" and "SANDBOX" both give true; with no
     * launching info it throws instead of returning false.
     */
    boolean isSandbox() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if (launchingInfo != null) {
            return "SANDBOX".equalsIgnoreCase(launchingInfo.getAppTypeCode());
        }
        throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
    }

    void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Only invalidates the controller; it is neither stopped nor cleared, so getLaunchingInfo
     * still goes to it.
     */
    public void stopChecking() {
        if (this.launchingController != null) {
            this.launchingController.invalidate();
        }
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        notifyLaunchingInfoUpdate(launchingInfo);
    }

    @Override
    public void onUpdate(LaunchingStatus launchingStatus) {
        onChangedLaunchingStatus(launchingStatus);
    }

    /**
     * Private so getInstance is the only way in; the saved notice time is read once here.
     */
    private LaunchingManager() {
        this.lastCheckedNoticeTime = loadLastCheckedNoticeTime();
    }

    private void setPopupEnabled(boolean enable) {
        this.popupEnabled = enable;
    }

    void addListener(LaunchingListener launchingListener) {
        if (launchingListener == null) {
            return;
        }
        this.listeners.add(launchingListener);
    }

    /**
     * Only listeners that also implement LaunchingInfoUpdateListener are called; an exception from
     * one is logged so the rest still get the event.
     */
    private void notifyLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        for (LaunchingListener launchingListener : this.listeners) {
            try {
                if (launchingListener instanceof LaunchingInfoUpdateListener) {
                    ((LaunchingInfoUpdateListener) launchingListener).onLaunchingInfoUpdate(launchingInfo);
                }
            } catch (Exception e) {
                Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
                Logger.w("GamebaseLaunching", e.getMessage());
            }
        }
    }

    /**
     * Kept in memory for getCacheTimeMillis and written to preferences so the value survives a
     * restart.
     */
    private void updateLastCheckedNoticeTime(long checkedTimeMillis) {
        this.lastCheckedNoticeTime = checkedTimeMillis;
        saveLastCheckedNoticeTime(checkedTimeMillis);
    }

    /**
     * Same pattern as notifyLaunchingInfoUpdate, restricted to GetLaunchingFailedListener
     * implementations.
     */
    void notifyLaunchingFailed(GamebaseException gamebaseException) {
        for (LaunchingListener launchingListener : this.listeners) {
            try {
                if (launchingListener instanceof GetLaunchingFailedListener) {
                    ((GetLaunchingFailedListener) launchingListener).onGetLaunchingFailed(gamebaseException);
                }
            } catch (Exception e) {
                Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying launching fail event.");
                Logger.w("GamebaseLaunching", e.getMessage());
            }
        }
    }

    @Override
    public String getAccessToken() {
        return GamebaseAuth.getInstance().getAccessToken();
    }

    /**
     * This manager is added to LifecycleTracker by LaunchingStartCallback after a successful
     * start, so by then initialize has created the controller.
     */
    @Override
    public void onEnterBackground() {
        Logger.d("GamebaseLaunching", "onEnterBackground()");
        this.launchingController.stop();
    }

    /**
     * The result reaches gamebaseDataCallback only after the popup chain finishes, through
     * PopupCloseCallback on failure or NoticeDismissCallback on success.
     */
    void startLaunching(final Activity activity, final GamebaseDataCallback<LaunchingInfo> gamebaseDataCallback) {
        Logger.d("GamebaseLaunching", "startLaunching()");
        this.launchingController.start(new LaunchingStartCallback(this, activity, gamebaseDataCallback));
    }

    void requestLaunchingStatus(GamebaseDataCallback<LaunchingStatus> gamebaseDataCallback) {
        Logger.d("GamebaseLaunching", "requestGetLaunchingStatusIfNeedUpdate()");
        // While the controller's data is not expired, the cached status is returned at once, and
        // it may be null. Otherwise the controller fetches the status and answers the callback
        // itself.
        if (!this.launchingController.isExpired()) {
            if (gamebaseDataCallback != null) {
                gamebaseDataCallback.onCallback(getLaunchingStatus(), null);
            }
        } else {
            this.launchingController.updateLaunchingStatus(gamebaseDataCallback);
        }
    }

    /**
     * Status changes reach observers as a "launching" entry that carries the status code and
     * message.
     */
    private void onChangedLaunchingStatus(LaunchingStatus launchingStatus) {
        Logger.d("GamebaseLaunching", "onChangedLaunchingStatus()");
        ObserverManager.getInstance().dispatch(new ObserverData.Builder("launching").setCode(launchingStatus.getCode()).setMessage(launchingStatus.getMessage()).build());
    }

    /**
     * popupCallback must not be null, because the disabled branch calls it directly. When enabled,
     * LaunchingPopupCloseCallback re-checks the status after the popup closes.
     */
    void showLaunchingStatusPopup(Activity activity, LaunchingInfo launchingInfo, LaunchingStatusPopup.PopupCallback popupCallback) {
        Logger.d("GamebaseLaunching", "showLaunchingStatusPopup()");
        if (!isPopupEnabled()) {
            popupCallback.onDone();
        } else {
            this.statusPopup.showLaunchingStatus(activity, launchingInfo, new LaunchingPopupCloseCallback(this, activity, popupCallback));
        }
    }

    /**
     * The update-required popup appears only when the exception carries UpdateInfo and popups are
     * enabled; every other case ends the step at once so the caller still gets its result.
     */
    void showErrorPopup(Activity activity, GamebaseException gamebaseException, final LaunchingStatusPopup.PopupCallback popupCallback) {
        UpdateInfo from = UpdateInfo.from(gamebaseException);
        if (from != null && isPopupEnabled()) {
            this.statusPopup.showUpdateRequiredPopup(activity, from, LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, new LaunchingStatusPopup.PopupCallback() {
                @Override
                public void onDone() {
                    popupCallback.onDone();
                }
            });
        } else {
            popupCallback.onDone();
        }
    }

    /**
     * launchingInfo must not be null. The notice time is saved before the popup opens, so it
     * counts as checked even if the popup fails. Without a notice the chain goes straight on to
     * the listener.
     */
    void showNoticePopup(Activity activity, LaunchingInfo launchingInfo, NoticePopup.NoticeClosedListener noticeClosedListener) {
        if (launchingInfo.hasNoticeInfo()) {
            updateLastCheckedNoticeTime(System.currentTimeMillis());
            this.noticePopup.showNotice(activity, launchingInfo.getNoticeInfo(), noticeClosedListener);
        } else if (noticeClosedListener != null) {
            noticeClosedListener.onClosed();
        }
    }

    private void saveLastCheckedNoticeTime(long checkedTimeMillis) {
        PreferencesUtil.putLong("launching_last_checked_notice_time", checkedTimeMillis);
    }

    /**
     * Both popups get every result; each is left to pick out its own request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.statusPopup.onActivityResult(requestCode, resultCode, intent);
        this.noticePopup.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Null until launching info exists; otherwise the lookup is done by LaunchingInfo per product
     * type.
     */
    String getAppKey(String tcProductType) {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if (launchingInfo != null) {
            return launchingInfo.getAppKey(tcProductType);
        }
        return null;
    }

    /**
     * Restarts polling with no callback, so foreground refreshes only reach listeners and
     * observers through onUpdate and onLaunchingInfoUpdate.
     */
    @Override
    public void onEnterForeground() {
        Logger.d("GamebaseLaunching", "onEnterForeground()");
        this.launchingController.start(null);
    }
}
