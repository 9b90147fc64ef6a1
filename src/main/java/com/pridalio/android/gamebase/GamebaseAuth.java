/*
 * Coordinates user authentication for the SDK. The class keeps the current AuthToken, the last
 * logged-in provider and its third IdP code, a flag that marks a running auth process, and the
 * last error. Public calls check login state and the flag, then run the provider-side step through
 * ProviderManager and the server step through API clients built in initialize. Results are written
 * to preferences and pushed to registered AuthTokenUpdater listeners. Every public callback is
 * wrapped so completion clears the flag and records the error, and initialize must run before any
 * method that dereferences providerManager, loadingController or the API clients.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter;
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.webview.ProviderManager;
import com.pridalio.android.gamebase.banpopup.BanPopup;
import com.pridalio.android.gamebase.view.loading.LoadingView;
import com.pridalio.android.gamebase.auth.login.AuthLoginApi;
import com.pridalio.android.gamebase.auth.login.AuthLoginImpl;
import com.pridalio.android.gamebase.auth.logout.AuthLogoutApi;
import com.pridalio.android.gamebase.auth.logout.AuthLogoutImpl;
import com.pridalio.android.gamebase.auth.mapping.AuthMappingApi;
import com.pridalio.android.gamebase.auth.mapping.AuthMappingImpl;
import com.pridalio.android.gamebase.auth.token.AuthTokenBase;
import com.pridalio.android.gamebase.auth.token.AuthTokenUpdater;
import com.pridalio.android.gamebase.accounttransfer.TransferAccountApi;
import com.pridalio.android.gamebase.accounttransfer.TransferAccountClient;
import com.pridalio.android.gamebase.withdrawal.AuthWithdrawal;
import com.pridalio.android.gamebase.withdrawal.WithdrawalClient;
import com.pridalio.android.gamebase.withdrawal.WithdrawalService;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

/**
 * Receives launching-info updates through its adapter base and passes them on to the provider
 * manager.
 */
final class GamebaseAuth extends LaunchingInfoListenerAdapter {

