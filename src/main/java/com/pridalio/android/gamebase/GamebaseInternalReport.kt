/*
 * Sets up an internal stability reporter and forwards SDK events to it. A background thread
 * started in the constructor picks the configuration for the user's zone. It comes from the
 * constructor argument, or else from a bundled JSON resource checked against a copy in encrypted
 * preferences. The thread saves that configuration back and builds a Logger from its app key. Many
 * listener callbacks (auth token, observer, server push, purchase, analytics, terms, push
 * registration) turn their arguments into custom-field maps and pass them to curried report
 * functions. An atomic init status orders `report`, `post` and the setup thread. Encrypted
 * preferences keep the init failure count and the last purchase-settings failure between runs.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.auth.token.AuthTokenUpdater
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.Preconditions
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.util.GamebaseScope
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.CoreDataListener
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreListener
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener
import com.pridalio.android.gamebase.internal.listeners.TaaEventListener
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoader
import com.pridalio.android.gamebase.language.StringLoaderFactory
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.observers.push.PushRegisterListener
import com.pridalio.android.gamebase.purchase.listener.IapInitListener
import com.pridalio.android.gamebase.report.ReportCallback
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.callback.LevelUpCallback
import com.pridalio.android.gamebase.callback.MessageCallback
import com.pridalio.android.gamebase.callback.PaymentCallback
import com.pridalio.android.gamebase.callback.PurchaseCallback
import com.pridalio.android.gamebase.callback.UserDataCallback
import com.pridalio.android.gamebase.terms.listener.TermsEventListener
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.logger.Logger
import com.pridalio.android.logger.LoggerConfiguration
import com.pridalio.android.logger.LoggerManager
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * One instance implements every listener interface listed here, so the SDK can register the same
 * object for all of these events. The constructor returns at once, and the reporter becomes usable
 * only when its setup thread sets the status to INITIALIZED.
 */
