/*
 * Static front door to the SDK for game code. Most methods forward their arguments unchanged, or
 * with null for options the caller left out, to shared backends: GamebaseReportHolder and its
 * nested API groups, LaunchingManager, GamebaseSystemInfo, ObserverManager, ServerPushEventManager
 * and NetworkStatusTracker. Nested static classes group the calls by feature, such as analytics,
 * contact, logging, purchase, push, terms and web views. The class keeps no state of its own, so
 * it enforces no call order itself. For example, initialize, isInitialized and onActivityResult
 * all reach the same GamebaseReportHolder instance.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PermissionHelper;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.LogLevel;

import java.util.List;
import java.util.Map;

/**
 * All members are static and the class declares no fields, so it adds nothing to the state held by
 * the backends it calls.
 */
public final class Gamebase {

    /**
     * Deprecated and empty, so a call changes nothing and the context is never read.
     */
    @Deprecated
    public static void activeApp(final Context applicationContext) {
        // Do nothing.
    }

    /**
     * Event handlers are registered through static GamebaseEventHandlerManager methods. Observers
     * and server push events instead go through singleton instances. removeEventHandler and
     * removeAllEventHandler undo this.
     */
    public static void addEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.addEventHandler(eventHandler);
    }

    /**
     * @see #addMapping(Activity, String, Map, GamebaseDataCallback)
     */
    public static void addMapping(final Activity activity, final String providerName, final GamebaseDataCallback<AuthToken> callback) {
        // Passes null as additionalInfo, so this behaves exactly like the four-argument addMapping
        // with no extra provider options.
        addMapping(activity, providerName, null, callback);
    }

    /**
     * @see #addMappingForcibly(Activity, String, String, Map, GamebaseDataCallback)
     */
    public static void addMappingForcibly(final Activity activity, final String providerName, final String forcingMappingKey, final GamebaseDataCallback<AuthToken> callback) {
        // Passes null as additionalInfo and keeps forcingMappingKey, so it matches the
        // five-argument addMappingForcibly.
        addMappingForcibly(activity, providerName, forcingMappingKey, null, callback);
    }

    /**
     * Observers are held by the ObserverManager singleton. removeObserver and removeAllObserver
     * work on that same instance.
     */
    public static void addObserver(Observer observer) {
        ObserverManager.getInstance().addObserver(observer);
    }

    /**
     * Server push events live in the ServerPushEventManager singleton. removeServerPushEvent and
     * removeAllServerPushEvent reverse this through removeEvent and clearEvents.
     */
    public static void addServerPushEvent(ServerPushEvent serverPushEvent) {
        ServerPushEventManager.getInstance().addEvent(serverPushEvent);
    }

    public static String getAccessToken() {
        // This getter and the auth getters below return synchronously from
        // GamebaseReportHolder.AuthApi. Login, mapping and transfer calls instead report through
        // callbacks.
        return GamebaseReportHolder.AuthApi.getAccessToken();
    }

    public static String getAuthProviderAccessToken(String providerName) {
        return GamebaseReportHolder.AuthApi.getAuthProviderAccessToken(providerName);
    }

    public static AuthProviderProfile getAuthProviderProfile(String providerName) {
        return GamebaseReportHolder.AuthApi.getAuthProviderProfile(providerName);
    }

    public static String getAuthProviderUserID(String providerName) {
        // The public name ends in ID while the backend method ends in Id. It takes the provider
        // name and returns that provider's user identifier as a string.
        return GamebaseReportHolder.AuthApi.getAuthProviderUserId(providerName);
    }

    public static List<String> getAuthMappingList() {
        return GamebaseReportHolder.AuthApi.getAuthMappingList();
    }

    public static BanInfo getBanInfo() {
        return GamebaseReportHolder.AuthApi.getBanInfo();
    }

    public static String getCarrierCode() {
        // The carrier, country, device language and SDK version getters read the
        // GamebaseSystemInfo singleton. The display language instead comes from
        // GamebaseReportHolder.LanguageApi.
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    public static String getCountryCode() {
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }

    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    public static String getDeviceLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDeviceLanguageCode();
    }

    public static String getDisplayLanguageCode() {
        // Reads the same LanguageApi that setDisplayLanguageCode writes, so a value set there is
        // what this returns.
        return GamebaseReportHolder.LanguageApi.getDisplayLanguageCode();
    }

    public static String getLastLoggedInProvider() {
        return GamebaseReportHolder.AuthApi.getLastLoggedInProvider();
    }

    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    public static String getUserID() {
        return GamebaseReportHolder.AuthApi.getUserId();
    }

    public static void initialize(
        final Activity activity,
        final GamebaseConfiguration configuration,
        final GamebaseDataCallback<LaunchingInfo> callback
    ) {
        // Hands activity, configuration and callback to the GamebaseReportHolder singleton. The
        // launching result arrives through the callback rather than as a return value.
        GamebaseReportHolder.getInstance().initialize(activity, configuration, callback);
    }

    public static boolean isDebugMode() {
        return GamebaseReportHolder.DebugModeApi.isDebugMode();
    }

    public static boolean isInitialized() {
        return GamebaseReportHolder.getInstance().isInitialized();
    }

    public static boolean isSandbox() {
        // Sandbox state comes from LaunchingManager, the same singleton that
        // Launching.getLaunchingInformations and getLaunchingStatus read.
        return LaunchingManager.getInstance().isSandbox();
    }

    public static boolean isSuccess(final GamebaseException exception) {
        // Lets callers test any exception given to a callback through one static call backed by
        // GamebaseError.isSuccess.
        return GamebaseError.isSuccess(exception);
    }

    /**
     * @see #login(Activity, String, Map, GamebaseDataCallback)
     */
    public static void login(final Activity activity, final String providerName, final GamebaseDataCallback<AuthToken> callback) {
        // Passes null as additionalInfo, so this is identical to the four-argument provider login.
        login(activity, providerName, null, callback);
    }

    public static void loginForLastLoggedInProvider(final Activity activity, final GamebaseDataCallback<AuthToken> callback) {
        // Takes no provider name; the choice of provider is left to
        // AuthApi.loginForLastLoggedInProvider.
        GamebaseReportHolder.AuthApi.loginForLastLoggedInProvider(activity, callback);
    }

    public static void logout(final Activity activity, final GamebaseCallback callback) {
        GamebaseReportHolder.AuthApi.logout(activity, callback);
    }

    public static void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseReportHolder.AuthApi.issueTransferAccount(callback);
    }

    public static void onActivityResult(int request, int result, Intent data) {
        // Takes the request code, result code and Intent from the game's activity result and
        // passes them unchanged to the GamebaseReportHolder instance.
        GamebaseReportHolder.getInstance().onActivityResult(request, result, data);
    }

    public static void queryTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        // Querying and issuing a transfer account both answer with TransferAccountInfo through the
        // callback.
        GamebaseReportHolder.AuthApi.queryTransferAccount(callback);
    }

    public static void removeAllEventHandler() {
        GamebaseEventHandlerManager.removeAllEventHandlers();
    }

    public static void removeAllObserver() {
        ObserverManager.getInstance().clear();
    }

    public static void removeAllServerPushEvent() {
        ServerPushEventManager.getInstance().clearEvents();
    }

    public static void removeEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.removeEventHandler(eventHandler);
    }

    public static void removeMapping(final Activity activity, final String providerName, final GamebaseCallback callback) {
        GamebaseReportHolder.AuthApi.removeMapping(activity, providerName, callback);
    }

    public static void removeObserver(Observer observer) {
        ObserverManager.getInstance().removeObserver(observer);
    }

    public static void removeServerPushEvent(ServerPushEvent serverPushEvent) {
        ServerPushEventManager.getInstance().removeEvent(serverPushEvent);
    }

    public static void renewTransferAccount(
        final TransferAccountRenewConfiguration configuration,
        final GamebaseDataCallback<TransferAccountInfo> callback
    ) {
        // Renewal options travel in the configuration object, and the renewed account info comes
        // back through the callback.
        GamebaseReportHolder.AuthApi.renewTransferAccount(configuration, callback);
    }

    public static void setDebugMode(boolean enable) {
        // The SDK flag is set first and the same value is then passed to ToastSdk, so both layers
        // share one debug state. isDebugMode reads only the DebugModeApi side.
        GamebaseReportHolder.DebugModeApi.setDebugMode(enable);
        ToastSdk.setDebugMode(enable);
    }

    public static void setDisplayLanguageCode(String languageCode) {
        GamebaseReportHolder.LanguageApi.setDisplayLanguageCode(languageCode);
    }

    public static void transferAccountWithIdPLogin(
        final String idpID,
        final String password,
        final GamebaseDataCallback<AuthToken> callback
    ) {
        // The ID and password go straight to AuthApi.transferAccountWithIdPLogin. The resulting
        // AuthToken is delivered through the callback.
        GamebaseReportHolder.AuthApi.transferAccountWithIdPLogin(idpID, password, callback);
    }

    public static void withdraw(final Activity activity, final GamebaseCallback callback) {
        // TemporaryWithdrawal.withdrawImmediately calls this method, so both paths end in
        // AuthApi.withdraw.
        GamebaseReportHolder.AuthApi.withdraw(activity, callback);
    }

    public static void addMapping(final Activity activity, final String providerName, final Map<String, Object> additionalInfo, final GamebaseDataCallback<AuthToken> callback) {
        // Full provider-name form of addMapping. The three-argument overload shows that
        // additionalInfo may be null here.
        GamebaseReportHolder.AuthApi.addMapping(activity, providerName, additionalInfo, callback);
    }

    public static void addMappingForcibly(final Activity activity, final String providerName, final String forcingMappingKey, final Map<String, Object> additionalInfo, final GamebaseDataCallback<AuthToken> callback) {
        // forcingMappingKey and additionalInfo are forwarded unchanged. The four-argument overload
        // reaches here with null additionalInfo.
        GamebaseReportHolder.AuthApi.addMappingForcibly(activity, providerName, forcingMappingKey, additionalInfo, callback);
    }

    public static void login(final Activity activity, final String providerName, Map<String, Object> additionalInfo, final GamebaseDataCallback<AuthToken> callback) {
        // Full provider-name login. The three-argument overload reaches here with null
        // additionalInfo.
        GamebaseReportHolder.AuthApi.login(activity, providerName, additionalInfo, callback);
    }

    /**
     * Overloads that take a credential map call the WithCredentials variants of AuthApi instead of
     * naming a provider.
     */
    public static void addMapping(final Activity activity, final Map<String, Object> credentialInfo, final GamebaseDataCallback<AuthToken> callback) {
        GamebaseReportHolder.AuthApi.addMappingWithCredentials(activity, credentialInfo, callback);
    }

    public static void addMappingForcibly(final Activity activity, final Map<String, Object> credentialInfo, final String forcingMappingKey, final GamebaseDataCallback<AuthToken> callback) {
        // Argument order differs from the provider-name form: here the credential map comes before
        // forcingMappingKey, there the key comes before the additionalInfo map.
        GamebaseReportHolder.AuthApi.addMappingForciblyWithCredentials(activity, credentialInfo, forcingMappingKey, callback);
    }

    public static void login(final Activity activity, final Map<String, Object> credentialInfo, final GamebaseDataCallback<AuthToken> callback) {
        GamebaseReportHolder.AuthApi.loginWithCredentials(activity, credentialInfo, callback);
    }

    /**
     * Forwards game user data and level-up events to GamebaseReportHolder.GameUserDataApi with no
     * checks at this layer.
     */
    public static final class Analytics {

        public static void setGameUserData(GameUserData gameUserData) {
            GamebaseReportHolder.GameUserDataApi.setGameUserData(gameUserData);
        }

        public static void traceLevelUp(LevelUpData levelUpData) {
            GamebaseReportHolder.GameUserDataApi.traceLevelUp(levelUpData);
        }
    }

    public static final class Contact {

        public static void openContact(final Activity activity, final GamebaseCallback onCloseCallback) {
            // Passes null as the configuration. The three-argument overload forwards a
            // configuration supplied by the caller.
            GamebaseReportHolder.ContactApi.openContact(activity, null, onCloseCallback);
        }

        public static void openContact(final Activity activity, final ContactConfiguration configuration, final GamebaseCallback onCloseCallback) {
            GamebaseReportHolder.ContactApi.openContact(activity, configuration, onCloseCallback);
        }

        public static void requestContactURL(final GamebaseDataCallback<String> callback) {
            // Although named requestContactURL, it calls ContactApi.requestContactInfo with a null
            // configuration. The result is delivered as a String through the callback.
            GamebaseReportHolder.ContactApi.requestContactInfo(null, callback);
        }

        public static void requestContactURL(final ContactConfiguration configuration, final GamebaseDataCallback<String> callback) {
            GamebaseReportHolder.ContactApi.requestContactInfo(configuration, callback);
        }
    }

    public static final class ImageNotice {

        public static void closeImageNotices(Activity activity) {
            GamebaseReportHolder.ImageNoticeApi.closeImageNotices(activity);
        }

        public static void showImageNotices(final Activity activity, final GamebaseCallback onCloseCallback) {
            // Calls the four-argument overload with a null configuration and a null onEvent
            // callback, keeping onCloseCallback.
            ImageNotice.showImageNotices(activity, null, onCloseCallback, null);
        }

        public static void showImageNotices(final Activity activity, final ImageNoticeConfiguration configuration, final GamebaseCallback onCloseCallback, final GamebaseDataCallback<String> onEvent) {
            GamebaseReportHolder.ImageNoticeApi.showImageNotices(activity, configuration, onCloseCallback, onEvent);
        }
    }

    public static final class Launching {

        public static LaunchingInfo getLaunchingInformations() {
            // Both launching getters read the LaunchingManager singleton synchronously. The status
            // is returned as a plain int code.
            return LaunchingManager.getInstance().getLaunchingInfo();
        }

        public static int getLaunchingStatus() {
            return LaunchingManager.getInstance().getStatusCode();
        }
    }

    public static final class Logger {

        /**
         * Deprecated and empty: neither argument is used, so the callback passed here is never
         * invoked.
         */
        @Deprecated
        public static void initialize(final Context context, final GamebaseCallback callback) {
            // Do nothing.
        }

        public static void initialize(final Context context, final LoggerConfiguration configuration) {
            // Only this initializer reaches LoggerApi.initLogger. The logging methods below all go
            // to that same LoggerApi.
            GamebaseReportHolder.LoggerApi.initLogger(context, configuration);
        }

        public static void setLoggerListener(final LoggerListener listener) {
            // Despite the set prefix, this calls addLoggerListener.
            GamebaseReportHolder.LoggerApi.addLoggerListener(listener);
        }

        public static void setUserField(final String key, final Object value) {
            // The key and value reach LoggerApi.setLogField unchanged.
            GamebaseReportHolder.LoggerApi.setLogField(key, value);
        }

        public static void debug(final String log) {
            // The single-String overloads pass the message through verbatim, so a percent sign is
            // not treated as a format code. Java picks this overload over the varargs one for a
            // call like debug("50%").
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.DEBUG, log);
        }

        public static void error(final String log) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.ERROR, log);
        }

        public static void fatal(final String log) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.FATAL, log);
        }

        public static void info(final String log) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.INFO, log);
        }

        public static void warn(final String log) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.WARN, log);
        }

        public static void debug(final String format, final Object... args) {
            // String.format runs here, before LoggerApi is called, so a malformed format throws in
            // the caller. For example, debug("lv %d", 3) logs "lv 3" at DEBUG level.
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.DEBUG, String.format(format, args));
        }

        public static void error(final String format, final Object... args) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.ERROR, String.format(format, args));
        }

        public static void fatal(final String format, final Object... args) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.FATAL, String.format(format, args));
        }

        public static void info(final String format, final Object... args) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.INFO, String.format(format, args));
        }

        public static void warn(final String format, final Object... args) {
            GamebaseReportHolder.LoggerApi.logMessage(LogLevel.WARN, String.format(format, args));
        }

        public static void debug(final String log, final Map<String, String> logFields) {
            // A call with a String and a Map resolves to this overload, because Java tries
            // non-varargs methods first. The fields go to logWithFields instead of being formatted
            // into the text.
            GamebaseReportHolder.LoggerApi.logWithFields(LogLevel.DEBUG, log, logFields);
        }

        public static void error(final String log, final Map<String, String> logFields) {
            GamebaseReportHolder.LoggerApi.logWithFields(LogLevel.ERROR, log, logFields);
        }

        public static void fatal(final String log, final Map<String, String> logFields) {
            GamebaseReportHolder.LoggerApi.logWithFields(LogLevel.FATAL, log, logFields);
        }

        public static void info(final String log, final Map<String, String> logFields) {
            GamebaseReportHolder.LoggerApi.logWithFields(LogLevel.INFO, log, logFields);
        }

        public static void warn(final String log, final Map<String, String> logFields) {
            GamebaseReportHolder.LoggerApi.logWithFields(LogLevel.WARN, log, logFields);
        }
    }

    public static final class Network {

        public static int getType() {
            // The network accessors read the NetworkStatusTracker singleton. getType returns an
            // int code and getTypeName returns the string from getNetworkName.
            return NetworkStatusTracker.getInstance().getNetworkType();
        }

        public static boolean isConnected() {
            return NetworkStatusTracker.getInstance().isConnected();
        }

        public static String getTypeName() {
            return NetworkStatusTracker.getInstance().getNetworkName();
        }
    }

    public static final class Purchase {

        public static void requestActivatedPurchases(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // Purchase calls forward to GamebaseReportHolder.IapApi, but the public names differ
            // from the backend names. This one calls queryAllReceipts.
            GamebaseReportHolder.IapApi.queryAllReceipts(activity, callback);
        }

        public static void requestItemListAtIAPConsole(final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
            // Calls IapApi.queryPurchasableItems.
            GamebaseReportHolder.IapApi.queryPurchasableItems(activity, callback);
        }

        public static void requestItemListOfNotConsumed(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // Calls IapApi.queryReceipts and answers with receipts rather than items.
            GamebaseReportHolder.IapApi.queryReceipts(activity, callback);
        }

        public static void requestItemListPurchasable(final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
            // Calls IapApi.queryUnconsumedItems and answers with a list of PurchasableItem.
            GamebaseReportHolder.IapApi.queryUnconsumedItems(activity, callback);
        }

        public static void requestPurchase(final Activity activity, final String productId, final GamebaseDataCallback<PurchasableReceipt> callback) {
            // The requestPurchase overloads are chosen by argument types. A String productId goes
            // to purchaseItem, a String itemKey plus payload goes to purchaseItemWithPayload, and
            // a long goes to consumeItemBySeq.
            GamebaseReportHolder.IapApi.purchaseItem(activity, productId, callback);
        }

        public static void requestPurchase(final Activity activity, final String itemKey, final String payload, final GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseReportHolder.IapApi.purchaseItemWithPayload(activity, itemKey, payload, callback);
        }

        public static void requestPurchase(final Activity activity, final long purchaseId, final GamebaseDataCallback<PurchasableReceipt> callback) {
            // A numeric argument such as 1001L selects this overload, which calls consumeItemBySeq
            // rather than purchaseItem.
            GamebaseReportHolder.IapApi.consumeItemBySeq(activity, purchaseId, callback);
        }

        @Deprecated
        public static void requestRetryTransaction(final Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            GamebaseReportHolder.IapApi.retryTransaction(activity, callback);
        }

        @Deprecated
        public static String getStoreCode() {
            // The deprecated store code accessors read and write GamebaseSystemInfo, not the
            // GamebaseConfiguration object given to initialize.
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }

        @Deprecated
        public static void setStoreCode(String storeCode) {
            GamebaseSystemInfo.getInstance().updateStoreCode(storeCode);
        }
    }

    public static final class Push {

        public static void registerPush(final Activity activity, final PushConfiguration configuration, final GamebaseCallback callback) {
            // Without notification options this calls registerPush. Supplying options switches to
            // registerPushWithOptions.
            GamebaseReportHolder.PushApi.registerPush(activity, configuration, callback);
        }

        public static void registerPush(final Activity activity, final PushConfiguration configuration, final GamebaseNotificationOptions options, final GamebaseCallback callback) {
            GamebaseReportHolder.PushApi.registerPushWithOptions(activity, configuration, options, callback);
        }

        public static void queryPush(final Activity activity, final GamebaseDataCallback<PushConfiguration> callback) {
            // queryPush calls getPushConfiguration and queryTokenInfo calls getPushToken, both
            // answering through callbacks.
            GamebaseReportHolder.PushApi.getPushConfiguration(activity, callback);
        }

        public static void queryTokenInfo(final Activity activity,
                                          final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            GamebaseReportHolder.PushApi.getPushToken(activity, callback);
        }

        public static GamebaseNotificationOptions getNotificationOptions(final Context context) {
            // Unlike the other push calls, this returns synchronously and needs only a Context.
            return GamebaseReportHolder.PushApi.getNotificationOptions(context);
        }
    }

    public static final class Terms {

        public static void queryTerms(Activity activity, GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            // Terms calls forward to TermsApi. showTermsView calls showTerms and delivers its
            // result as a GamebaseDataContainer.
            GamebaseReportHolder.TermsApi.queryTerms(activity, callback);
        }

        public static void showTermsView(Activity activity, GamebaseDataCallback<GamebaseDataContainer> callback) {
            GamebaseReportHolder.TermsApi.showTerms(activity, callback);
        }

        public static void updateTerms(Activity activity, GamebaseUpdateTermsConfiguration configuration, GamebaseCallback callback) {
            GamebaseReportHolder.TermsApi.updateTerms(activity, configuration, callback);
        }
    }

    public static final class TemporaryWithdrawal {

        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            // Cancelling and requesting a temporary withdrawal reach AuthApi's
            // temporary-withdrawal methods. The request answers with TemporaryWithdrawalInfo.
            GamebaseReportHolder.AuthApi.cancelTemporaryWithdrawal(callback);
        }

        public static void requestWithdrawal(Activity activity, GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            GamebaseReportHolder.AuthApi.requestTemporaryWithdrawal(callback);
        }

        public static void withdrawImmediately(Activity activity, GamebaseCallback callback) {
            // Calls the outer Gamebase.withdraw, so immediate withdrawal and Gamebase.withdraw are
            // the same operation.
            withdraw(activity, callback);
        }
    }

    public static final class Util {

        public static boolean checkPermissions(Context context, List<String> permissions) {
            // Permission checks and requests go to PermissionHelper. Results of requestPermissions
            // come back through PermissionHelper.PermissionCallback.
            return PermissionHelper.checkPermissions(context, permissions);
        }

        public static void requestPermissions(Context context, List<String> permissions, PermissionHelper.PermissionCallback callback) {
            PermissionHelper.requestPermissions(context, permissions, callback);
        }

        public static void showAlert(final Context context, final String title, final String message) {
            // Passes a null click listener and false as the last argument. The four-argument
            // overload differs only by supplying the listener.
            SimpleAlertDialog.show(context, title, message, null, false);
        }

        public static void showAlert(final Context context, final String title, final String message, final DialogInterface.OnClickListener listener) {
            SimpleAlertDialog.show(context, title, message, listener, false);
        }

        public static void showToast(final Context context, final String message, final int duration) {
            // duration is passed unchanged to SimpleToast.showToast.
            SimpleToast.showToast(context, message, duration);
        }
    }

    public static final class WebView {

        public static void closeWebView(Activity activity) {
            GamebaseReportHolder.WebViewApi.closeWebView(activity);
        }

        public static void openWebBrowser(final Activity activity, final String url) {
            // openWebBrowser calls WebViewApi.openUrl, which is separate from the openWebView path
            // used by showWebView.
            GamebaseReportHolder.WebViewApi.openUrl(activity, url);
        }

        public static void showWebView(final Activity activity, final String url) {
            // The shorter showWebView overloads fill the missing configuration, close callback,
            // parameter names and event callback with null, and all end in the six-argument form.
            showWebView(activity, url, null, null, null, null);
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration) {
            showWebView(activity, url, configuration, null, null, null);
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration, GamebaseCallback onCloseCallback, List<String> paramNames, GamebaseDataCallback<String> onEvent) {
            GamebaseReportHolder.WebViewApi.openWebView(activity, url, configuration, onCloseCallback, paramNames, onEvent);
        }
    }

}