    private static final String TAG = "GamebaseAuth";
    /**
     * Error domain passed to every GamebaseError this class creates, so callers can tell its
     * errors apart from those raised in the API clients.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.GamebaseAuth";

    /**
     * Lazy, thread-safe singleton: InstanceHolder is loaded and its instance built on the first
     * call only, and class initialization runs once under the JVM's lock.
     */
    public static GamebaseAuth getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GamebaseAuth instance = new GamebaseAuth();
    }

    /**
     * Stays null until initialize runs; only the provider accessor methods, onLaunchingInfoUpdate
     * and onActivityResult guard against that, and every other use dereferences it directly.
     */
    private ProviderManager providerManager;
    /**
     * CopyOnWriteArraySet lets notifyAuthListenersWithThirdIdPCode iterate a snapshot, so a
     * listener may add or remove listeners during a notification without a
     * ConcurrentModificationException; adding the same listener twice keeps one entry.
     */
    private Set<AuthTokenBase> listeners = new CopyOnWriteArraySet<>();

    /**
     * Guards against overlapping login and mapping flows; set by beginAuthProcess and cleared by
     * every wrapped callback, and read and written only through the synchronized accessors.
     */
    private boolean onAuthProcess;
    /**
     * In-memory copy of the persisted provider name; setLastLoggedInProvider updates it together
     * with the preference and the third IdP code.
     */
    private String lastLoggedInProvider;
    private String lastLoggedInThirdIdPCode;
    /**
     * Overwritten by every wrapped callback with the outcome of the latest call, null on success;
     * getBanInfo derives its result from this value.
     */
    private GamebaseException lastAuthException;

    /**
     * May be null before initialize; ensureAuthToken replaces null with an empty token, and
     * setAuthToken(null) installs an empty token instead of storing null.
     */
    private AuthToken authToken;

    private LoadingView loadingController;
    /**
     * Set from initialize; when false, banned-member errors reach the caller at once without a
     * popup.
     */
    private boolean enableBanPopup;
    /**
     * Created eagerly, so onActivityResult can forward results even before initialize runs.
     */
    private BanPopup banPopupManager = new BanPopup();

    private AuthLoginApi loginApi;
    private AuthMappingApi mappingApi;
    private AuthLogoutApi logoutApi;
    /**
     * withdrawApi and temporaryWithdrawalApi are assigned the same AuthWithdrawal instance in
     * initialize, seen through two interfaces.
     */
    private WithdrawalClient withdrawApi;
    private WithdrawalService temporaryWithdrawalApi;

    private TransferAccountApi transferAccountApi;

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        // Launching updates may arrive before initialize has created the provider manager; such
        // updates are dropped.
        if (null == providerManager) {
            return;
        }

        providerManager.onLaunchingInfoUpdate(launchingInfo);
    }

    /**
     * Ban information comes only from the last recorded error: with no error, or an error that
     * BanInfo.from cannot turn into ban data, the result is null. Because a successful wrapped
     * call resets lastAuthException to null, the data is available only while the latest wrapped
     * call is the failed one.
     */
    public BanInfo getBanInfo() {
        BanInfo banInfo;
        GamebaseException gamebaseException = getLastAuthException();
        if (null != gamebaseException) {
            banInfo = BanInfo.from(gamebaseException);
            if (null == banInfo) {
                Logger.w(TAG, "getBanInfo() : null");
            }
        } else {
            Logger.w(TAG, "getBanInfo() : null");
            banInfo = null;
        }
        return banInfo;
    }

    public String getProviderAccessToken(String providerName) {
        // Returns null before initialize rather than failing; the same guard appears in the two
        // accessors below.
        if (null == providerManager) {
            return null;
        }

        return providerManager.getProviderAccessToken(providerName);
    }

    public String getProviderIdPCode(String providerName) {
        if (null == providerManager) {
            return null;
        }
        return providerManager.getProviderIdPCode(providerName);
    }

    public AuthProviderProfile getProviderProfile(String providerName) {
        if (null == providerManager) {
            return null;
        }
        return providerManager.getProviderProfile(providerName);
    }

    /**
     * Reads from the current token, creating an empty one if none exists, so this never fails on a
     * missing token.
     */
    public String getAccessToken() {
        return ensureAuthToken().getAccessToken();
    }

    public String getLastLoggedInProvider() {
        return lastLoggedInProvider;
    }

    public String getLastLoggedInThirdIdPCode() {
        return lastLoggedInThirdIdPCode;
    }

    public String getUserId() {
        return ensureAuthToken().getUserId();
    }

    public List<String> getAuthMappingInfoKeyList() {
        return ensureAuthToken().getAuthMappingInfoKeyList();
    }

    /**
     * Login state is judged locally from a non-empty user id in the current token; no server call
     * is made, so after clearAuthToken the answer depends on what the fresh empty AuthToken
     * reports.
     */
    public boolean isLoggedIn() {
        return !StringUtility.isNullOrEmpty(ensureAuthToken().getUserId());
    }

    /**
     * Any AuthTokenBase can be registered, but only those that are also AuthTokenUpdater receive
     * token updates.
     */
    public void addListener(AuthTokenBase listener) {
        listeners.add(listener);
    }

    public void removeListener(AuthTokenBase listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    private GamebaseAuth() {
    }

    /**
     * Lazily creates an empty token so reads before initialize or after a clear do not hit null.
     */
    private AuthToken ensureAuthToken() {
        if (null == authToken) {
            authToken = new AuthToken();
        }
        return authToken;
    }

    /**
     * Requires LaunchingManager to already hold launching info, since its IdP and client settings
     * are dereferenced directly. Afterwards it builds the provider manager, restores the persisted
     * gamebase token and last provider, resets the auth flag, and creates the API clients, all
     * sharing the WebSocketManager singleton, the server API version and the app id.
     */
    public void initialize(final Context applicationContext, boolean isSandbox, boolean enableBanPopup) {
        final LaunchingInfo launchingInfo = LaunchingManager.getInstance().getLaunchingInfo();

        Map<String, Object> idpConfiguration = launchingInfo.getIdpInfo();
        Map<String, Object> forceRemoteSettings = null;
        // Get forceRemoteSettings from TC info
        ValueObject vo = launchingInfo.getTcgbClient().getForceRemoteSettings();
        // Any failure while converting the force-remote settings, including a null value object
        // raising a NullPointerException that the generic catch takes, only logs and leaves
        // forceRemoteSettings null, so initialization continues without them.
        try {
            forceRemoteSettings = JsonUtil.toMap(vo.toJsonString());
        } catch (JSONException e) {
            Logger.i(TAG, "Launching does not have forceRemoteSettings information.");
            Logger.i(TAG, e.toString());
        } catch (Exception e) {
            Logger.i(TAG, "Launching does not have forceRemoteSettings information.");
            Logger.i(TAG, e.toString());
        }

        this.providerManager = new ProviderManager();
        this.providerManager.initialize(applicationContext, idpConfiguration, forceRemoteSettings, isSandbox);
        // The provider manager gets the current launching info right away, not only when the next
        // update arrives.
        this.providerManager.onLaunchingInfoUpdate(launchingInfo);

        // A fresh AuthToken replaces any earlier one, so calling initialize again drops in-memory
        // state and reloads from preferences.
        authToken = new AuthToken();
        authToken.setGamebaseToken(loadGamebaseToken());
        lastLoggedInProvider = loadLastLoggedInProviderName();
        lastLoggedInThirdIdPCode = loadLastLoggedInThirdIdPCode();

        this.enableBanPopup = enableBanPopup;

        // Clears any flag left set before initialization.
        onAuthProcess = false;
        loadingController = new LoadingView();

        WebSocketManager socketManager = WebSocketManager.getInstance();
        String apiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        loginApi = new AuthLoginImpl(socketManager, apiVersion, appId);
        mappingApi = new AuthMappingImpl(socketManager, apiVersion, appId);
        logoutApi = new AuthLogoutImpl(socketManager, apiVersion, appId);
        // One object serves both the permanent and the temporary withdrawal calls.
        AuthWithdrawal withdrawal = new AuthWithdrawal(socketManager, apiVersion, appId);
        withdrawApi = withdrawal;
        temporaryWithdrawalApi = withdrawal;

        transferAccountApi = new TransferAccountClient(socketManager, apiVersion, appId);
    }

    private void beginAuthProcess() {
        setOnAuthProcess(true);
    }

    private void endAuthProcess() {
        setOnAuthProcess(false);
    }

    /**
     * Goes through setAuthToken(null), which installs an empty token and also persists its
     * gamebase token, overwriting the stored one.
     */
    private void clearAuthToken() {
        Logger.d(TAG, "clearAuthToken()");
        setAuthToken(null);
    }

    /**
     * Logs in again with the stored provider and access token instead of the provider's own login
     * UI. On success the server's token and the stored provider become current; on failure
     * onLastLoggedInLoginFailed decides what to clear using flags the login API passes back.
     */
    public void loginForLastLoggedIn(final Activity activity, final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "loginForLastLoggedIn()");
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

        // Rejected before beginAuthProcess, so this call does not start a process of its own.
        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous authentication process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        // From here every exit must go through the wrapped callback, which clears the flag; the
        // early returns below do so.
        beginAuthProcess();

        final String providerName = getLastLoggedInProvider();
        String accessToken = ensureAuthToken().getAccessToken();
        Logger.i(TAG, "providerName: " + providerName);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));

        // The provider name is checked before the token, so when both are missing the caller gets
        // the invalid-provider error.
        if (StringUtility.isNullOrEmpty(providerName)) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP));
            return;
        }
        if (StringUtility.isNullOrEmpty(accessToken)) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO));
            return;
        }

        // Some providers cannot reuse a stored token; the error text tells the caller to call a
        // full login for that provider.
        if (!this.providerManager.isLastLoggedInSupported(providerName)) {
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER,
                    "This provider(" + providerName + ") does not support the loginForLastLoggedIn.\nPlease call Gamebase.login(\"" + providerName + "\")."));
            return;
        }

        Map<String, Object> extraParams = null;
        try {
            // Extra params saved by the last successful IdP credential login; a parse failure is
            // only logged and the request goes out with null extras.
            extraParams = PreferencesUtil.getMap("authExtraParams");
        } catch (JSONException e) {
            Logger.d(TAG, e.toString());
        }

        // The loading view shown here is hidden at the start of both callbacks below.
        loadingController.show(activity);
        loginApi.requestTokenLogin(providerName, accessToken, extraParams, new AuthLoginApi.TokenLoginCallback() {

            @Override
            public void onSuccess(AuthToken fetchedAuthToken) {
                loadingController.hide();
                // Token login does not look up a provider configuration, so the previously stored
                // third IdP code is written back unchanged.
                saveAuthResult(providerName, fetchedAuthToken, getLastLoggedInThirdIdPCode());
                wrapped.onCallback(fetchedAuthToken, null);
            }

            @Override
            public void onFailure(AuthToken gamebaseToken, GamebaseException exception, boolean needsClearAuthToken, boolean needsResetLastLoggedInProvider) {
                loadingController.hide();
                onLastLoggedInLoginFailed(activity, providerName, gamebaseToken, exception, needsClearAuthToken, needsResetLastLoggedInProvider, wrapped);
            }
        });

    }

    /**
     * Full login: the provider's own login runs first to obtain a credential, which is then sent
     * to the server through loginWithIdPCredential. An existing login is rejected with error code
     * 3201 before the in-progress check.
     */
    public void login(final Activity activity, final String providerName, final Map<String, Object> additionalProviderInfo, final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "login(" + providerName + ")");
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

        if (isLoggedIn()) {
            String message = "You are already logged in.";
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3201, message));
            return;
        }

        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        beginAuthProcess();

        this.providerManager.loginProvider(activity, providerName, additionalProviderInfo, new GamebaseDataCallback<AuthProviderCredential>() {

            @Override
            public void onCallback(AuthProviderCredential providerCredential, GamebaseException exception) {
                // A failed provider login is reported without contacting the server; the wrapped
                // callback clears the flag.
                if (null != exception) {
                    Logger.d(TAG, "Login to provider " + providerName + " failed.");
                    wrapped.onCallback(null, exception);
                    return;
                }

                // The provider configuration is looked up only after the provider login succeeds
                // and then supplies the name and third IdP code used by the server request.
                AuthProviderConfiguration authProviderConfiguration = providerManager.getProviderConfiguration(providerName);
                loginWithIdPCredential(activity, authProviderConfiguration, providerCredential, wrapped);
            }
        });
    }

    /**
     * Login with a credential the caller already holds, skipping the provider's login UI; the
     * provider name is taken from the credential.
     */
    public void login(final Activity activity, final AuthProviderCredential providerCredential, final GamebaseDataCallback<AuthToken> callback) {
        final String providerName = providerCredential.getProviderName();

        Logger.d(TAG, "login(" + providerName + ")");
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

        if (isLoggedIn()) {
            String message = "You are already logged in.";
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3201, message));
            return;
        }

        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        beginAuthProcess();
        AuthProviderConfiguration authProviderConfiguration = this.providerManager.getProviderConfiguration(providerName);
        // An unknown provider yields an error with the provider name appended; because
        // beginAuthProcess already ran, the wrapped callback clears the flag again.
        if (null == authProviderConfiguration) {
            Logger.d(TAG, "Invalid provider initSettings");
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            return;
        }

        loginWithIdPCredential(activity, authProviderConfiguration, providerCredential, wrapped);
    }

    /**
     * Shared server step for both login variants. The callback passed in is already wrapped, so it
     * alone ends the auth process and records the error.
     */
    private void loginWithIdPCredential(final Activity activity, final AuthProviderConfiguration authProviderConfiguration, final AuthProviderCredential providerCredential, final GamebaseDataCallback<AuthToken> callback) {
        final String providerName = authProviderConfiguration.getProviderName();
        final String thirdIdPCode = authProviderConfiguration.getThirdIdpCode();

        loadingController.show(activity);
        loginApi.requestIdpLogin(authProviderConfiguration, providerCredential, new AuthLoginApi.IdpLoginCallback() {
            @Override
            public void onSuccess(AuthToken fetchedAuthToken) {
                loadingController.hide();
                // Provider, token and listener updates happen before the caller's callback, so the
                // caller sees a fully updated state.
                saveAuthResult(providerName, fetchedAuthToken, thirdIdPCode);

                try {
                    // Stores the credential's extra params for later token logins; a credential
                    // without extras removes any stale stored value.
                    if (providerCredential.getExtraParams() != null) {
                        PreferencesUtil.putMap("authExtraParams", providerCredential.getExtraParams());
                    } else {
                        PreferencesUtil.remove("authExtraParams");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, e.toString());
                }

                callback.onCallback(fetchedAuthToken, null);
            }

            @Override
            public void onFailure(AuthToken gamebaseToken, GamebaseException exception) {
                loadingController.hide();
                int exceptionCode = exception.getCode();
                Logger.d(TAG, "loginWithIdPCredential.onFail, exception.code=" + exceptionCode);
                // Socket errors and response timeouts return at once and leave the local token and
                // the provider session untouched; every other failure clears the token and logs
                // out of the provider.
                if (exceptionCode == GamebaseError.SOCKET_ERROR || exceptionCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    callback.onCallback(gamebaseToken, exception);
                    return;
                }

                clearAuthToken();
                providerManager.logout(activity, providerName);

                // A banned member may first see the ban popup; the caller's callback runs after it
                // closes.
                if (exception.getCode() == GamebaseError.BANNED_MEMBER) {
                    handleBanInfo(activity, exception, new GamebaseDataCallback<AuthToken>() {
                        @Override
                        public void onCallback(AuthToken gamebaseToken, GamebaseException exception) {
                            callback.onCallback(gamebaseToken, exception);
                        }
                    });
                } else {
                    callback.onCallback(gamebaseToken, exception);
                }
            }
        });
    }

    /**
     * Server logout. Success and failure both end the same way: the local session is cleared and
     * the caller gets a null error, so a failed server request is only visible in the log.
     */
    public void logout(final Activity activity, final GamebaseCallback callback) {
        Logger.d(TAG, "logout()");
        final GamebaseCallback wrapped = wrapCallback(callback);

        if (!isLoggedIn()) {
            wrapped.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        String userId = ensureAuthToken().getUserId();
        String accessToken = ensureAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));
        // Both values must be non-empty before the request is built; isLoggedIn above already
        // checked the user id.
        Preconditions.checkNotEmpty(userId, "userId");
        Preconditions.checkNotEmpty(accessToken, "accessToken");

        loadingController.show(activity);
        logoutApi.requestLogout(userId, accessToken, new AuthLogoutApi.LogoutCallback() {
            @Override
            public void onSuccess() {
                loadingController.hide();
                // Clears the token, ends the provider session and notifies listeners with the
                // empty token and a null provider.
                clearSession(activity);
                wrapped.onCallback(null);
            }

            @Override
            public void onFailure(GamebaseException exception) {
                loadingController.hide();
                Logger.d(TAG, exception.toString());
                clearSession(activity);
                wrapped.onCallback(null);
            }
        });
    }

    /**
     * Links another provider to the logged-in user. The user id and access token are read before
     * the provider login starts, so the mapping request uses the token present when this call was
     * made.
     */
    public void addMapping(final Activity activity, final String newProviderName, final boolean isForceMapping, final Map<String, Object> additionalProviderInfo, final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "addMapping(" + newProviderName + ")");
        Logger.i(TAG, "isForceMapping: " + isForceMapping);
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = ensureAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));
        Preconditions.checkNotEmpty(userId, "userId");
        Preconditions.checkNotEmpty(accessToken, "accessToken");

        if (isOnAuthProcess()) {
            Logger.w(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        // Login state and token reads happen before this point, so the not-logged-in error is
        // returned without starting a process.
        beginAuthProcess();

        /**
         * Get the authorization code to request the ID Mapping
         */
        this.providerManager.loginProvider(activity, newProviderName, additionalProviderInfo, new GamebaseDataCallback<AuthProviderCredential>() {

            @Override
            public void onCallback(AuthProviderCredential authProviderCredential, GamebaseException exception) {
                if (null != exception) {
                    Logger.d(TAG, "Login to provider " + newProviderName + " failed.");
                    wrapped.onCallback(null, exception);
                    return;
                }

                AuthProviderConfiguration authProviderConfiguration = providerManager.getProviderConfiguration(newProviderName);
                // A null forcing key sends this through addMappingWithCredential's plain mapping
                // path.
                addMappingWithCredential(activity, newProviderName, userId, accessToken,
                        isForceMapping, null, authProviderConfiguration, authProviderCredential, wrapped);
            }
        });
    }

    /**
     * Mapping with a caller-supplied credential. The provider configuration is looked up before
     * the in-progress check, but its null case is handled after beginAuthProcess, so that error
     * also travels through the wrapped callback.
     */
    public void addMapping(final Activity activity, final boolean isForceMapping,
                           final AuthProviderCredential credential,
                           final GamebaseDataCallback<AuthToken> callback) {
        final String newProviderName = credential.getProviderName();

        Logger.d(TAG, "addMapping with IdP Credential(" + newProviderName + ")");
        Logger.i(TAG, "isForceMapping: " + isForceMapping);
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        String userId = ensureAuthToken().getUserId();
        String accessToken = getAccessToken();

        AuthProviderConfiguration authProviderConfiguration =
                this.providerManager.getProviderConfiguration(newProviderName);

        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        beginAuthProcess();

        if (null == authProviderConfiguration) {
            Logger.d(TAG, "Invalid provider initSettings");
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, newProviderName));
            return;
        }

        /**
         * Try to addMapping
         */
        addMappingWithCredential(activity, newProviderName, userId, accessToken,
                isForceMapping, null, authProviderConfiguration, credential, wrapped);
    }

    /**
     * Removes a provider link on the server. On success only the mapping list in the current token
     * is replaced and the removed provider is logged out; the user id and access token stay as
     * they are.
     */
    public void removeMapping(final Activity activity, final String removeMappingProvider, final GamebaseCallback callback) {
        Logger.d(TAG, "removeMapping(" + removeMappingProvider + ")");
        final GamebaseCallback wrapped = wrapCallback(callback);

        if (!isLoggedIn()) {
            wrapped.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        // Read only for logging; the provider to remove comes from the argument.
        final String lastLoggedInProvider = getLastLoggedInProvider();
        final String userId = ensureAuthToken().getUserId();
        final String accessToken = ensureAuthToken().getAccessToken();
        Logger.i(TAG, "lastLoggedInProvider: " + lastLoggedInProvider);
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));
        Preconditions.checkNotEmpty(userId, "userId");
        Preconditions.checkNotEmpty(accessToken, "accessToken");

        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        beginAuthProcess();

        loadingController.show(activity);
        // A failure here leaves local state unchanged and only passes the error on.
        mappingApi.requestRemoveMapping(removeMappingProvider, userId, accessToken, new AuthMappingApi.RemoveMappingCallback() {
            @Override
            public void onSuccess(AuthToken fetchedGamebaseToken) {
                loadingController.hide();
                removeAuthMappingLocally(activity, removeMappingProvider, fetchedGamebaseToken);
                wrapped.onCallback(null);
            }

            @Override
            public void onFailure(AuthToken gamebaseToken, GamebaseException e) {
                loadingController.hide();
                wrapped.onCallback(e);
            }
        });
    }

    /**
     * Forced mapping after a provider login; forcingMappingKey is sent to the server along with
     * the new credential.
     */
    public void addMappingForcibly(final Activity activity, final String newProviderName, final String forcingMappingKey,
                                   final Map<String, Object> additionalProviderInfo, final GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);
        Logger.d(TAG, "addMappingForcibly with IdP Login(" + newProviderName + ")");
        // Forcing is fixed to true, but addMappingWithCredential uses the forced request only when
        // the key is non-empty; a null or empty key falls back to the plain mapping request.
        final boolean isForceMapping = true;
        Logger.i(TAG, "isForceMapping: " + isForceMapping);
        Logger.i(TAG, "forcingMappingKey: " + forcingMappingKey);
        Logger.i(TAG, "additionalProviderInfo: " + additionalProviderInfo);

        // The user id and token are read and logged before the login check, so when not logged in
        // they are just logged and the call then ends with NOT_LOGGED_IN.
        final String userId = ensureAuthToken().getUserId();
        final String accessToken = ensureAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        beginAuthProcess();
        this.providerManager.loginProvider(activity, newProviderName, additionalProviderInfo, new GamebaseDataCallback<AuthProviderCredential>() {

            @Override
            public void onCallback(AuthProviderCredential authProviderCredential, GamebaseException exception) {
                if (null != exception) {
                    Logger.d(TAG, "Login to provider " + newProviderName + " failed.");
                    wrapped.onCallback(null, exception);
                    return;
                }

                AuthProviderConfiguration authProviderConfiguration = providerManager.getProviderConfiguration(newProviderName);
                Logger.i(TAG, "authProviderConfiguration: " + authProviderConfiguration);
                addMappingWithCredential(activity, newProviderName, userId, accessToken,
                        isForceMapping, forcingMappingKey, authProviderConfiguration, authProviderCredential, wrapped);
            }
        });
    }

    /**
     * Forced mapping with a credential the caller already holds; the configuration lookup and its
     * null check follow beginAuthProcess, as in the plain credential variant.
     */
    public void addMappingForcibly(final Activity activity,
                                   final AuthProviderCredential authProviderCredential, final String forcingMappingKey,
                                   final GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);
        final String newProviderName = authProviderCredential.getProviderName();

        Logger.d(TAG, "addMappingForcibly with IdP Credential(" + newProviderName + ")");
        final boolean isForceMapping = true;
        Logger.i(TAG, "isForceMapping: " + isForceMapping);
        Logger.i(TAG, "forcingMappingKey: " + forcingMappingKey);

        String userId = ensureAuthToken().getUserId();
        String accessToken = getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (isOnAuthProcess()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }

        beginAuthProcess();

        AuthProviderConfiguration authProviderConfiguration = providerManager.getProviderConfiguration(newProviderName);
        Logger.i(TAG, "authProviderConfiguration: " + authProviderConfiguration);
        if (null == authProviderConfiguration) {
            Logger.d(TAG, "Invalid provider initSettings");
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, newProviderName));
            return;
        }
        addMappingWithCredential(activity, newProviderName, userId, accessToken,
                isForceMapping, forcingMappingKey, authProviderConfiguration, authProviderCredential, wrapped);
    }

    /**
     * Requests a new transfer account for the current user. It does not set the auth flag, but the
     * wrapped callback still records the result as the last auth error.
     */
    public void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> wrapped = wrapDataCallback(callback);
        Logger.d(TAG, "askTransferAccount()");

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getAccessToken();
        // Both callbacks pass on whatever TransferAccountInfo the client returns, so on error the
        // caller may still receive data along with the exception.
        transferAccountApi.issueTransferAccount(userId, accessToken, new TransferAccountApi.IssueCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrapped.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onError(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
                Logger.d(TAG, exception.toString());
                wrapped.onCallback(transferAccountInfo, exception);
            }
        });
    }

    /**
     * No login check is made; the user id and access token of whatever token is current, possibly
     * an empty one, are sent and the server's answer is passed through.
     */
    public void renewTransferAccount(TransferAccountRenewConfiguration transferAccountRenewConfiguration,
                                     final GamebaseDataCallback<TransferAccountInfo> callback) {
        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getAccessToken();
        Logger.d(TAG, "renewTransferAccount()");

        final GamebaseDataCallback<TransferAccountInfo> wrapped = wrapDataCallback(callback);
        transferAccountApi.renewTransferAccount(userId, accessToken, transferAccountRenewConfiguration, new TransferAccountApi.RenewCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrapped.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onError(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
                Logger.d(TAG, exception.toString());
                wrapped.onCallback(transferAccountInfo, exception);
            }
        });
    }

    /**
     * Fetches the current user's existing transfer account; success and error are handled as in
     * issueTransferAccount.
     */
    public void askTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> wrapped = wrapDataCallback(callback);
        Logger.d(TAG, "askTransferAccount()");

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getAccessToken();
        transferAccountApi.askTransferAccount(userId, accessToken, new TransferAccountApi.AskCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrapped.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onError(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
                Logger.d(TAG, exception.toString());
                wrapped.onCallback(transferAccountInfo, exception);
            }
        });
    }

    /**
     * Moves the account behind a transfer id and password onto this device through a guest login.
     * It is allowed only when nobody is logged in or the last provider equals "guest" ignoring
     * case; any other logged-in provider yields NOT_GUEST_OR_HAS_OTHERS with that provider
     * appended.
     */
    public void transferAccountWithIdPLogin(final String accountId, final String accountPassword, final GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "transferAccountWithIdPLogin()");
        final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

        String lastProvider = null;

        if (isLoggedIn()) {
            lastProvider = getLastLoggedInProvider();
        }

        if (isLoggedIn() && !lastProvider.equalsIgnoreCase("guest")) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.NOT_GUEST_OR_HAS_OTHERS, lastProvider);
            Logger.w(TAG, exception.getMessage());
            wrapped.onCallback(null, exception);
            return;
        }

        // Looked up before the credential is built, but its null case is checked only afterwards.
        AuthProviderConfiguration authProviderConfiguration = this.providerManager.getProviderConfiguration("guest");

        String guestAccessToken = null;
        // The current token read here is only logged; the next step replaces it with a newly
        // generated guest token, which is what the credential carries.
        if (isLoggedIn())
            guestAccessToken = ensureAuthToken().getAccessToken();

        Logger.i(TAG, "access token: " + maskSecret(guestAccessToken));

        guestAccessToken = ProviderManager.generateGuestAccessToken();
        Logger.i(TAG, "Guest IdP access token: " + maskSecret(guestAccessToken));

        AuthProviderCredential idpCredential = new AuthProviderCredential("guest", guestAccessToken, null);
        if (null == authProviderConfiguration) {
            Logger.d(TAG, "Invalid provider initSettings");
            wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, "guest"));
            return;
        }

        transferAccountApi.requestTransferAccountWithIdpLogin(accountId, accountPassword, authProviderConfiguration, idpCredential, new TransferAccountApi.IdpLoginCallback() {
            @Override
            public void onSuccess(AuthToken fetchedAuthToken) {
                // Records "guest" as the last provider with no third IdP code, then persists the
                // token and notifies listeners.
                saveLastLoggedInAuth("guest", fetchedAuthToken);
                wrapped.onCallback(fetchedAuthToken, null);
            }

            @Override
            public void onError(AuthToken gamebaseToken, GamebaseException exception) {

                // On a response timeout the shared socket is disconnected before the error goes to
                // the caller.
                if (exception.getCode() == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    WebSocketManager.getInstance().disconnect();
                }

                Logger.d(TAG, exception.toString());
                wrapped.onCallback(gamebaseToken, exception);
            }
        });
    }

    /**
     * Cancels a pending temporary withdrawal for the logged-in user; local token state is not
     * touched on either outcome.
     */
    public void cancelTemporaryWithdrawal(final GamebaseCallback callback) {
        final GamebaseCallback wrapped = wrapCallback(callback);
        Logger.d(TAG, "cancelTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            wrapped.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getAccessToken();
        temporaryWithdrawalApi.cancelTemporaryWithdrawal(userId, accessToken, new WithdrawalService.WithdrawCallback() {
            @Override
            public void onSuccess() {
                Logger.v(TAG, "cancelTemporaryWithdrawal succeeded");
                wrapped.onCallback(null);
            }

            @Override
            public void onFailure(GamebaseException exception) {
                Logger.w(TAG, "cancelTemporaryWithdrawal failed : " + exception.toString());
                wrapped.onCallback(exception);
            }
        });
    }

    /**
     * Starts a temporary withdrawal and returns its info; on failure the caller gets null data
     * with the exception.
     */
    public void requestTemporaryWithdrawal(final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {

        final GamebaseDataCallback<TemporaryWithdrawalInfo> wrapped = wrapDataCallback(callback);
        Logger.d(TAG, "requestTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            wrapped.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getAccessToken();
        temporaryWithdrawalApi.requestTemporaryWithdrawal(userId, accessToken, new WithdrawalService.TemporaryWithdrawalCallback() {
            @Override
            public void onSuccess(TemporaryWithdrawalInfo withdrawalInfo) {
                Logger.v(TAG, "requestTemporaryWithdrawal succeeded");
                wrapped.onCallback(withdrawalInfo, null);
            }

            @Override
            public void onFailure(GamebaseException exception) {
                Logger.w(TAG, "requestTemporaryWithdrawal failed : " + exception.toString());
                wrapped.onCallback(null, exception);
            }
        });
    }

    /**
     * Permanent account deletion. There is no in-progress check; on success the session is cleared
     * locally through logoutLocally, and on failure the session stays as it was.
     */
    public void withdraw(final Activity activity, final GamebaseCallback callback) {

        Logger.d(TAG, "withdraw()");

        final GamebaseCallback wrapped = wrapCallback(callback);

        if (!isLoggedIn()) {
            wrapped.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN));
            return;
        }

        String userId = ensureAuthToken().getUserId();
        String accessToken = ensureAuthToken().getAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + maskSecret(accessToken));
        Preconditions.checkNotEmpty(userId, "userId");
        Preconditions.checkNotEmpty(accessToken, "accessToken");

        loadingController.show(activity);
        withdrawApi.requestWithdraw(userId, accessToken, new WithdrawalClient.WithdrawResultListener() {
            @Override
            public void onSuccess() {
                loadingController.hide();
                logoutLocally(activity);
                wrapped.onCallback(null);
            }

            @Override
            public void onFailure(GamebaseException exception) {
                loadingController.hide();
                wrapped.onCallback(exception);
            }
        });
    }

    /**
     * Both the provider manager and the ban popup receive every result; neither forward depends on
     * the other.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (providerManager != null) {
            providerManager.onActivityResult(requestCode, resultCode, data);
        }

        if (banPopupManager != null) {
            banPopupManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Server step shared by all mapping variants; guestAccessToken receives the caller's current
     * access token. On success updateAuthMapping refreshes the mapping list, and if the user was a
     * guest the new provider becomes the last logged-in one.
     */
    private void addMappingWithCredential(final Activity activity, final String newProviderName, final String userId, final String guestAccessToken, final boolean isForcing, final String forcingMappingKey, final AuthProviderConfiguration authProviderConfiguration, final AuthProviderCredential authProviderCredential, final GamebaseDataCallback<AuthToken> callback) {
        final String newThirdIdPCode = authProviderConfiguration.getThirdIdpCode();

        loadingController.show(activity);
        AuthMappingApi.AddMappingCallback addMappingCallback = new AuthMappingApi.AddMappingCallback() {
            @Override
            public void onSuccess(AuthToken fetchedAuthToken) {
                loadingController.hide();

                // Local state is updated before the caller sees the fetched token.
                updateAuthMapping(newProviderName, fetchedAuthToken, newThirdIdPCode);
                callback.onCallback(fetchedAuthToken, null);
            }

            @Override
            public void onFailure(AuthToken gamebaseToken, GamebaseException exception) {
                loadingController.hide();
                int exceptionCode = exception.getCode();
                Logger.d(TAG, "on AddMappingWithIdPCredential, exception.code=" + exceptionCode);
                // A mapping failure never clears the current token; socket errors and timeouts
                // also keep the new provider's session, while any other failure logs out of that
                // provider.
                if (exceptionCode == GamebaseError.SOCKET_ERROR || exceptionCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    callback.onCallback(gamebaseToken, exception);
                } else {
                    providerManager.logout(activity, newProviderName);
                    callback.onCallback(gamebaseToken, exception);
                }
            }
        };

        // Chooses the request: forcing with key "abc" calls requestAddMappingForcibly, while
        // forcing with a null or empty key, or no forcing, calls requestAddMapping.
        if (isForcing && !StringUtility.isNullOrEmpty(forcingMappingKey)) {
            mappingApi.requestAddMappingForcibly(userId, guestAccessToken,
                    forcingMappingKey, authProviderConfiguration, authProviderCredential, addMappingCallback);
        } else {
            mappingApi.requestAddMapping(userId, guestAccessToken,
                    authProviderConfiguration, authProviderCredential, addMappingCallback);
        }
    }

    /**
     * Failure handling for token login. Socket errors and timeouts pass straight through; for
     * other errors the server-supplied flags decide whether the token and the stored provider are
     * cleared, and the provider is then logged out.
     */
    private void onLastLoggedInLoginFailed(final Activity activity, final String providerName, final AuthToken gamebaseToken, final GamebaseException exception,
                                           final boolean needsClearAuthToken, final boolean needsResetLastLoggedInProvider, final GamebaseDataCallback<AuthToken> callback) {

        int exceptionCode = exception.getCode();

        Logger.d(TAG, "onLastLoggedInLoginFailed, exception.code=" + exceptionCode);
        if (exceptionCode == GamebaseError.SOCKET_ERROR || exceptionCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
            callback.onCallback(gamebaseToken, exception);
            return;
        }

        Logger.d(TAG, "shouldClearAuthToken: " + needsClearAuthToken);
        if (needsClearAuthToken) {
            Logger.d(TAG, "Reset AuthToken to null.");
            clearAuthToken();
        }
        Logger.d(TAG, "shouldResetLastLoggedInProvider: " + needsResetLastLoggedInProvider);
        if (needsResetLastLoggedInProvider) {
            Logger.d(TAG, "Reset last logged in provider to null.");
            // Persists a null provider and removes the stored third IdP code, so the next token
            // login fails its provider check.
            setLastLoggedInProvider(null, null);
        }
        Logger.d(TAG, "Try to logout (" + providerName + ")");
        providerManager.logout(activity, providerName);

        // Same ban handling as in loginWithIdPCredential.
        if (exceptionCode == GamebaseError.BANNED_MEMBER) {
            handleBanInfo(activity, exception, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken gamebaseToken, GamebaseException exception) {
                    callback.onCallback(gamebaseToken, exception);
                }
            });
        } else {
            callback.onCallback(gamebaseToken, exception);
        }
    }

    /**
     * Both accessors synchronize on this instance, so a flag set on one thread is visible to
     * callback threads.
     */
    private synchronized boolean isOnAuthProcess() {
        return onAuthProcess;
    }

    private synchronized void setOnAuthProcess(boolean onAuthProcess) {
        this.onAuthProcess = onAuthProcess;
    }

    /**
     * A null argument installs an empty token rather than null. The resulting gamebase token is
     * always persisted, so the stored value follows the in-memory one.
     */
    private void setAuthToken(AuthToken authToken) {
        if (null != authToken) {
            this.authToken = authToken;
        } else {
            this.authToken = new AuthToken();
        }

        saveGamebaseToken(this.authToken.getGamebaseToken());
    }

    private void setLastAuthException(final GamebaseException exception) {
        Logger.d(TAG, "setLastAuthException(" + ((exception == null) ? "null" : exception.toString()) + ")");
        this.lastAuthException = exception;
    }

    private GamebaseException getLastAuthException() {
        return this.lastAuthException;
    }

    /**
     * The provider name is stored as plain text and the third IdP code encrypted. An empty or null
     * code removes the key and sets the field to null; for example, ("guest", "") leaves
     * lastLoggedInThirdIdPCode null and no stored code.
     */
    private void setLastLoggedInProvider(final String providerName, final String thirdIdPCode) {
        Logger.d(TAG, "setLastLoggedInProvider(" + providerName + ", " + ((thirdIdPCode == null) ? "null" : thirdIdPCode) + ")");
        PreferencesUtil.putString("auth_last_logged_in_provider", providerName);
        if (StringUtility.isNullOrEmpty(thirdIdPCode)) {
            PreferencesUtil.remove("auth_last_logged_in_third_idp_code");
            this.lastLoggedInThirdIdPCode = null;
        } else {
            PreferencesUtil.putEncryptedString("auth_last_logged_in_third_idp_code", thirdIdPCode);
            this.lastLoggedInThirdIdPCode = thirdIdPCode;
        }

        this.lastLoggedInProvider = providerName;
    }

    /**
     * Every public data callback passes through this wrapper: it clears the auth flag, records the
     * error (null on success, which erases an earlier one), logs any failure, then forwards. A
     * null caller callback is allowed, and the bookkeeping still runs.
     */
    private <T> GamebaseDataCallback<T> wrapDataCallback(final GamebaseDataCallback<T> callback) {
        return new GamebaseDataCallback<T>() {
            @Override
            public void onCallback(T data, GamebaseException exception) {
                endAuthProcess();
                setLastAuthException(exception);
                if (null != exception) {
                    Logger.w(TAG, exception.toString());
                }

                if (null != callback) {
                    callback.onCallback(data, exception);
                }
            }
        };
    }

    /**
     * Same bookkeeping as wrapDataCallback, for callbacks that carry only an error.
     */
    private GamebaseCallback wrapCallback(final GamebaseCallback callback) {
        return new GamebaseCallback() {
            @Override
            public void onCallback(GamebaseException exception) {
                endAuthProcess();
                setLastAuthException(exception);
                if (null != exception) {
                    Logger.w(TAG, exception.toString());
                }

                if (null != callback) {
                    callback.onCallback(exception);
                }
            }
        };
    }

    /**
     * The popup is shown only when enabled and when BanInfo can be built from the error; the
     * callback then waits until the popup closes. In every path the caller receives a null token
     * with the original exception.
     */
    private void handleBanInfo(final Activity activity, final GamebaseException exception, final GamebaseDataCallback<AuthToken> callback) {
        BanInfo banInfo = BanInfo.from(exception);
        if (enableBanPopup && banPopupManager != null && banInfo != null) {
            banPopupManager.showBanPopup(activity, banInfo, new BanPopup.OnCloseListener() {
                @Override
                public void onClosed() {
                    callback.onCallback(null, exception);
                }
            });
        } else {
            callback.onCallback(null, exception);
        }
    }

    /**
     * Used after a successful withdraw: it clears the token, runs the provider manager's local
     * logout, and notifies listeners with the empty token and a null provider.
     */
    private void logoutLocally(Activity activity) {
        clearAuthToken();
        providerManager.logoutLocally(activity);
        notifyAuthListeners(authToken, null);
    }

    /**
     * Only the mapping list is copied from the server response; the user id and access token in
     * the current token stay.
     */
    private void removeAuthMappingLocally(Activity activity, final String removeMappingProvider, final AuthToken fetchedGamebaseToken) {
        ensureAuthToken().setAuthMappingList(fetchedGamebaseToken.getAuthMappingList());
        providerManager.logout(activity, removeMappingProvider);
    }

    /**
     * When the last provider is "guest", mapping a new provider makes it the last logged-in
     * provider and installs the fetched token through saveAuthResult. In every case the fetched
     * mapping list is then copied into the current token, which after that save is the fetched
     * token itself.
     */
    private void updateAuthMapping(final String newProviderName, final AuthToken fetchedAuthToken, final String newThirdIdPCode) {
        String lastLoggedInProvider = getLastLoggedInProvider();
        if (!StringUtility.isNullOrEmpty(lastLoggedInProvider)) {
            if (lastLoggedInProvider.equalsIgnoreCase("guest")) {
                saveAuthResult(newProviderName, fetchedAuthToken, newThirdIdPCode);
            }
        }

        ensureAuthToken().setAuthMappingList(fetchedAuthToken.getAuthMappingList());
    }

    /**
     * Differs from logoutLocally only in the provider step, using the provider manager's
     * clearSession; used after a server logout.
     */
    private void clearSession(Activity activity) {
        clearAuthToken();

        providerManager.clearSession(activity);
        notifyAuthListeners(authToken, null);
    }

    /**
     * Order matters: the provider and token are stored before listeners are notified, so listeners
     * that read this class see the new state.
     */
    private void saveAuthResult(final String newProviderName, final AuthToken authToken, final String thirdIdPCode) {
        setLastLoggedInProvider(newProviderName, thirdIdPCode);
        setAuthToken(authToken);
        notifyAuthListenersWithThirdIdPCode(authToken, newProviderName, thirdIdPCode);
    }

    /**
     * Same sequence as saveAuthResult, with no third IdP code stored or passed to listeners.
     */
    private void saveLastLoggedInAuth(final String newProviderName, final AuthToken authToken) {
        setLastLoggedInProvider(newProviderName, null);
        setAuthToken(authToken);
        notifyAuthListeners(authToken, newProviderName);
    }

    private void notifyAuthListeners(final AuthToken authToken, final String provider) {
        notifyAuthListenersWithThirdIdPCode(authToken, provider, null);
    }

    /**
     * Only listeners that are AuthTokenUpdater receive the update; the rest are skipped. Iteration
     * runs over a snapshot of the set.
     */
    private void notifyAuthListenersWithThirdIdPCode(final AuthToken authToken, final String provider, final String thirdIdPCode) {
        Iterator<AuthTokenBase> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AuthTokenBase listener = iterator.next();
            if (listener instanceof AuthTokenUpdater) {
                ((AuthTokenUpdater) listener).updateToken(authToken, provider, thirdIdPCode);
            }
        }
    }

    // Keeps credentials out of the log output.
    private static String maskSecret(String secret) {
        // Any non-null value, including an empty string, is logged as "****", and null as "null",
        // so logs show only whether a secret exists.
        return (secret == null) ? "null" : "****";
    }

    /**
     * A missing or empty preference yields a new empty AuthGamebaseToken; otherwise the stored
     * JSON is parsed back into the token.
     */
    private static AuthGamebaseToken loadGamebaseToken() {
        Logger.d(TAG, "loadGamebaseToken()");

        String json = PreferencesUtil.getString("auth_gamebase_token", null);
        Logger.i(TAG, "Gamebase token from preference: " + maskSecret(json));

        if (!StringUtility.isNullOrEmpty(json)) {
            return ValueObject.fromJson(json, AuthGamebaseToken.class);
        }
        return new AuthGamebaseToken();
    }

    /**
     * Overwrites the stored JSON each time; setAuthToken calls this on every token change,
     * including clears.
     */
    private static void saveGamebaseToken(final AuthGamebaseToken authGamebaseToken) {
        Logger.d(TAG, "saveGamebaseToken()");
        PreferencesUtil.putString("auth_gamebase_token", authGamebaseToken.toJsonString());
    }

    private static String loadLastLoggedInProviderName() {
        Logger.d(TAG, "loadLastLoggedInProviderName()");
        return PreferencesUtil.getString("auth_last_logged_in_provider", null);
    }

    private static String loadLastLoggedInThirdIdPCode() {
        Logger.d(TAG, "loadLastLoggedInThirdIdPCode()");
        // Read with the encrypted getter to match the encrypted write in setLastLoggedInProvider;
        // null when no code is stored.
        return PreferencesUtil.getEncryptedString("auth_last_logged_in_third_idp_code", null);
    }
}