internal class GamebaseInternalReport(
    context: Context,
    launchingStability: LaunchingStability?,
    userZoneType: String?
) : LaunchingInfoListenerAdapter(), AuthTokenUpdater,
    TaaEventListener,
    CoreDataListener,
    ServerPushListener,
    UserDataCallback,
    LevelUpCallback,
    PaymentCallback,
    MessageCallback,
    PurchaseCallback,
    TermsEventListener,
    GamebaseCoreListener,
    IapInitListener,
    PushRegisterListener {
    /**
     * The status is NOT_INITIALIZED only until the init block runs. It is ASYNC_INITIALIZING while
     * the setup thread works, and INITIALIZED after that. Nothing here sets it back.
     */
    private enum class InitStatus {
        NOT_INITIALIZED,
        ASYNC_INITIALIZING,
        INITIALIZED
    }

    /**
     * Stays null until setup ends, or for good if no configuration or logger could be made;
     * `report` then drops every entry.
     */
    private var logger: Logger? = null
    /**
     * The resolved configuration for the current zone. While it is null, `shouldLog` refuses
     * everything and the getters below return their defaults.
     */
    private var launchingStability: LaunchingStability? = null
    /**
     * This is not a timestamp. `report` uses it as a running total of milliseconds spent waiting
     * for setup. All calls share it and nothing resets it.
     */
    private var initTimeMillis: Long = 0
    private val initStatus: AtomicReference<InitStatus> = AtomicReference<InitStatus>(
        InitStatus.NOT_INITIALIZED)

    private lateinit var gamebaseStringLoader: StringLoader

    /**
     * The observer runs only when the property is reassigned, not for its initial value. That is
     * why the setup thread creates `gamebaseStringLoader` itself before first use.
     */
    private var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(
        Pair(GamebaseStringSourceType.FILE, "defaultstability.json")
    ) { _, _, newValue ->
        gamebaseStringLoader = StringLoaderFactory.createLoader(newValue)
    }

    init {
        // Set before the thread starts, so `report` and `post` calls made during setup wait
        // instead of being rejected as uninitialized.
        initStatus.set(InitStatus.ASYNC_INITIALIZING)
        initGameInfo(context)

        // Runs on the calling thread. The result picks the zone entry below and is also the key
        // under which the configuration is saved.
        val lastUserZoneType = getLastUserZoneType(userZoneType)

        @OptIn(ExperimentalStdlibApi::class)
        thread {
            // A configuration passed by the caller skips the bundled file and preferences and is
            // used as given.
            if (launchingStability == null) {
                try {
                    gamebaseStringLoader =
                        StringLoaderFactory.createLoader(gamebaseStringSourceInfoPair)
                    // The `!!` turns a null translation into an exception. The outer catch handles
                    // it and leaves the configuration null.
                    val json: String = gamebaseStringLoader.translate(
                        context,
                        gamebaseStringSourceInfoPair.second,
                        true
                    )!!
                    // Maps the zone to the matching section of the parsed file: "alpha" gives
                    // `alpha`, "beta" gives `beta`, and anything else, such as "real" or "gamma",
                    // gives `real`.
                    val initialStability: LaunchingStability =
                        JsonUtil.fromJson(json, InternalReportStability::class.java).let {
                            when (lastUserZoneType) {
                                "alpha" -> it.alpha
                                "beta" -> it.beta
                                else -> it.real
                            }
                        }

                    var preferencesStability: LaunchingStability? = null

                    // Has its own try, so a missing or unreadable saved copy only logs a message
                    // and falls back to the bundled configuration.
                    try {
                        val encryptedStability: String? =
                            PreferencesUtil.getEncryptedString(
                                "internal_report_configuration",
                                null
                            )
                        if (!encryptedStability.isNullOrEmpty()) {
                            preferencesStability =
                                JsonUtil.fromJson(
                                    encryptedStability,
                                    InternalReportStability::class.java
                                ).let {
                                    when (lastUserZoneType) {
                                        "alpha" -> it.alpha
                                        "beta" -> it.beta
                                        else -> it.real
                                    }
                                }
                        }

                    } catch (e2: Exception) {
                        com.pridalio.android.gamebase.base.log.Logger.v(
                            "GamebaseInternalReport",
                            "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION"
                        )
                    }

                    // The saved copy wins unless it is missing or older. For example, bundled
                    // appKeyVersion 3 with saved 2 picks the bundled one, while saved 3 or 4 keeps
                    // the saved one.
                    if (preferencesStability == null || preferencesStability.appKeyVersion < initialStability.appKeyVersion) {
                        this.launchingStability = initialStability
                    } else {
                        this.launchingStability = preferencesStability
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    com.pridalio.android.gamebase.base.log.Logger.w(
                        "GamebaseInternalReport",
                        "Failed to load defaultstability.json : " + e.message
                    )

                    // Any failure while loading the bundled file leaves no configuration, so no
                    // logger is created and reporting stays off.
                    this.launchingStability = null
                }
            } else {
                this.launchingStability = launchingStability
            }

            var newLogger: Logger? = null
            var preferenceException: Exception? = null
            // Taken into a local so the null check and the later uses all see the same value.
            val stability: LaunchingStability? = this.launchingStability
            if (stability != null) {
                try {
                    // Saved as an object keyed by zone, for example {"beta": {...}}, the same
                    // shape the read above parses before picking a section.
                    val stabilityJson = JSONObject().put(
                        lastUserZoneType,
                        JSONObject(stability!!.toJsonString())
                    )

                    // A failed write does not stop setup. The exception is kept and reported as
                    // wrong usage once the status is INITIALIZED.
                    try {
                        PreferencesUtil.putEncryptedString(
                            "internal_report_configuration",
                            stabilityJson.toString()
                        )
                    } catch (e: Exception) {
                        preferenceException = e
                        e.printStackTrace()

                        com.pridalio.android.gamebase.base.log.Logger.w(
                            "GamebaseInternalReport",
                            "Exception occurred : " + e.message
                        )
                    }

                    // The zone string is uppercased before conversion, and ServiceZone.REAL is
                    // passed as the second argument.
                    val serviceZone: ServiceZone =
                        ServiceZone.toServiceZone(lastUserZoneType.uppercase(), ServiceZone.REAL)
                    val configuration: LoggerConfiguration =
                        LoggerConfiguration.Builder()
                            .setAppKey(stability!!.appKey)
                            .setServiceZone(serviceZone)
                            .build()

                    // An IllegalStateException from `newLogger` makes it fetch the logger already
                    // kept for this app key instead. NameNotFoundException gives no logger.
                    newLogger = try {
                        LoggerManager.getInstance().newLogger(context, configuration)
                    } catch (e: IllegalStateException) {
                        LoggerManager.getInstance().getLogger(stability!!.appKey)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    com.pridalio.android.gamebase.base.log.Logger.w(
                        "GamebaseInternalReport",
                        "Failed to initialize GamebaseInternalReport logger : " + e.message
                    )
                }
            }

            // Assigned before the status flips. Coroutines waiting in `report` or `post` are
            // released by the flip, so they read a logger that is already set.
            logger = newLogger

            initStatus.set(InitStatus.INITIALIZED)

            // Registered only after the status is INITIALIZED, so anything it reports does not
            // wait on setup.
            Preconditions.register(ReportCallback(this))

            // A failed preference write is reported once initialization has finished.
            if (preferenceException != null) {
                try {
                    reportWrongUsage(
                        "GamebaseInternalReport.init",
                        "PreferencesUtil.sInstance == null",
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.GamebaseInternalReport",
                            6049,
                            preferenceException
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()

                    com.pridalio.android.gamebase.base.log.Logger.w(
                        "GamebaseInternalReport",
                        "Exception occurred : " + e.message
                    )
                }
            }
        }
    }

    /**
     * Returns 0 while no configuration is resolved, including during setup and after a failed
     * load.
     */
    val appKeyVersion: Long
        get() = launchingStability?.appKeyVersion ?: 0

    val isUseFlagSpecificUser: Boolean
        get() = launchingStability?.isUseFlagSpecificUser ?: false

    /**
     * Sends one entry, either now or after waiting for setup. The entry goes out only if the
     * logger exists and `shouldLog` accepts the status, configuration and level at the moment the
     * task runs.
     */
    fun report(
        logLevel: LogLevel,
        category: String,
        stabilityCode: String,
        customFields: Map<String, Any?>
    ) {
        val task = Runnable {
            // Snapshot of the field, so the null check and the call below use the same logger.
            val logger: Logger? = logger

            if (logger != null) {
                if (shouldLog(initStatus.get(), launchingStability, logLevel)) {
                    // Levels other than the five listed are ignored.
                    when (logLevel) {
                        LogLevel.DEBUG -> logger.debug(category, stabilityCode, customFields)
                        LogLevel.INFO -> logger.info(category, stabilityCode, customFields)
                        LogLevel.WARN -> logger.warn(category, stabilityCode, customFields)
                        LogLevel.ERROR -> logger.error(category, stabilityCode, customFields)
                        LogLevel.FATAL -> logger.fatal(category, stabilityCode, customFields)
                        else -> {}
                    }
                }
            }
        }

        // It waits only while setup is running and the shared wait total is under 5000 ms.
        // Otherwise the task runs on the caller's thread.
        if (isAsyncInitializingBeforeLimit(
                initStatus.get(),
                initTimeMillis,
                5000L
            )
        ) {
            // Polls every 200 ms and adds each step to the shared total. Starting from 0, that is
            // at most 25 steps, 5000 ms in all. Once the total reaches 5000, later calls no longer
            // wait.
            GamebaseScope.launchNamed("GamebaseInternalReport.report") {
                while (isAsyncInitializingBeforeLimit(initStatus.get(), initTimeMillis, 5000L)) {
                    delay(200L)
                    initTimeMillis += 200L
                }
                // Runs whether setup finished or the limit ran out. If setup is still running,
                // `shouldLog` returns false and the entry is dropped.
                task.run()
            }
        } else {
            task.run()
        }
    }

    /**
     * Runs `func` with this reporter on a coroutine once setup is done. If setup is still running
     * after the wait, or the status is anything but INITIALIZED, `func` is dropped without notice.
     */
    fun post(func: (r: GamebaseInternalReport) -> Unit) {
        GamebaseScope.launchNamed("GamebaseInternalReport.post") {
            var accumulateTime: Long = 0

            // Unlike `report`, the wait counter is local to each call. Steps of 150 ms continue
            // while the total is under 2000, so a stalled setup is waited on for 2100 ms (14
            // steps).
            while (isAsyncInitializingWithinTimeout(initStatus.get(), accumulateTime, 2000L)) {
                delay(150)
                accumulateTime += 150
            }

            if (isStatusInitialized(initStatus.get())) {
                func(this@GamebaseInternalReport)
            }
        }
    }

    fun reportInitFailedMultipleTimes(
        gbConfiguration: GamebaseConfiguration,
        gbException: GamebaseException?
    ) {
        // Map `+` builds a new map from the configuration field and the exception fields, and
        // neither input is changed.
        val customFields = (createFields("GBConfiguration" to gbConfiguration) +
                getGBExceptionFields(gbException))
        // Arguments go in curried order. The null fills the slot that callers such as
        // `reportLogout` fill with a name like "Logout".
        reportIndexWithLogLevel(LogLevel.WARN)(this)(customFields)("Init")(null)("FAILED_MULTIPLE_TIMES")
    }

    fun reportLoginProvider(
        authProvider: String?,
        thirdIdPCode: String?,
        gbException: GamebaseException?
    ) {
        val customFields = HashMap<String, Any?>()
        // The third-party IdP code is added only when present; otherwise an empty map is passed.
        if (thirdIdPCode != null) {
            customFields.putAll(createFields("GBLoginThirdIDPCode" to thirdIdPCode))
        }
        // `toString()` on a null provider gives the text "null", so the field is always present.
        reportAuthWithProviderName(gbException)(authProvider.toString())(customFields)("GBLoginIDP")(this)("Login")("LAST_PROVIDER_LOGIN")
    }

    fun reportLogin(
        authProvider: String?,
        additionalInfo: Map<String, Any?>?,
        gbException: GamebaseException?
    ) {
        // `additionalInfo` is passed on unchanged and may be null.
        reportAuthWithProviderName(gbException)(authProvider.toString())(additionalInfo)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun reportLoginCredential(
        credential: Map<String, Any?>,
        gbException: GamebaseException?
    ) {
        reportAuthWithCredential(gbException)(credential)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun reportForcedMappingProvider(
        forcingMappingKey: String?,
        mappingProvider: String?,
        additionalInfo: Map<String, Any?>?,
        gbException: GamebaseException?
    ) {
        // The forcing key and provider are both turned into strings, so nulls are reported as
        // "null".
        reportMappingForciblyWithProviderName(gbException)(forcingMappingKey.toString())(mappingProvider.toString())(additionalInfo)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportMapping(
        mappingProvider: String?,
        additionalInfo: Map<String, Any?>?,
        gbException: GamebaseException?
    ) {
        reportAuthWithProviderName(gbException)(mappingProvider.toString())(additionalInfo)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun reportCredentialMapping(
        credential: Map<String, Any?>,
        gbException: GamebaseException?
    ) {
        reportAuthWithCredential(gbException)(credential)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun reportForcedMapping(
        forcingMappingKey: String?,
        credential: Map<String, Any?>,
        gbException: GamebaseException?
    ) {
        reportMappingForciblyWithCredential(gbException)(forcingMappingKey.toString())(credential)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportWithdraw(gbException: GamebaseException?) {
        // Withdraw, temporary withdrawal and logout pass no custom fields, only the exception and
        // their names.
        reportIndexWithException(gbException)(this)(emptyMap())("Auth")("Withdraw")("WITHDRAW")
    }

    fun reportTemporaryWithdrawalRequest(gbException: GamebaseException?) {
        reportIndexWithException(gbException)(this)(emptyMap())("Auth")("TemporaryWithdrawalInfo")("REQUEST_TEMPORARY_WITHDRAWAL")
    }

    fun reportTemporaryWithdrawalCancel(gbException: GamebaseException?) {
        reportIndexWithException(gbException)(this)(emptyMap())("Auth")("TemporaryWithdrawalInfo")("CANCEL_TEMPORARY_WITHDRAWAL")
    }

    fun reportLogout(gbException: GamebaseException?) {
        reportIndexWithException(gbException)(this)(emptyMap())("Auth")("Logout")("LOGOUT")
    }

    fun reportTransferQuery(
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        val customFields = createFields("GBTransferAccountInfo" to transferAccountInfo)
        reportTransfer(gbException)(this)(customFields)("QUERY_TRANSFER")
    }

    fun reportTransferAccount(
        accountId: String?,
        authToken: AuthToken?,
        gbException: GamebaseException?
    ) {
        // A null account id is recorded as "null". The auth token field is added only when a token
        // exists.
        val customFields = createFields("GBAccountId" to accountId.toString())
        if (authToken != null) {
            customFields.putAll(createFields("GBAuthToken" to authToken))
        }
        reportTransfer(gbException)(this)(customFields)("TRANSFER_ACCOUNT")
    }

    fun reportIssueTransfer(
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        val customFields =
            createFields("GBTransferAccountInfo" to transferAccountInfo)
        reportTransfer(gbException)(this)(customFields)("ISSUE_TRANSFER")
    }

    fun reportRenewTransfer(
        transferAccountRenewConfiguration: TransferAccountRenewConfiguration?,
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        // The renew configuration goes through `toRenewConfigJson`, which strips
        // "accountPassword", so that value never lands in this report.
        val customFields =
            createFields(
                "GBTransferAccountRenewConfiguration" to transferAccountRenewConfiguration.toRenewConfigJson(),
                "GBTransferAccountInfo" to transferAccountInfo
            )
        reportTransfer(gbException)(this)(customFields)("RENEW_TRANSFER")
    }

    fun reportWebViewOpen(
        url: String?,
        webViewConfiguration: GamebaseWebViewConfiguration?,
        gbException: GamebaseException?
    ) {
        val customFields = createFields("GBURL" to url.toString())
        if (webViewConfiguration != null) {
            customFields.putAll(createFields("GBWebViewConfiguration" to webViewConfiguration))
        }
        reportIndexWithException(gbException)(this)(customFields)("WebView")(null)("OPEN")
    }

    fun reportWebViewNewBrowser(
        prevUrl: String?,
        url: String?,
        webViewConfiguration: GamebaseWebViewConfiguration?
    ) {
        val customFields =
            createFields("GBPrevURL" to prevUrl.toString(), "GBURL" to url.toString())
        if (webViewConfiguration != null) {
            customFields.putAll(createFields("GBWebViewConfiguration" to webViewConfiguration))
        }
        // Reported at WARN with no exception. It records the previous and new URL when a second
        // browser opens before the first one closes.
        reportIndexWithLogLevel(LogLevel.WARN)(this)(customFields)("WebView")(null)("OPENED_NEW_BROWSER_BEFORE_CLOSE")
    }

    /**
     * Both the exception and the payload are optional. The setup thread uses this with only an
     * exception to report a failed preference write.
     */
    fun reportWrongUsage(
        funcName: String?, errorLog: String?, gbException: GamebaseException? = null,
        payload: JSONObject? = null
    ) {
        val customFields = createFields(
            "GBFunctionName" to funcName.toString(),
            "GBErrorLog" to errorLog.toString()
        )
        if (payload != null) {
            customFields.putAll(createFields("GBWrongUsagePayload" to payload))
        }
        // Always at ERROR level, under "Common" with code "WRONG_USAGE". The stability-code
        // function comes from `getStabilityCodeFunc`.
        reportIndex(gbException)(LogLevel.ERROR)(getStabilityCodeFunc)(this)(customFields)("Common")(null)("WRONG_USAGE")
    }

    private fun reportPurchaseComplete(
        taaUserLevel: Int?,
        paymentSeq: String?,
        gbException: GamebaseException?
    ) {
        // The level is turned into a string ("null" when absent). `paymentSeq` is stored as is and
        // may be null.
        val customFields = createFields(
            "GBTAAUserLevel" to taaUserLevel.toString(),
            "GBPaymentSeq" to paymentSeq
        )
        reportIndexWithLogLevelAndException(gbException)(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("PURCHASE_COMPLETE")
    }

    private fun reportItemList(
        iapAppKey: String?,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    ) {
        val customFields = createFields("GBTCIapAppKey" to iapAppKey.toString())
        if (purchaseInitSettings != null) {
            customFields.putAll(createFields("GBPurchaseInitSettings" to purchaseInitSettings))
        }
        // Called only from `onPurchaseInitSettings` after its duplicate check, so a repeat of the
        // same failure is not reported.
        reportPurchaseWithException(gbException)(this)(customFields)("Purchase")(null)("ITEM_LIST")
    }

    private fun reportTermsRetry(
        termsSeq: Int,
        termsVersion: String,
        updateTermsPayload: JSONObject,
        gbException: GamebaseException?
    ) {
        val customFields = createFields(
            "GBTermsSeq" to termsSeq,
            "GBTermsVersion" to termsVersion,
            "GBUpdateTermsPayload" to updateTermsPayload
        )
        reportIndexWithException(gbException)(this)(customFields)("Terms")(null)("UPDATE_RETRY")
    }

    /**
     * Used for observer heartbeat code 7; the whole ObserverData is attached.
     */
    private fun reportObserverBannedMember(observerData: ObserverData) {
        val customFields = createFields("GBObserverData" to observerData)
        reportIndexWithLogLevel(LogLevel.INFO)(this)(customFields)("Event")(null)("OBSERVER_BANNED_MEMBER")
    }

    /**
     * Used for observer heartbeat code 6.
     */
    private fun reportObserverInvalidMember(observerData: ObserverData) {
        val customFields = createFields("GBObserverData" to observerData)
        reportIndexWithLogLevel(LogLevel.INFO)(this)(customFields)("Event")(null)("OBSERVER_INVALID_MEMBER")
    }

    private fun reportAdditionalMessage(message: String?) {
        val customFields = createFields("GBAdditionalMessage" to message.toString())
        // Reports the incoming message under TAA with code RESET_USER_LEVEL at DEBUG level.
        reportIndexWithLogLevel(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("RESET_USER_LEVEL")
    }

    private fun reportTransferKickout(serverPushData: ServerPushData) {
        val customFields = createFields("GBServerPushData" to serverPushData)
        reportIndexWithLogLevel(LogLevel.INFO)(this)(customFields)("Event")(null)("SERVERPUSH_TRANSFER_KICKOUT")
    }

    private fun reportPushRegistration(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        // Records the push app key, the push type and the configuration. Notification options are
        // added only when not null.
        val customFields = createFields(
            "GBTCPushAppKey" to initSettings.getAppKey(),
            "GBPushType" to initSettings.getPushType(),
            "GBPushConfiguration" to pushConfiguration
        )
        if (notificationOptions != null) {
            customFields.putAll(createFields("GBNotificationOptions" to notificationOptions))
        }
        reportIndexWithException(gbException)(this)(customFields)("Push")(null)("REGISTER")
    }

    /**
     * Saves the logged-in user and provider both as logger user fields and in encrypted
     * preferences. While the logger is null, only the preferences are written.
     */
    override fun updateToken(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        val loggedInUserId: String? = authToken.userId

        if (loggedInUserId != null) {
            logger?.setUserField(
                "GBLastLoggedInUserID",
                loggedInUserId
            )

            PreferencesUtil.putEncryptedString(
                "auth_last_logged_in_user_id",
                loggedInUserId
            )
        }

        // The provider comes from `Gamebase.getLastLoggedInProvider()`, not from the parameters of
        // this method.
        val loggedInIdp: String? = Gamebase.getLastLoggedInProvider()

        if (loggedInIdp != null) {
            logger?.setUserField(
                "GBLastLoggedInIDP",
                loggedInIdp
            )

            PreferencesUtil.putEncryptedString(
                "auth_last_logged_in_idp",
                loggedInIdp
            )
        }
    }

    /**
     * Intentionally empty; launching info updates change nothing here.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    /**
     * Both the core (an initialize result) and the system info (a wrong store code change) call
     * this; each kind is handled by its type.
     */
    override fun <T> onEvent(param: T) {
        // Two separate `if`s, not an else chain, so each check runs against the same param.
        if (param is GamebaseCoreDataInitializeResult) {
            handleCoreDataInitialized(param)
        }
        if (param is GamebaseSystemInfoWrongChangedStoreCode) {
            reportChangedStoreCode(param.currStoreCode, param.newStoreCode)
        }
    }

    override fun onObserverData(observerData: ObserverData) {
        // Only heartbeat data is considered; any other type or code is ignored.
        if (observerData.type == "heartbeat") {
            if (observerData.code == 7) {
                reportObserverBannedMember(observerData)
            }

            if (observerData.code == 6) {
                reportObserverInvalidMember(observerData)
            }
        }
    }

    override fun onServerPush(serverPushData: ServerPushData) {
        // Only "transferKickout" pushes are reported; other server push types are ignored.
        if (serverPushData.type == "transferKickout") {
            reportTransferKickout(serverPushData)
        }
    }

    override fun onPushRegistration(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        reportPushRegistration(initSettings, pushConfiguration, notificationOptions, gbException)
    }

    override fun onGameUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        reportGameUserData(taaUserLevel, gameUserData, gbException)
    }

    override fun onLevelUp(taaUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?) {
        reportLevelUp(taaUserLevel, levelUpData, gbException)
    }

    override fun onPayment(taaUserLevel: Int?, paymentSeq: String?, gbException: GamebaseException?) {
        reportPurchaseComplete(taaUserLevel, paymentSeq, gbException)
    }

    override fun onMessage(message: String?) {
        reportAdditionalMessage(message)
    }

    override fun onPurchaseInitSettings(
        iapAppKey: String?,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    ) {
        // A success clears both saved values. The next failure then no longer matches anything and
        // is reported even if it repeats an older one.
        if (Gamebase.isSuccess(gbException)) {
            if (PreferencesUtil.contains("purchase_init_settings")) {
                PreferencesUtil.remove("purchase_init_settings")
            }

            if (PreferencesUtil.contains("purchase_item_list_gamebase_exception")) {
                PreferencesUtil.remove("purchase_item_list_gamebase_exception")
            }
        } else {
            val lastPurchaseSettings: String? = PreferencesUtil.getEncryptedString(
                "purchase_init_settings", null
            )

            val lastGbExceptionJson: String? =
                PreferencesUtil.getEncryptedString(
                    "purchase_item_list_gamebase_exception",
                    null
                )

            // Suppresses repeats by comparing string forms. A null settings object becomes "null",
            // while a missing saved value is null. For example, the first failure always differs
            // and is reported, and an identical second failure returns here.
            if (purchaseInitSettings.toString() == lastPurchaseSettings
                && gbException.toString() == lastGbExceptionJson
            ) {
                return
            }

            // The saved values are updated before reporting, so the same failure is not reported
            // again later.
            PreferencesUtil.putEncryptedString(
                "purchase_init_settings", purchaseInitSettings.toString()
            )

            PreferencesUtil.putEncryptedString(
                "purchase_item_list_gamebase_exception",
                gbException.toString()
            )

            reportItemList(
                iapAppKey, purchaseInitSettings, gbException
            )
        }
    }

    override fun onPurchase(
        iapAppKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    ) {
        reportPurchaseInternal(
            iapAppKey,
            itemSeq,
            gamebaseProductId,
            payload,
            purchasableReceipt,
            taaUserLevel,
            gbException
        )
    }

    override fun onTermsUpdateRetry(
        termsSeq: Int,
        termsVersion: String,
        updateTermsPayload: JSONObject,
        gbException: GamebaseException
    ) {
        reportTermsRetry(
            termsSeq,
            termsVersion,
            updateTermsPayload,
            gbException
        )
    }

    /**
     * Only the app key is always present. Item sequence, product id, payload, payment sequence and
     * user level are each added only when not null.
     */
    private fun reportPurchaseInternal(
        iapAppKey: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    ) {
        val customFields = createFields("GBTCIapAppKey" to iapAppKey.toString())
        if (itemSeq != null) {
            customFields.putAll(createFields("GBItemSeq" to itemSeq.toString()))
        }
        if (gamebaseProductId != null) {
            customFields.putAll(createFields("GBGamebaseProductId" to gamebaseProductId))
        }
        if (payload != null) {
            customFields.putAll(createFields("GBPurchasePayload" to payload))
        }
        if (purchasableReceipt != null) {
            // Only the payment sequence of the receipt is recorded, not the whole receipt.
            customFields.putAll(createFields("GBPaymentSeq" to purchasableReceipt.paymentSeq))
        }
        if (taaUserLevel != null) {
            customFields.putAll(createFields("GBTAAUserLevel" to taaUserLevel.toString()))
        }
        reportPurchaseWithException(gbException)(this)(customFields)("Purchase")(null)("PURCHASE")
    }

    private fun reportGameUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        val customFields = createFields("GBTAAUserLevel" to taaUserLevel.toString())
        if (gameUserData != null) {
            customFields.putAll(createFields("GBGameUserData" to gameUserData))
        }
        reportIndexWithLogLevelAndException(gbException)(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("SET_GAME_USER_DATA")
    }

    private fun reportLevelUp(
        taaUserLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    ) {
        val customFields =
            createFields("GBTAAUserLevel" to taaUserLevel.toString())
        if (levelUpData != null) {
            customFields.putAll(createFields("GBLevelUpData" to levelUpData))
        }
        reportIndexWithLogLevelAndException(gbException)(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("TRACE_LEVEL_UP")
    }

    /**
     * A success resets the failure counter. A failure is reported only when
     * `shouldReportInitFailure` says the threshold was reached, which also resets the counter.
     */
    fun handleCoreDataInitialized(result: GamebaseCoreDataInitializeResult) {
        if (Gamebase.isSuccess(result.gbException)) {
            clearInitFailCount()
        } else if (shouldReportInitFailure(this)) {
            reportInitFailedMultipleTimes(
                result.configuration,
                result.gbException
            )
        }
    }

    private fun reportChangedStoreCode(currentStoreCode: String?, newStoreCode: String?) {
        val customFields = createFields(
            "GBCurrentStoreCode" to currentStoreCode.toString(),
            "GBNewStoreCode" to newStoreCode.toString()
        )
        // A wrong store-code change is reported at ERROR level under "Purchase" with the current
        // and new codes.
        reportPurchaseWithLogLevel(LogLevel.ERROR)(this)(customFields)("Purchase")(null)("WRONG_CHANGED_STORECODE")
    }

    companion object {
        /**
         * An empty or null zone falls back to the last saved zone, then to "real". Any preference
         * error also gives "real".
         */
        private fun getLastUserZoneType(userZoneType: String?): String {
            if (userZoneType.isNullOrEmpty()) {
                return try {
                    PreferencesUtil.getEncryptedString(
                        "init_last_user_zone_type",
                        "real"
                    ) ?: "real"
                } catch (_: Exception) {
                    "real"
                }
            }

            return userZoneType
        }

        /**
         * The `!!` turns a null receiver into an exception. That exception, or any parse failure,
         * yields an empty object instead of a partial one.
         */
        private fun TransferAccountRenewConfiguration?.toRenewConfigJson(): JSONObject {
            return try {
                JSONObject(this!!.toJsonString()).also {
                    it.remove("accountPassword")
                }
            } catch (e: Exception) {
                JSONObject()
            }
        }

        /**
         * Counts failures across runs in encrypted preferences. With `initFailCount` at 3,
         * failures one and two save 1 and 2, and the third reaches 3, resets the counter and
         * returns true. With no configuration the threshold is 1, so every failure is reported.
         */
        private fun shouldReportInitFailure(report: GamebaseInternalReport): Boolean {
            val newInitializeCount: Int =
                PreferencesUtil.getEncryptedInt(
                    "init_failed_initialize_count",
                    0
                ) + 1

            if (newInitializeCount >= (report.launchingStability?.initFailCount ?: 1L)) {
                clearInitFailCount()
                return true
            }

            PreferencesUtil.putEncryptedInt(
                "init_failed_initialize_count",
                newInitializeCount
            )

            return false
        }

        private fun clearInitFailCount() {
            PreferencesUtil.putEncryptedInt(
                "init_failed_initialize_count",
                0
            )
        }

        private fun isStatusInitialized(currStatus: InitStatus): Boolean {
            return currStatus == InitStatus.INITIALIZED
        }

        /**
         * True only while setup runs and the given wait total is under the threshold. The other
         * statuses end the wait at once.
         */
        private fun isAsyncInitializingBeforeLimit(
            currStatus: InitStatus,
            startTime: Long,
            timeoutThreshold: Long
        ): Boolean {
            if (currStatus != InitStatus.ASYNC_INITIALIZING) {
                return false
            }

            return startTime < timeoutThreshold
        }

        private fun isAsyncInitializingWithinTimeout(
            currStatus: InitStatus,
            accumulateTime: Long,
            timeoutMillis: Long
        ): Boolean {
            if (currStatus != InitStatus.ASYNC_INITIALIZING) {
                return false
            }

            return accumulateTime < timeoutMillis
        }

        /**
         * Four checks in order: setup done, configuration present, at least one use flag set, then
         * level priority. For example, with a configured level of WARN, an INFO entry passes only
         * if INFO's priority is at least WARN's.
         */
        private fun shouldLog(
            currStatus: InitStatus,
            launchingStability: LaunchingStability?,
            logLevel: LogLevel
        ): Boolean {
            if (currStatus != InitStatus.INITIALIZED) {
                return false
            }

            if (launchingStability == null) {
                return false
            }

            if (!launchingStability.isUseFlag && !launchingStability.isUseFlagSpecificUser) {
                return false
            }

            // The configured level is a string turned into a LogLevel by name, so it must match a
            // LogLevel constant.
            val defaultLevel: LogLevel = LogLevel.valueOf(launchingStability.logLevel)

            return logLevel.priority() >= defaultLevel.priority()
        }
    }
}
