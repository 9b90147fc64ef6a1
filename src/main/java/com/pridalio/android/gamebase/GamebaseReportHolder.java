/*
 * Holds the process-wide state of the SDK in one lazily created instance: the application context,
 * a shared scheduled executor, a weak Activity reference and the feature modules. The nested
 * static API classes route calls to those modules. Setup needs two calls in order. activeApp()
 * stores the application context and starts platform services; initialize() then fills system
 * info, builds the launching, network, auth, analytics, contact and terms objects and connects,
 * leaving LaunchingStepCallback to continue. initializeModules() builds the report, IAP, push and
 * image notice objects and rewires listeners, while most API methods check the initialized flag,
 * cache the Activity, forward to a module and report the outcome.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.token.AuthTokenUpdater;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.util.GamebaseScope;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.data.LaunchingTcgbClient;
import com.pridalio.android.gamebase.terms.GamebaseTerms;
import com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;
import com.pridalio.android.gamebase.toastiap.ToastIapChecker;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.ToastLoggerChecker;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;
import com.pridalio.android.gamebase.toastpush.ToastPushChecker;
import com.pridalio.android.logger.LogLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GamebaseReportHolder {

    // ========================================================================
    // 변수 정의
    // ========================================================================

    private static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * One thread per available processor plus one, so a device with 4 processors gives 1 + 4 = 5
     * core threads for the ScheduledThreadPoolExecutor.
     */
    private static final int threadPoolSize = 1 + PROCESSOR_COUNT;

    /**
     * Package-visible, so code in this package can set it. Within this class it is only read, and
     * cleared by initialize() when a new initialization starts. Almost every API method below logs
     * and returns an error or null while it is false.
     */
    boolean initialized = false;

    /**
     * Application context stored by activeApp(). While it is null, initialize() fails at once;
     * once it is set, activeApp() ignores further calls.
     */
    private Context appContext;
    /**
     * Created lazily by getExecutor() and then kept, so the WebSocket client and the heartbeat
     * helper are handed the same pool.
     */
    private ScheduledExecutorService executor;
    /**
     * Weak so the holder does not keep a finished Activity alive; getActivity() can therefore
     * return null even after an Activity was cached.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Analytics module, rebuilt by initModules() on every initialize() around the current
     * WebSocket client, and later fed by auth and IAP as their listener.
     */
    private GamebaseAnalytics moduleManager;
    /**
     * Shared WebSocket client singleton. initialize() calls its init() with the server URL and
     * executor before initModules() hands it to the analytics, contact and terms objects.
     */
    private WebSocketManager httpClient;
    /**
     * Stays null until initializeModules() runs with a non-null client, which is why the image
     * notice APIs test it before use.
     */
    private ImageNoticeManager imageNotice;
    private HeartbeatManager serviceHelper;
    /**
     * The IAP and push wrappers are built only in initializeModules(). Until then they are null
     * and are passed that way to the checker classes used by IapApi and PushApi.
     */
    private GamebaseToastIap toastIap;
    private GamebaseToastPush toastPush;
    /**
     * Package-visible, like internalReport and launching, so classes that collaborate with this
     * holder in the same package can reach them directly.
     */
    GamebaseAuth authManager;
    private GamebaseContact contact;
    /**
     * Report sink created in initializeModules(). Many AuthApi methods test it for null before
     * reporting, and onCoreDataInitialized() builds a temporary report while it is still missing.
     */
    GamebaseInternalReport internalReport;
    LaunchingManager launching;
    /**
     * Built in the constructor and not reassigned in this class, so the web view APIs can run
     * before initialize().
     */
    private WebViewLauncher webViewManager;
    /**
     * Rebuilt by initModules() from the sequence, version and payload restored from encrypted
     * preferences.
     */
    private GamebaseTerms terms;
    /**
     * Created in the constructor, given a context in activeApp(), and then given the configured
     * display language in initialize().
     */
    private final GamebaseLanguage language;

    /**
     * Core listeners that receive the initialization result. The copy-on-write set ignores
     * duplicates and lets notifyListeners() iterate a snapshot while listeners are added or
     * cleared.
     */
    private CopyOnWriteArraySet<GamebaseCoreListener> listeners = new CopyOnWriteArraySet<>();


    /**
     * Holds the debug mode flag. The constructor registers dataSink with it, and initialize() also
     * adds it as a launching listener.
     */
    private final DebugModeManager eventRegistry = new DebugModeManager();

    /**
     * Registered with eventRegistry in the constructor and added to the launching listeners in
     * initialize(), right after eventRegistry.
     */
    private final LogConfigurator dataSink = new LogConfigurator();
    /**
     * Singleton taken when the holder is constructed and passed to the heartbeat helper in
     * initializeModules().
     */
    private final ObserverManager deviceInfo = ObserverManager.getInstance();

    // ========================================================================
    // 생성자
    // ========================================================================

    private GamebaseReportHolder() {
        // Registering dataSink here, before any initialization, lets DebugModeApi work with it
        // from the moment the holder exists.
        eventRegistry.addDebuggable(dataSink);

        // Language and web view launcher are created eagerly, unlike the modules built in
        // initModules(), so these two objects exist before activeApp() or initialize() runs.
        language = new GamebaseLanguage();

        webViewManager = new WebViewLauncher();
    }

    /**
     * Every nested API class reaches the shared state through this method; the holder class below
     * creates the instance on first access.
     */
    public static GamebaseReportHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class once, on the first
     * getInstance() call, so the single instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final GamebaseReportHolder instance = new GamebaseReportHolder();
    }

    // ========================================================================
    // 내부 함수 (단일 객체 선언, 생명주기)
    // ========================================================================

    private void initModules() {
        // Called only from initialize(), after WebSocketManager.init() has received the server URL
        // and executor. The analytics, contact and terms objects built here all capture that same
        // client.
        launching = LaunchingManager.getInstance();

        httpClient = WebSocketManager.getInstance();
        authManager = GamebaseAuth.getInstance();
        moduleManager = new GamebaseAnalytics(httpClient);
        serviceHelper = HeartbeatManager.getInstance();
        contact = new GamebaseContact(httpClient);

        // Terms state is read from encrypted preferences, which are set up by
        // PreferencesUtil.initialize() in activeApp(). The defaults -1 and null apply when nothing
        // was stored.
        int termsSequence = PreferencesUtil.getEncryptedInt("terms_sequence", -1);
        String termsVersion = PreferencesUtil.getEncryptedString("terms_version", null);
        String termsContent = PreferencesUtil.getEncryptedString("terms_update_payload", null);
        terms = new GamebaseTerms(httpClient, termsSequence, termsVersion, termsContent);
    }
    private void clearListeners() {
        // Reached only through destroyModules(), which empties this set just before
        // initializeModules() adds internalReport back.
        listeners.clear();
    }

    // ========================================================================
    // Getter/Setter 함수
    // ========================================================================

    public Context getContext() {
        // Null until activeApp() has stored the application context.
        return appContext;
    }

    /**
     * GamebaseAnalytics 모듈 객체를 반환하는 함수
     *
     * @return GamebaseAnalytics 모듈 객체
     */
    public GamebaseAnalytics getModuleManager() {
        return moduleManager;
    }

    /**
     * Null until initializeModules() has created the report.
     */
    public GamebaseInternalReport getInternalReport() {
        return internalReport;
    }

    public Activity getActivity() {
        // Returns null both when no Activity was ever cached and when the cached one has been
        // garbage collected.
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }

    ScheduledExecutorService getExecutor() {
        // Created on the first call and reused afterwards. initialize() and initializeModules()
        // both obtain the pool through here.
        if (executor == null) {
            int size = threadPoolSize;
            Logger.v("GamebaseCore", "new ScheduledThreadPoolExecutor(size:" + size + ")");
            executor = new ScheduledThreadPoolExecutor(size);
        }

        return executor;
    }

    public GamebaseToastIap getToastIap() {
        return toastIap;
    }

    boolean isInitialized() {
        return initialized;
    }

    // ========================================================================
    // 생명주기 처리 함수
    // ========================================================================

    void activeApp(final Context newContext) {
        // Stores the application context and starts process-wide services. The work runs once: a
        // second call returns early after the null checks.
        Logger.d("GamebaseCore", "Gamebase.activeApp()");

        Preconditions.checkNotNull(newContext, "newContext");
        // Only the application context is kept, not the context passed in, so an Activity passed
        // here is not held by the holder.
        Context newApplicationContext = newContext.getApplicationContext();
        Preconditions.checkNotNull(newApplicationContext, "applicationContext");

        // appContext is assigned only after every step below succeeds, so a call that throws
        // partway leaves it null and a later call runs all steps again.
        if (this.appContext != null) {
            Logger.v("GamebaseCore", "activeApp() is already called before.");
            return;
        }

        Preconditions.checkContext(newApplicationContext, false);

        // System info and language both receive the context here. initialize() later fills system
        // info from the configuration and applies the configured display language.
        GamebaseSystemInfo.getInstance().initialize(newApplicationContext, language);
        language.initialize(newApplicationContext);

        // Preferences have to be ready before initialize(), which writes the zone type and reads
        // the terms values through them.
        PreferencesUtil.initialize(newApplicationContext);
        ToastSdk.initialize(newApplicationContext);

        // The cast requires the application context to be an Application instance. Otherwise a
        // ClassCastException is thrown and appContext stays null.
        LifecycleTracker.getInstance().startTracking((Application) newApplicationContext);
        NetworkStatusTracker.getInstance().start(newApplicationContext);

        this.appContext = newApplicationContext;
    }

    /**
     * Starts asynchronous initialization. The result reaches initCallback through the wrapper
     * below, either at once when activeApp() has not run or later from the launching steps that
     * httpClient.connect() starts.
     */
    public void initialize(final Activity activity, final GamebaseConfiguration configuration, final GamebaseDataCallback<LaunchingInfo> initCallback) {
        Preconditions.checkNotNull(activity, "activity");
        // The check above throws on a null activity, so caching here always receives a non-null
        // Activity.
        cacheActivity(activity);

        // The scope reset happens on every call, including calls that then fail because
        // activeApp() has not run.
        GamebaseScope.Companion.reset();

        // The wrapper delivers the result to the caller first and then publishes it to core
        // listeners. A null initCallback is allowed.
        final GamebaseDataCallback<LaunchingInfo> callback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                if (initCallback != null) {
                    initCallback.onCallback(launchingInfo, exception);
                }

                // On the early failure path appContext is still null, so the Activity's
                // application context is used to build the temporary report.
                Context context = getContext();
                if (context == null) {
                    context = activity.getApplicationContext();
                }

                onCoreDataInitialized(context, configuration, launchingInfo, exception);
            }
        };

        // Without activeApp() the preferences and platform services are not set up, so
        // initialization stops before anything touches them.
        if (appContext == null) {
            String message = "GamebaseInitProvider has not executed. You must call 'activeApp()' manually before calling initialize().";
            Logger.e("GamebaseCore", message);
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("GamebaseCore", 32, message, new IllegalStateException(message)));
            return;
        }

        // configuration is dereferenced here with no null check, so a null configuration throws
        // before any callback is made. The zone type is stored even when initialization then fails
        // below; the preferences exist only once activeApp() has run.
        PreferencesUtil.putEncryptedString(
                "init_last_user_zone_type",
                configuration.getZoneType()
        );

        // Clearing the flag makes every guarded API report "not initialized" while the new
        // initialization is in progress.
        if (isInitialized()) {
            Logger.w("GamebaseCore", "It has already been initialized.");
            initialized = false;
        }

        Logger.d("GamebaseCore", "Gamebase SDK Version: " + Gamebase.getSDKVersion());
        Logger.d("GamebaseCore", "TOAST SDK Version: " + ToastSdk.getSdkVersion());

        // 게임시스템 정보 설정
        GamebaseSystemInfo.getInstance().setAppId(configuration.getAppId());
        // The configuration values are copied into the system info singleton before the WebSocket
        // client reads the server URL from it a few lines below.
        GamebaseSystemInfo.getInstance().setAppVersion(configuration.getAppVersion());
        GamebaseSystemInfo.getInstance().setZoneType(configuration.getZoneType());
        GamebaseSystemInfo.getInstance().setGameEngine(configuration.getGameEngine());
        GamebaseSystemInfo.getInstance().setServerApiVersion(configuration.getServerApiVersion());
        GamebaseSystemInfo.getInstance().updateStoreCode(configuration.getStoreCode());
        GamebaseSystemInfo.getInstance().setConfiguration(configuration);

        // Added on every initialize() call; no earlier registration is removed first.
        LifecycleTracker.getInstance().addListener(ServerPushEventManager.getInstance().getAppState());
        // The executor from getExecutor() is handed to the WebSocket client here, so network work
        // and the heartbeat helper share one pool.
        WebSocketManager.getInstance().init(GamebaseSystemInfo.getInstance().getServerUrl(), getExecutor());

        // Modules are rebuilt on each call, so a second initialize() replaces the analytics,
        // contact and terms instances with new ones.
        initModules();

        // activeApp() has already initialized language from the context, so the configured code is
        // applied on top of that setup.
        language.setDisplayLanguageCode(configuration.getDisplayLanguageCode());

        // Launching status popups are enabled only when both the global popup switch and the
        // launching-status switch are on. For example, enablePopup true with
        // enableLaunchingStatusPopup false gives false.
        boolean enableLaunchingPopup = configuration.getUIPopupConfiguration().enablePopup
                                       && configuration.getUIPopupConfiguration().enableLaunchingStatusPopup;

        launching.initialize(enableLaunchingPopup);
        // Clearing first keeps repeated initialize() calls from registering these six listeners
        // twice on the launching singleton.
        launching.clearListeners();
        launching.addListener(eventRegistry);
        launching.addListener(dataSink);
        launching.addListener(language);
        launching.addListener(authManager);
        launching.addListener(contact);
        launching.addListener(terms);

        // The connection is asynchronous. LaunchingStepCallback receives this holder, the wrapped
        // callback, the Activity and the configuration, so it can continue the launching steps and
        // deliver the result.
        httpClient.connect(new LaunchingStepCallback(this, callback, activity, configuration));
    }

    /**
     * Builds the modules that depend on launching data, then rewires listeners.
     * launching.getLaunchingInfo() must be non-null when this runs, because its IAP id map is read
     * without a check.
     */
    final void initializeModules(final Activity activity, GamebaseConfiguration configuration) {
        Logger.d("GamebaseCore", "initializeModules()");

        // Stability comes through the null-safe chain in getLaunchingStability(), so missing
        // launching info or client data yields null rather than an exception.
        internalReport = new GamebaseInternalReport(getContext(), getLaunchingStability(launching), configuration.getZoneType());

        // Ban popups follow the same rule as launching popups: both the global popup switch and
        // the ban popup switch must be on.
        authManager.initialize(appContext, launching.isSandbox(),
                configuration.getUIPopupConfiguration().enablePopup && configuration.getUIPopupConfiguration().enableBanPopup);

        moduleManager.initialize(configuration);
        serviceHelper.initialize(httpClient, getExecutor(), deviceInfo);
        // httpClient was set by initModules(). If it were null, imageNotice would stay null and
        // the image notice APIs would return an error through their callback.
        if (httpClient != null) {
            imageNotice = new ImageNoticeManager(httpClient);
        }

        // The IAP configuration combines the launching IAP id map and the IAP app key with the
        // configured store code, the zone and the sandbox flag.
        Map<String, String> iapIdMap = launching.getLaunchingInfo().getIapIdMap();
        String iapAppKey = launching.getAppKey("iap");
        GamebaseToastIapConfiguration mainConfiguration =
                new GamebaseToastIapConfiguration(activity, iapAppKey, iapIdMap, configuration.getStoreCode(), configuration.getZoneType(), launching.isSandbox());
        toastIap = new GamebaseToastIap(activity, httpClient, mainConfiguration);

        GamebaseToastPushInitSettings initSettings
                = new GamebaseToastPushInitSettings(launching.getAppKey("push"), configuration.getPushType(), configuration.getZoneType());
        // The push wrapper gets the push type in upper case, while the init settings keep the
        // configured spelling.
        toastPush = new GamebaseToastPush(activity, configuration.getPushType().toUpperCase(), initSettings);

        // This runs after the new IAP and push objects exist and before any listener is added.
        // Listeners left on the shared singletons by an earlier initialization are dropped, so
        // nothing below is registered twice.
        destroyModules();

        authManager.addListener(moduleManager);
        authManager.addListener(serviceHelper);
        authManager.addListener(terms);
        // After each token update, the user id is passed to ToastSdk and its optional policies are
        // set to an empty list.
        authManager.addListener(new AuthTokenUpdater() {
            @Override
            public void updateToken(AuthToken authToken, String idPCode, String thirdIdPCode) {
                ToastSdk.setUserId(authToken.getUserId());
                ToastSdk.setOptionalPolicies(new ArrayList<String>());
            }
        });

        // IAP hears system info changes, and analytics hears IAP events.
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(toastIap);
        toastIap.addListener(moduleManager);

        // The internal report subscribes to nine sources: this holder's core listeners, system
        // info, server push, auth, heartbeat, IAP, push, analytics and terms.
        addListener(internalReport);
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(internalReport);
        ServerPushEventManager.getInstance().addListener(internalReport);
        authManager.addListener(internalReport);
        serviceHelper.addListener(internalReport);
        toastIap.addListener(internalReport);
        toastPush.addListener(internalReport);
        moduleManager.addListener(internalReport);
        terms.addListener(internalReport);
    }

    private void destroyModules() {
        // Uses toastIap, toastPush and serviceHelper without null checks, so it may run only after
        // initializeModules() has built them. Besides clearing listeners, it stops the heartbeat
        // helper.
        authManager.clearListeners();
        toastIap.clearListeners();
        clearListeners();
        // Removes every system info listener and every server push listener from those singletons,
        // including any registered outside this class.
        GamebaseSystemInfo.getInstance().removeAllOnSystemInfoListener();
        ServerPushEventManager.getInstance().clearListeners();
        serviceHelper.stop();
        serviceHelper.clearListeners();
        toastPush.clearListeners();
        moduleManager.clearListeners();
        terms.clearListeners();
    }

    private LaunchingStability getLaunchingStability(final LaunchingManager launching) {
        // Each link in the chain may be missing, and the first null ends it. For example,
        // launching info that has no client object gives null.
        if (launching == null) {
            return null;
        }
        final LaunchingInfo info = launching.getLaunchingInfo();
        if (info == null) {
            return null;
        }
        final LaunchingTcgbClient tcgbClient = info.getTcgbClient();
        if (tcgbClient == null) {
            return null;
        }
        return tcgbClient.getStability();
    }

    // ========================================================================
    // Activity 캐시 함수
    // ========================================================================

    private void cacheActivity(Activity activity) {
        // A null activity leaves the previous reference in place rather than clearing it.
        if (activity == null) {
            return;
        }

        activityRef = new WeakReference<>(activity);
    }

    // ------------------------------------------------------------------------
    // Activity 이벤트
    // ------------------------------------------------------------------------

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to auth, launching and the web view launcher in that order, skipping
        // any that are still null.
        if (authManager != null) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }

        if (launching != null) {
            launching.onActivityResult(requestCode, resultCode, data);
        }

        if (webViewManager != null) {
            webViewManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * No null check here; webViewManager is assigned in the constructor.
     */
    public void onWebViewClosed(Activity activity) {
        webViewManager.onWebViewClosed(activity);
    }

    // ========================================================================
    // 리스너 관련 함수
    // ========================================================================

    private void addListener(final GamebaseCoreListener listener) {
        // Set semantics make adding the same listener twice a no-op.
        listeners.add(listener);
    }

    /**
     * Iterates a snapshot of the copy-on-write set, so a listener added or removed during dispatch
     * does not change the current pass.
     */
    private <T> void notifyListeners(T result) {
        for (GamebaseCoreListener listener : listeners) {
            listener.onEvent(result);
        }
    }

    // ========================================================================
    // 함수
    // ========================================================================
    private void onCoreDataInitialized(final Context context, final GamebaseConfiguration configuration, final LaunchingInfo launchingInfo, final GamebaseException gbException) {
        // Runs after the caller's callback. Every core listener receives one result object that
        // combines the configuration, the launching info and the exception.
        final GamebaseCoreDataInitializeResult result = new GamebaseCoreDataInitializeResult(configuration, launchingInfo, gbException);

        notifyListeners(result);

        // 내부 리포트가 아직 생성되지 않았으면 임시 리포트로 초기화 결과를 전송
        if (internalReport == null) {
            // A null internalReport means initialization ended before initializeModules(). A
            // one-off report with no stability is built, and post() hands it the result. Otherwise
            // the existing report has already received the result as a core listener above.
            new GamebaseInternalReport(context, null, configuration.getZoneType()).post(new Function1<GamebaseInternalReport, Unit>() {
                @Override
                public Unit invoke(GamebaseInternalReport gamebaseInternalReport) {
                    gamebaseInternalReport.handleCoreDataInitialized(result);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    // ========================================================================
    // Util 함수
    // ========================================================================

    /**
     * 성공 (Success : {@code 200 <= code < 300})
     */
    public static boolean isSuccessStatusCode(final int launchingstatuscode) {
        // The range is half-open: 200 and 299 pass, while 199 and 300 fail. AuthApi uses it to
        // decide whether the launching status allows login and mapping to go on.
        return launchingstatuscode >= 200 && launchingstatuscode < 300;
    }

    // ========================================================================
    // 데이터 타입 정의
    // ========================================================================

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ ElementType.CONSTRUCTOR, ElementType.METHOD })
    private @interface NeedActivityCache {
        // Marker annotations kept at runtime, each with a default message. Nothing in this class
        // reads them; each annotated method does its own checks in its body, if it does any.
        String needActivityCacheErrorMessage() default "You need to cache activity if it is not null.";
    }

    /**
     * Marks methods that expect a logged-in user. None of the annotated methods in this class
     * checks login state itself.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ ElementType.CONSTRUCTOR, ElementType.METHOD })
    private @interface NotLoggedIn {
        String notLoggedInErrorMessage() default "You did not logged in Gamebase. Please login to Gamebase first.";
    }

    /**
     * Marks methods that expect completed initialization. Where the check exists, it is the
     * isInitialized() test inside the method body.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ ElementType.CONSTRUCTOR, ElementType.METHOD })
    private @interface NotInitialized {
        String notInitializedErrorMessage() default "Gamebase is not initialized. Please initialize Gamebase first.";
    }

    // ========================================================================
    // Public API 정의
    // ========================================================================

    static class TermsApi {
        /**
         * Each terms call caches the Activity first. The initialization and null-module checks are
         * left to GamebaseTermsNullChecker, which receives the current flag and the terms object;
         * terms is null before the first initialize().
         */
        @NeedActivityCache
        @NotInitialized
        static void queryTerms(Activity activity, GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            getInstance().cacheActivity(activity);
            GamebaseTermsNullChecker.queryTerms(getInstance().isInitialized(), getInstance().terms, callback);
        }

        @NeedActivityCache
        @NotInitialized
        static void showTerms(Activity activity, GamebaseDataCallback<GamebaseDataContainer> callback) {
            getInstance().cacheActivity(activity);
            GamebaseTermsNullChecker.showTerms(getInstance().isInitialized(), getInstance().terms, activity, callback);
        }

        @NeedActivityCache
        @NotInitialized
        static void updateTerms(Activity activity, GamebaseUpdateTermsConfiguration configuration, GamebaseCallback callback) {
            getInstance().cacheActivity(activity);
            GamebaseTermsNullChecker.updateTerms(getInstance().isInitialized(), getInstance().terms, configuration, callback);
        }
    }



    /**
     * 1:1 문의 모듈의 API 정보를 모아놓은 클래스
     */
    public static class ContactApi {
        /**
         * Fails fast with an error callback when not initialized or when contact is missing. A
         * null callback is tolerated on every path.
         */
        @NotInitialized
        static void requestContactInfo(final ContactConfiguration configuration, final GamebaseDataCallback<String> callback) {
            if (!getInstance().isInitialized()) {
                String message = "Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                if (callback != null) {
                    callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", 1, message));
                }
                return;
            }

            if (getInstance().contact == null) {
                String message = "'GamebaseCore.getInstance().contact' is null";
                Logger.w("GamebaseCore", message);

                if (callback != null) {
                    callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", 1, message));
                }
                return;
            }

            // A null configuration is replaced by a default one from the builder.
            final ContactConfiguration newConfiguration = (configuration == null) ?
                    ContactConfiguration.newBuilder().build() : configuration;

            // The inner callback only guards against a null caller callback.
            getInstance().contact.requestContactURL(newConfiguration, new GamebaseDataCallback<String>() {
                @Override
                public void onCallback(String contactURL, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(contactURL, exception);
                    }
                }
            });
        }

        /**
         * 1:1 문의 화면을 띄어주는 함수
         *
         * @param activity      해당 함수를 호출한 클라이언트의 Activity 객체
         * @param configuration 1:1 문의 화면을 구성하기 위한 {@code Configuration} 객체
         * @param callback         처리 결과를 받기 위한 콜백 객체
         */
        public static @NeedActivityCache
        @NotInitialized
        void openContact(final Activity activity, final ContactConfiguration configuration, final GamebaseCallback callback) {
            // The checks run before the Activity is cached, so a call made before initialization
            // leaves the previous Activity reference unchanged.
            if (!getInstance().isInitialized()) {
                String message = "Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                if (callback != null) {
                    callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", 1, message));
                }
                return;
            }

            if (getInstance().contact == null) {
                String message = "'GamebaseCore.getInstance().contact' is null";
                Logger.w("GamebaseCore", message);

                if (callback != null) {
                    callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", 1, message));
                }
                return;
            }

            getInstance().cacheActivity(activity);

            ContactConfiguration newConfiguration = configuration == null ? ContactConfiguration.newBuilder().build() : configuration;
            getInstance().contact.openContact(activity, newConfiguration, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException e) {
                    if (callback != null) {
                        callback.onCallback(e);
                    }
                }
            });
        }
    }

    /**
     * 웹뷰 모듈의 API 정보를 모아놓은 클래스
     */
    public static class WebViewApi {
        /**
         * URL을 외부 브라우저로 여는 함수
         *
         * @param activity 해당 함수를 호출한 클라이언트의 Activity 객체
         * @param url      외부 브라우저 URL
         */
        public static @NeedActivityCache
        void openUrl(final Activity activity, final String url) {
            // No initialization check: the web view launcher exists from construction, so this
            // works at any time after getInstance().
            getInstance().cacheActivity(activity);

            getInstance().webViewManager.openExternalBrowser(activity, url);
        }

        /**
         * URL을 웹뷰로 여는 함수
         *
         * @param activity      해당 함수를 호출한 클라이언트의 Activity 객체
         * @param url           웹뷰를 통해 열기 위한 URL
         * @param configuration 웹뷰 화면을 구성하기 위한 {@code Configuration} 객체
         * @param onCloseCallback  웹뷰를 닫았을 때 결과를 받는 콜백 객체
         * @param supportUrls 처리를 할 사용자 스키마 URL 리스트
         * @param onEvent 사용자 스키마 처리 결과를 받는 콜백 객체
         */
        public static @NeedActivityCache
        void openWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration,
                GamebaseCallback onCloseCallback, List<String> supportUrls, GamebaseDataCallback<String> onEvent) {
            // All arguments go unchanged to the launcher, including the custom scheme list and the
            // event callback.
            getInstance().cacheActivity(activity);

            getInstance().webViewManager.openWebView(activity, url, configuration,
                    onCloseCallback, supportUrls, onEvent);
        }

        /**
         * 웹뷰를 닫아주는 함수
         *
         * @param activity 해당 함수를 호출한 클라이언트의 Activity 객체
         */
        public static @NeedActivityCache
        void closeWebView(Activity activity) {
            // Caching first makes the holder's reference point at the Activity that is closing the
            // web view.
            getInstance().cacheActivity(activity);

            if (getInstance().webViewManager == null) {
                return;
            }

            getInstance().webViewManager.closeWebView(activity);
        }

        /**
         * 사용자 스키마가 호출되었을 때 호출해주는 함수
         *
         * @param webview 스키마를 호출한 웹뷰 객체
         * @param url     클라이언트 대응을 위해 전달해주는 URL
         */
        public static void loadWebViewUrl(WebView webview, String url) {
            // Handles a custom scheme URL raised by a web view by passing the view and URL to the
            // launcher's user scheme processing.
            if (getInstance().webViewManager == null) {
                return;
            }

            getInstance().webViewManager.processUserSchemeEvent(webview, url);
        }
    }

    /**
     * Image Notice 모듈의 API 정보를 모아놓은 클래스
     */
    public static class ImageNoticeApi {
        /**
         * Image Notice를 띄어주는 함수
         *
         * @param activity      해당 함수를 호출한 클라이언트의 {@link Activity} 객체
         * @param configuration Image Notice 설정 정보 객체
         * @param onCloseCallback  Image Notice가 사라졌을 때 결과를 받는 콜백 객체
         * @param onEvent       사용자 스키마 처리 결과를 받는 콜백 객체
         */
        static @NeedActivityCache
        @NotInitialized
        void showImageNotices(Activity activity, ImageNoticeConfiguration configuration, GamebaseCallback onCloseCallback, GamebaseDataCallback<String> onEvent) {
            // Checks run in a fixed order: initialization, then the module, then the Activity.
            // Each failure goes to onCloseCallback. The flag is read through
            // Gamebase.isInitialized() rather than this holder's field.
            if (!Gamebase.isInitialized()) {
                if (onCloseCallback != null) {
                    onCloseCallback.onCallback(GamebaseError.newError(
                            "com.pridalio.android.gamebase.GamebaseCore", 1));
                }
                return;
            }

            if (getInstance().imageNotice == null) {
                if (onCloseCallback != null) {
                    onCloseCallback.onCallback(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", 1, "'GamebaseCore.getInstance().imageNotice' is null"));
                }
                return;
            }

            // The Activity is checked only here among the image notice calls, and it is cached
            // only after all three checks pass.
            if (activity == null) {
                if (onCloseCallback != null) {
                    onCloseCallback.onCallback(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCore", 3, "activity is null"));
                }
                return;
            }

            getInstance().cacheActivity(activity);

            getInstance().imageNotice.showImageNotice(activity, configuration, onCloseCallback, onEvent);
        }

        /**
         * Image Notice를 사라지게 하는 함수
         *
         * @param activity 해당 함수를 호출한 클라이언트의 {@link Activity} 객체
         */
        static @NeedActivityCache
        void closeImageNotices(Activity activity) {
            // With no image notice module there is no callback to fail, so the problem goes to the
            // internal reporting function and the log instead.
            if (getInstance().imageNotice == null) {
                final String message = "'GamebaseCore.getInstance().imageNotice' is null";
                GamebaseInternalReportKt.reportInternal("closeImageNotices", message, null, null);
                Logger.w("GamebaseCore", message);
                return;
            }

            getInstance().cacheActivity(activity);

            getInstance().imageNotice.closeImageNotice(activity);
        }
    }

    /**
     * 언어 모듈의 API 정보를 모아놓은 클래스
     */
    public static class LanguageApi {
        /**
         * 현재 사용 중인 언어 코드를 반환하는 함수
         *
         * @return 현재 사용 중인 언어 코드
         */
        public static String getDisplayLanguageCode() {
            // Returns null rather than a language code before initialization.
            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return getInstance().language.getDisplayLanguageCode();
        }

        /**
         * 사용 중인 언어 코드를 변경하는 함수
         *
         * @param displayLanguageCode 사용 언어 코드
         */
        public static void setDisplayLanguageCode(String displayLanguageCode) {
            // Before initialization the new code is dropped, with only a warning logged.
            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }

            getInstance().language.setDisplayLanguageCode(displayLanguageCode);
        }
    }

    /**
     * 유저 정보 모듈의 API 정보를 모아놓은 클래스
     */
    public static class GameUserDataApi {
        /**
         * 게임 사용자 데이터를 설정하는 함수
         *
         * @param userData 설정하고자 하는 플레이어의 게임 사용자 데이터 정보
         */
        @NotInitialized
        static void setGameUserData(GameUserData userData) {
            // Both user data methods do nothing but log a warning before initialization.
            // Afterwards they hand their data to the analytics module.
            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "setGameUserData() : Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }

            getInstance().moduleManager.setGameUserData(userData);
        }

        /**
         * 플레이어의 레벨업 정보를 전달하는 함수
         *
         * @param levelUpData 레벨업한 플레이어의 정보
         */
        @NotInitialized
        static void traceLevelUp(LevelUpData levelUpData) {
            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "traceLevelUp() : Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }

            // The level-up data is stored through setLevelUpData on the analytics module.
            getInstance().moduleManager.setLevelUpData(levelUpData);
        }
    }

    /**
     * 로거 모듈의 API 정보를 모아놓은 클래스
     */
    public static final class LoggerApi {
        /**
         * 로그 시스템을 초기화 하는 함수
         *
         * @param context       사용자 애플리케이션의 Context 객체
         * @param configuration 로거 설정 객체
         */
        public static void initLogger(final Context context, final LoggerConfiguration configuration) {
            // None of the logger calls checks initialization in this class; each one passes
            // straight through to ToastLoggerChecker.
            ToastLoggerChecker.initialize(context, configuration);
        }

        /**
         * 로그 메시지를 출력하는 함수
         *
         * @param level   출력 로그의 레벨
         * @param message 출력 로그의 메시지
         */
        public static void logMessage(final LogLevel level, final String message) {
            ToastLoggerChecker.log(level, message);
        }

        /**
         * 포맷팅 로그 메시지를 출력하는 함수
         *
         * @param level      출력 로그의 레벨
         * @param format     로그 메시지 포맷
         * @param formatArgs 포맷 인자
         */
        public static void logFormatted(final LogLevel level, final String format, final Object... formatArgs) {
            ToastLoggerChecker.logFormatted(level, format, formatArgs);
        }

        /**
         * 로그 메시지를 출력하는 함수
         *
         * @param level       출력 로그의 레벨
         * @param message     출력 로그의 메시지
         * @param userFields  로그에 함께 담을 사용자 필드 목록
         */
        public static void logWithFields(final LogLevel level,
                                         final String message, final Map<String, String> userFields) {
            ToastLoggerChecker.logWithUserFields(level, message, userFields);
        }

        /**
         * 로그에 사용할 필드를 설정하는 함수
         *
         * @param name  사용자 필드 명
         * @param value 사용자 필드 값
         */
        static void setLogField(final String name, final Object value) {
            ToastLoggerChecker.setUserField(name, value);
        }

        /**
         * 로거에서 발생하는 이벤트 정보를 제공하는 리스너를 설정하는 함수
         *
         * @param listener 로거에서 발생하는 이벤트 리스너
         */
        static void addLoggerListener(final LoggerListener listener) {
            ToastLoggerChecker.setLoggerListener(listener);
        }
    }

    /**
     * Push 모듈의 API 정보를 모아놓은 클래스
     */
    public static final class PushApi {
        /**
         * 푸시를 등록하는 함수
         *
         * @param activity          Activity
         * @param pushConfiguration 푸시 설정 값
         * @param callback             결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void registerPush(final Activity activity, final PushConfiguration pushConfiguration, final GamebaseCallback callback) {
            // Push calls cache the Activity and pass the current toastPush to ToastPushChecker;
            // toastPush is null until initializeModules() runs. No initialization or login check
            // happens here.
            getInstance().cacheActivity(activity);

            ToastPushChecker.registerPush(getInstance().toastPush, activity, pushConfiguration, callback);
        }

        /**
         * Push 토큰 정보를 반환하는 함수
         *
         * @param activity Activity
         * @param callback    푸시 토큰 정보를 받아오기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void getPushToken(final Activity activity, final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            getInstance().cacheActivity(activity);

            ToastPushChecker.queryTokenInfo(getInstance().toastPush, activity, callback);
        }

        /**
         * 알림 옵션과 함께 푸시를 등록하는 함수
         *
         * @param activity              Activity
         * @param pushConfiguration     푸시 설정 값
         * @param notificationOptions 알림 옵션
         * @param callback                 결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void registerPushWithOptions(final Activity activity, final PushConfiguration pushConfiguration,
                                     final GamebaseNotificationOptions notificationOptions, final GamebaseCallback callback) {
            // Same as registerPush, except that the notification options are forwarded as well.
            getInstance().cacheActivity(activity);

            ToastPushChecker.registerPushWithOptions(getInstance().toastPush, activity, pushConfiguration,
                    notificationOptions, callback);
        }

        /**
         * Push 설정 값을 받아오는 함수
         *
         * @param activity Activity
         * @param callback    푸시 설정 값을 받아오기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void getPushConfiguration(final Activity activity, final GamebaseDataCallback<PushConfiguration> callback) {
            getInstance().cacheActivity(activity);

            ToastPushChecker.queryPush(getInstance().toastPush, activity, callback);
        }

        /**
         * GamebaseNotificationOptions 객체를 반환하는 함수
         *
         * @param context Context 객체
         * @return GamebaseNotificationOptions 객체
         */
        static GamebaseNotificationOptions getNotificationOptions(final Context context) {
            // No Activity is cached; a Context is enough to read the notification options.
            return ToastPushChecker.getNotificationOptions(getInstance().toastPush, context);
        }
    }

    /**
     * 인앱구매 모듈의 API 정보를 모아놓은 클래스
     */
    public static final class IapApi {
        /**
         * 상품 구매를 요청하는 함수
         *
         * @param activity           Activity
         * @param gamebaseProductId 게임베이스 상품 ID
         * @param callback              구매 결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void purchaseItem(final Activity activity, final String gamebaseProductId, final GamebaseDataCallback<PurchasableReceipt> callback) {

            // Shares requestPurchase with purchaseItemWithPayload, which differs only by passing
            // the caller's payload instead of null.
            getInstance().cacheActivity(activity);

            ToastIapChecker.requestPurchase(getInstance().toastIap, activity, gamebaseProductId, null, callback);

        }

        /**
         * 구매 가능한 상품 목록을 조회하는 함수
         *
         * @param activity Activity
         * @param callback    상품 조회 결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void queryPurchasableItems(final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {

            // No initialization or login check happens here; the possibly null toastIap is passed
            // to ToastIapChecker as it is.
            getInstance().cacheActivity(activity);

            ToastIapChecker.requestItemListAtIAPConsole(getInstance().toastIap, activity, callback);

        }

        /**
         * 영수증 목록을 조회하는 함수
         *
         * @param activity Activity
         * @param callback    조회 결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void queryReceipts(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {

            getInstance().cacheActivity(activity);

            // Receipts are fetched through requestItemListOfNotConsumed.
            ToastIapChecker.requestItemListOfNotConsumed(getInstance().toastIap, activity, callback);

        }

        /**
         * 상품 목록을 조회하는 함수
         *
         * @param activity Activity
         * @param callback    조회 결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void queryUnconsumedItems(final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {

            getInstance().cacheActivity(activity);

            // Unconsumed items are fetched through requestItemListPurchasable.
            ToastIapChecker.requestItemListPurchasable(getInstance().toastIap, activity, callback);

        }

        /**
         * 트랜잭션 재처리를 요청하는 함수
         *
         * @param activity Activity
         * @param callback    결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void retryTransaction(final Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {

            getInstance().cacheActivity(activity);

            ToastIapChecker.requestRetryTransaction(getInstance().toastIap, activity, callback);

        }

        /**
         * 페이로드와 함께 상품 구매를 요청하는 함수
         *
         * @param activity           Activity
         * @param gamebaseProductId 게임베이스 상품 ID
         * @param payload            사용자가 직접 지정하는 추가 인자값
         * @param callback              구매 결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void purchaseItemWithPayload(final Activity activity, final String gamebaseProductId, final String payload, final GamebaseDataCallback<PurchasableReceipt> callback) {

            getInstance().cacheActivity(activity);

            ToastIapChecker.requestPurchase(getInstance().toastIap, activity, gamebaseProductId, payload, callback);

        }

        /**
         * 상품 고유키로 상품 구매를 요청하는 함수
         *
         * @param activity Activity
         * @param itemSeq     상품 고유키
         * @param callback    결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void consumeItemBySeq(final Activity activity, final long itemSeq, final GamebaseDataCallback<PurchasableReceipt> callback) {

            getInstance().cacheActivity(activity);

            // The item sequence number goes to requestPurchaseByItemSeq.
            ToastIapChecker.requestPurchaseByItemSeq(getInstance().toastIap, activity, itemSeq, callback);

        }

        /**
         * 활성화된 구매 내역 목록을 조회하는 함수
         *
         * @param activity Activity
         * @param callback    결과를 받기 위한 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void queryAllReceipts(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {

            getInstance().cacheActivity(activity);

            // All receipts come from requestActivatedPurchases.
            ToastIapChecker.requestActivatedPurchases(getInstance().toastIap, activity, callback);

        }
    }

    /**
     * 디버그 모드 모듈의 API 정보를 모아놓은 클래스
     */
    public static final class DebugModeApi {
        /**
         * 디버그 모드 여부를 반환하는 함수
         *
         * @return 디버그 모드 여부
         */
        public static boolean isDebugMode() {

            // The flag lives in eventRegistry, which is created with the holder, so debug mode can
            // be read and set before initialization.
            return getInstance().eventRegistry.isDebugMode();

        }

        /**
         * 디버그 모드를 설정하는 함수
         *
         * @param enabled 적용할 디버그 모드의 기능 활성화 여부
         */
        static void setDebugMode(final boolean enabled) {

            // eventRegistry is the object the constructor registered dataSink with.
            getInstance().eventRegistry.setDebugMode(enabled);

        }
    }

    /**
     * 인증 모듈의 API 정보를 모아놓은 클래스
     */
    public static final class AuthApi {
        /**
         * 현재 플레이어의 액세스 토큰값을 반환하는 함수
         *
         * @return 플레이어의 액세스 토큰값
         */
        @NotInitialized
        @NotLoggedIn
        public static String getAccessToken() {

            // Each AuthApi getter logs a warning and returns null before initialization. Login
            // state is not checked here.
            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAccessToken() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            return getInstance().authManager.getAccessToken();

        }

        /**
         * 연동된 공급자 목록을 반환하는 함수
         *
         * @return 연동된 공급자 목록
         */
        @NotInitialized
        @NotLoggedIn
        static List<String> getAuthMappingList() {

            // Returns the key list of the auth module's mapping info.
            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthMappingList() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            return getInstance().authManager.getAuthMappingInfoKeyList();

        }

        /**
         * 지정한 공급자의 유저 ID를 반환하는 함수
         *
         * @param providerName 로그인 시 사용한 공급자 명
         * @return 지정한 공급자의 유저 ID
         */
        @NotInitialized
        @NotLoggedIn
        static String getAuthProviderUserId(String providerName) {

            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthProviderUserID() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            // Provider names are lowercased before lookup, so "Google" and "google" find the same
            // entry. A null name returns null, while an empty name is still looked up.
            if (providerName == null) {
                return null;
            }

            return getInstance().authManager.getProviderIdPCode(providerName.toLowerCase());

        }

        /**
         * 플레이어가 마지막으로 로그인한 공급자의 명을 반환하는 함수
         *
         * @return 플레이어가 마지막으로 로그인한 공급자의 명
         */
        @NotInitialized
        static String getLastLoggedInProvider() {

            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getLastLoggedInProvider() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            return getInstance().authManager.getLastLoggedInProvider();

        }

        /**
         * 현재 플레이어의 유저 ID 정보를 반환하는 함수
         *
         * @return 플레이어의 유저 ID 정보
         */
        @NotInitialized
        @NotLoggedIn
        static String getUserId() {

            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getUserID() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            return getInstance().authManager.getUserId();

        }

        /**
         * 지정한 공급자의 액세스 토큰값을 반환하는 함수
         *
         * @param providerName 로그인 시 사용한 공급자 명
         * @return 지정한 공급자의 액세스 토큰값
         */
        @NotInitialized
        @NotLoggedIn
        static String getAuthProviderAccessToken(String providerName) {

            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthProviderAccessToken() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            // Unlike getAuthProviderUserId, both null and empty names return null here.
            if (providerName == null || providerName.isEmpty()) {
                return null;
            }

            return getInstance().authManager.getProviderAccessToken(providerName.toLowerCase());

        }

        /**
         * 지정한 공급자의 프로필을 반환하는 함수
         *
         * @param providerName 로그인 시 사용한 공급자 명
         * @return 지정한 공급자의 프로필
         */
        @NotInitialized
        @NotLoggedIn
        static AuthProviderProfile getAuthProviderProfile(String providerName) {

            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthProviderProfile() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            if (providerName == null || providerName.isEmpty()) {
                return null;
            }

            // The name is lowercased, as in the other provider lookups.
            return getInstance().authManager.getProviderProfile(providerName.toLowerCase());

        }

        /**
         * 유저의 이용 제한 정보를 반환하는 함수
         *
         * @return 플레이어의 이용 제한 정보
         */
        @NotInitialized
        static BanInfo getBanInfo() {

            if (!getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getBanInfo() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }

            return getInstance().authManager.getBanInfo();

        }

        /**
         * 마지막에 로그인을 진행한 공급자로 다시 로그인을 수행하는 함수
         *
         * @param activity Activity
         * @param callback    결과값을 전달받는 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        void loginForLastLoggedInProvider(final Activity activity, final GamebaseDataCallback<AuthToken> callback) {

            // The Activity is cached before the initialization check, so even a call that then
            // fails updates the reference.
            getInstance().cacheActivity(activity);

            // Computed once, before any check, and captured by the callback below. Reporting
            // happens only when the internal report exists and a non-empty last provider name is
            // known.
            final boolean inquiryEnabled = getInstance().internalReport != null
                    && !StringUtility.isNullOrEmpty(Gamebase.getLastLoggedInProvider());
            if (!getInstance().isInitialized()) {
                String message = "loginForLastLoggedInProvider() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (inquiryEnabled) {
                    getInstance().internalReport.reportLoginProvider(
                            Gamebase.getLastLoggedInProvider(),
                            getInstance().authManager.getLastLoggedInThirdIdPCode(),
                            exception);
                }

                return;
            }

            // Uses the launching status the launching manager already holds, and a null status is
            // allowed through. A status code outside 200 to 299 becomes a Launching error with
            // code 3701 whose cause carries that code and message.
            LaunchingStatus launchingStatus = getInstance().launching.getLaunchingStatus();
            if (launchingStatus != null && !isSuccessStatusCode(launchingStatus.getCode())) {
                GamebaseException exception = GamebaseError.newError(
                        "Launching", 3701,
                        new GamebaseException("Launching",
                                launchingStatus.getCode(), launchingStatus.getMessage()));

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (inquiryEnabled) {
                    getInstance().internalReport.reportLoginProvider(
                            Gamebase.getLastLoggedInProvider(),
                            getInstance().authManager.getLastLoggedInThirdIdPCode(),
                            exception);
                }

                return;
            }

            // The caller's callback runs first and the report second, so reporting never delays
            // the result.
            getInstance().authManager.loginForLastLoggedIn(activity, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }

                    if (inquiryEnabled) {
                        // Report
                        getInstance().internalReport.reportLoginProvider(
                                Gamebase.getLastLoggedInProvider(),
                                getInstance().authManager.getLastLoggedInThirdIdPCode(),
                                exception);
                    }
                }
            });

        }

        /**
         * 지정한 공급자로 로그인을 진행하는 함수
         *
         * @param activity       Activity
         * @param providerName   사용하고자 하는 공급자 명
         * @param additionalInfo 로그인 시 필요한 추가 정보
         * @param callback          로그인 결과를 전달받는 콜백
         */
        public static @NeedActivityCache
        @NotInitialized
        void login(final Activity activity, final String providerName,
                    final Map<String, Object> additionalInfo,
                    final GamebaseDataCallback<AuthToken> callback) {

            // The Activity is cached before the initialization check. A failure before
            // initialization is reported through reportLogin when the report exists.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "login() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportLogin(providerName, additionalInfo, exception);
                }

                return;
            }

            // Unlike loginForLastLoggedInProvider, this fetches the launching status again.
            // AdditionalInfoLoginCallback carries the provider name, extra info and Activity into
            // the next step.
            getInstance().launching.requestLaunchingStatus(new AdditionalInfoLoginCallback(callback, providerName,
                    additionalInfo, activity));

        }

        /**
         * 유저의 임시 탈퇴를 요청하는 함수
         *
         * @param callback 임시탈퇴 요청 결과를 넘겨주는 콜백
         */
        @NotInitialized
        @NotLoggedIn
        static void requestTemporaryWithdrawal(final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {

            // Takes no Activity and caches nothing. Both the failure path and the result path
            // report through reportTemporaryWithdrawalRequest when the report exists.
            if (!getInstance().isInitialized()) {
                String message = "requestTemporaryWithdrawal() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportTemporaryWithdrawalRequest(exception);
                }

                return;
            }

            getInstance().authManager.requestTemporaryWithdrawal(new GamebaseDataCallback<TemporaryWithdrawalInfo>() {
                @Override
                public void onCallback(TemporaryWithdrawalInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportTemporaryWithdrawalRequest(exception);
                    }
                }
            });

        }

        /**
         * 공급자 별 로그인 정보로 로그인을 진행하는 함수
         *
         * @param activity       Activity
         * @param credentialInfo 로그인 시 필요한 공급자 별 로그인 정보
         * @param callback          로그인 결과를 전달받는 콜백
         */
        public static @NeedActivityCache
        @NotInitialized
        void loginWithCredentials(final Activity activity, final Map<String, Object> credentialInfo, final GamebaseDataCallback<AuthToken> callback) {

            // Login runs in three steps: fetch the launching status, reject a transport error or a
            // non-2xx code, then log in with a credential built from the map.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "login() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                return;
            }

            getInstance().launching.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus data, GamebaseException exception) {
                    // A transport error from the status request goes unchanged to the caller and
                    // is reported.
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }

                        if (getInstance().internalReport != null) {
                            getInstance().internalReport.reportLoginCredential(credentialInfo, exception);
                        }

                        return;
                    }

                    // For example, a status code of 403 fails the 200 to 299 test and becomes a
                    // 3701 error carrying 403 and the server message, while code 200 continues to
                    // login.
                    if (!isSuccessStatusCode(data.getCode())) {
                        GamebaseException notPlayableError = GamebaseError.newError(
                                "Launching", 3701,
                                new GamebaseException("Launching",
                                        data.getCode(), data.getMessage()));

                        if (callback != null) {
                            callback.onCallback(null, notPlayableError);
                        }

                        if (getInstance().internalReport != null) {
                            getInstance().internalReport.reportLoginCredential(credentialInfo, notPlayableError);
                        }

                        return;
                    }

                    // The credential map is wrapped only after the status check passes.
                    AuthProviderCredential credential = new AuthProviderCredential(credentialInfo);

                    getInstance().authManager.login(activity, credential, new GamebaseDataCallback<AuthToken>() {
                        @Override
                        public void onCallback(AuthToken data, GamebaseException exception) {
                            if (callback != null) {
                                callback.onCallback(data, exception);
                            }

                            if (getInstance().internalReport != null) {
                                getInstance().internalReport.reportLoginCredential(credentialInfo, exception);
                            }
                        }
                    });
                }
            });

        }

        /**
         * 회원 탈퇴를 요청하는 함수
         *
         * @param activity Activity
         * @param callback    회원 탈퇴 결과를 넘겨받기 위한 콜백
         */
        public static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void withdraw(final Activity activity, final GamebaseCallback callback) {

            // The Activity is checked before it is cached and before the initialization check, so
            // a null Activity gives an error callback even when not initialized.
            if (activity == null) {
                String message = "activity is null";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCore", 3, message);

                if (callback != null) {
                    callback.onCallback(exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportLogout(exception);
                }

                return;
            }

            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "withdraw() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportWithdraw(exception);
                }

                return;
            }

            // The result goes to the caller first, then to reportWithdraw when the report exists.
            getInstance().authManager.withdraw(activity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportWithdraw(exception);
                    }
                }
            });

        }

        /**
         * 플레이어의 로그아웃을 요청하는 함수
         *
         * @param activity Activity
         * @param callback    로그아웃 결과를 받기 위한 콜백
         */
        public static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void logout(final Activity activity, final GamebaseCallback callback) {

            // Same order as withdraw: a null Activity check, then caching, then the initialization
            // check. Each failure is reported through reportLogout.
            if (activity == null) {
                String message = "activity is null";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCore", 3, message);

                if (callback != null) {
                    callback.onCallback(exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportLogout(exception);
                }

                return;
            }

            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "logout() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportLogout(exception);
                }

                return;
            }

            getInstance().authManager.logout(activity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportLogout(exception);
                    }
                }
            });

        }

        /**
         * 계정 이전 정보를 조회하는 함수
         *
         * @param callback 조회 결과를 넘겨주는 콜백
         */
        @NotInitialized
        @NotLoggedIn
        static void queryTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {

            // Needs no Activity. It queries through askTransferAccount and reports both a failure
            // and a result.
            if (!getInstance().isInitialized()) {
                String message = "queryTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    // The cast gives the null argument a definite parameter type for this
                    // reportTransferQuery call.
                    getInstance().internalReport.reportTransferQuery((TransferAccountInfo) null, exception);
                }

                return;
            }

            getInstance().authManager.askTransferAccount(new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportTransferQuery(data, exception);
                    }
                }
            });

        }

        /**
         * 공급자 별 로그인 정보로 계정 연동을 진행하는 함수
         *
         * @param activity       Activity
         * @param credentialInfo 공급자 별 로그인 정보
         * @param callback          연동 결과를 전달받는 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void addMappingWithCredentials(final Activity activity, final Map<String, Object> credentialInfo, final GamebaseDataCallback<AuthToken> callback) {

            // Follows the same three steps as loginWithCredentials but ends in
            // authManager.addMapping, reporting through reportCredentialMapping at each exit.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "addMapping() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportCredentialMapping(credentialInfo, exception);
                }

                return;
            }

            getInstance().launching.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus data, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }

                        if (getInstance().internalReport != null) {
                            getInstance().internalReport.reportCredentialMapping(credentialInfo, exception);
                        }

                        return;
                    }

                    // A non-2xx launching code stops the mapping with a 3701 error that wraps the
                    // server code and message.
                    if (!isSuccessStatusCode(data.getCode())) {
                        GamebaseException notPlayableError = GamebaseError.newError(
                                "Launching", 3701,
                                new GamebaseException("Launching",
                                        data.getCode(), data.getMessage()));

                        if (callback != null) {
                            callback.onCallback(null, notPlayableError);
                        }

                        if (getInstance().internalReport != null) {
                            getInstance().internalReport.reportCredentialMapping(credentialInfo, notPlayableError);
                        }

                        return;
                    }

                    AuthProviderCredential credential = new AuthProviderCredential(credentialInfo);

                    getInstance().authManager.addMapping(activity, false, credential, new GamebaseDataCallback<AuthToken>() {
                        @Override
                        public void onCallback(AuthToken data, GamebaseException exception) {
                            if (callback != null) {
                                callback.onCallback(data, exception);
                            }

                            if (getInstance().internalReport != null) {
                                getInstance().internalReport.reportCredentialMapping(credentialInfo, exception);
                            }
                        }
                    });
                }
            });

        }

        /**
         * 지정한 공급자로 계정 연동을 진행하는 함수
         *
         * @param activity       Activity
         * @param providerName   연동을 시도할 공급자 명
         * @param additionalInfo 로그인 시 필요한 추가 정보
         * @param callback          연동 결과를 전달 받는 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void addMapping(final Activity activity, final String providerName, final Map<String, Object> additionalInfo, final GamebaseDataCallback<AuthToken> callback) {

            // The provider-based mapping continues in ProviderLoginCallback after the launching
            // status arrives.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "addMapping() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportMapping(providerName, additionalInfo, exception);
                }

                return;
            }

            getInstance().launching.requestLaunchingStatus(new ProviderLoginCallback(callback, providerName,
                    additionalInfo, activity));

        }

        /**
         * 계정 연동을 해제 하는 함수
         *
         * @param activity     Activity
         * @param providerName 연동 해제할 공급자 명
         * @param callback        연동 해제 결과를 전달 받는 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void removeMapping(final Activity activity, final String providerName, final GamebaseCallback callback) {

            // Nothing is sent to the internal report on any path of this method.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "removeMapping() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(exception);
                }

                return;
            }

            getInstance().launching.requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus data, GamebaseException exception) {
                    if (exception != null) {
                        if (callback != null) {
                            callback.onCallback(exception);
                        }
                        return;
                    }

                    if (!isSuccessStatusCode(data.getCode())) {
                        GamebaseException notPlayableError = GamebaseError.newError(
                                "Launching", 3701,
                                new GamebaseException("Launching",
                                        data.getCode(), data.getMessage()));

                        if (callback != null) {
                            callback.onCallback(notPlayableError);
                        }

                        return;
                    }

                    // The caller's callback is passed straight through, so a null callback reaches
                    // removeMapping unchanged.
                    getInstance().authManager.removeMapping(activity, providerName, callback);
                }
            });

        }

        /**
         * 지정한 공급자로 강제 연동을 진행하는 함수
         *
         * @param activity          Activity
         * @param providerName      강제 연동 시도할 공급자 명
         * @param forcingMappingKey 강제 연동 키
         * @param additionalInfo    로그인 시 필요한 추가 정보
         * @param callback             연동 결과를 전달 받는 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void addMappingForcibly(final Activity activity, final String providerName, final String forcingMappingKey, final Map<String, Object> additionalInfo, final GamebaseDataCallback<AuthToken> callback) {

            // The forcing key travels with the provider name and extra info into
            // ProviderMappingLoginCallback.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportForcedMappingProvider(forcingMappingKey, providerName, additionalInfo, exception);
                }

                return;
            }

            getInstance().launching.requestLaunchingStatus(new ProviderMappingLoginCallback(callback, forcingMappingKey,
                    providerName, additionalInfo, activity));

        }

        /**
         * 공급자 별 로그인 정보로 강제 연동을 진행하는 함수
         *
         * @param activity          Activity
         * @param credentialInfo    공급자 별 로그인 정보
         * @param forcingMappingKey 강제 연동 키
         * @param callback             연동 결과를 전달 받는 콜백
         */
        static @NeedActivityCache
        @NotInitialized
        @NotLoggedIn
        void addMappingForciblyWithCredentials(final Activity activity, final Map<String, Object> credentialInfo, final String forcingMappingKey, final GamebaseDataCallback<AuthToken> callback) {

            // Credential-based forced mapping continues in CredentialLoginCallback once the
            // launching status arrives.
            getInstance().cacheActivity(activity);

            if (!getInstance().isInitialized()) {
                String message = "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportForcedMapping(forcingMappingKey, credentialInfo, exception);
                }

                return;
            }

            getInstance().launching.requestLaunchingStatus(new CredentialLoginCallback(callback, forcingMappingKey,
                    credentialInfo, activity));

        }

        /**
         * 계정 이전 정보를 발급하는 함수
         *
         * @param callback 계정 이전 정보를 전달받기 위한 콜백
         */
        @NotInitialized
        @NotLoggedIn
        static void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {

            // Reports either the issued info, or null with the error, through reportIssueTransfer.
            if (!getInstance().isInitialized()) {
                String message = "issueTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportIssueTransfer((TransferAccountInfo) null, exception);
                }

                return;
            }

            getInstance().authManager.issueTransferAccount(new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportIssueTransfer(data, exception);
                    }
                }
            });

        }

        /**
         * 계정 이전 정보를 갱신하는 함수
         *
         * @param renewConfiguration 갱신 설정
         * @param callback              계정 이전 정보를 전달받기 위한 콜백
         */
        @NotInitialized
        static void renewTransferAccount(final TransferAccountRenewConfiguration renewConfiguration, final GamebaseDataCallback<TransferAccountInfo> callback) {

            // The renew configuration is reported together with the result on both the failure
            // path and the result path.
            if (!getInstance().isInitialized()) {
                String message = "renewTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportRenewTransfer(renewConfiguration, null, exception);
                }

                return;
            }

            getInstance().authManager.renewTransferAccount(renewConfiguration, new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportRenewTransfer(renewConfiguration, data, exception);
                    }
                }
            });

        }

        /**
         * 계정 이전 정보로 계정을 이전하는 함수
         *
         * @param idPCode         계정 이전 ID
         * @param accountPassword 계정 이전 비밀번호
         * @param callback            결과를 전달받기 위한 콜백
         */
        @NotInitialized
        static void transferAccountWithIdPLogin(final String idPCode, final String accountPassword, final GamebaseDataCallback<AuthToken> callback) {

            // The password goes to the auth module, but only the id code goes into the report.
            if (!getInstance().isInitialized()) {
                String message = "transferAccountWithIdPLogin() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(null, exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportTransferAccount(idPCode, (AuthToken) null, exception);
                }

                return;
            }

            getInstance().authManager.transferAccountWithIdPLogin(idPCode, accountPassword, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(data, exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportTransferAccount(idPCode, data, exception);
                    }
                }
            });

        }

        /**
         * 유저의 임시 탈퇴 취소를 요청하는 함수
         *
         * @param callback 임시탈퇴 취소 결과를 넘겨주는 콜백
         */
        @NotInitialized
        @NotLoggedIn
        static void cancelTemporaryWithdrawal(final GamebaseCallback callback) {

            // Reports through reportTemporaryWithdrawalCancel on both the early failure and the
            // result path, after the caller's callback has run.
            if (!getInstance().isInitialized()) {
                String message = "cancelTemporaryWithdrawal() : Gamebase is not initialized. Please initialize Gamebase first.";
                Logger.w("GamebaseCore", message);

                GamebaseException exception = GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseCore", 1);

                if (callback != null) {
                    callback.onCallback(exception);
                }

                if (getInstance().internalReport != null) {
                    getInstance().internalReport.reportTemporaryWithdrawalCancel(exception);
                }

                return;
            }

            getInstance().authManager.cancelTemporaryWithdrawal(new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    if (callback != null) {
                        callback.onCallback(exception);
                    }

                    if (getInstance().internalReport != null) {
                        getInstance().internalReport.reportTemporaryWithdrawalCancel(exception);
                    }
                }
            });

        }

    }
}
