/*
 * Connects the Gamebase push interface to the ToastPush library. initialize stores a configuration
 * builder with a service zone chosen from the zone type, and it checks the provider-specific push
 * class by reflection. Every later query, register or unregister call builds a configuration from
 * that shared builder and runs ToastPush.initialize again before calling the library. For that
 * reason initialize must run first, or those calls report error 5999. Library results arrive in
 * callbacks, and toGamebaseException turns failures into Gamebase errors.
 */
package com.pridalio.android.gamebase.push.toastpush

import android.app.Activity
import android.content.Context
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ZoneTypeUtils
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.GamebaseToastPushableAdapterBase
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.StringUtility
import com.pridalio.android.gamebase.push.PushDataConverter
import com.pridalio.android.gamebase.reportInternal
import com.pridalio.android.push.PushResult
import com.pridalio.android.push.ToastPush
import com.pridalio.android.push.ToastPushAgreement
import com.pridalio.android.push.ToastPushConfiguration
import com.pridalio.android.push.notification.ToastNotification
import com.pridalio.android.push.notification.ToastNotificationOptions
import java.util.Locale

/**
 * mPushType is the type passed to ToastPush.initialize on each call, while the reflective class
 * lookup in initialize uses the settings' pushType instead.
 */
internal class PushAdapter constructor(
    private val mPushType: String
    ) : GamebaseToastPushable {

    /**
     * Stays null until initialize runs. registerToken calls setLanguage on this same instance
     * rather than replacing it.
     */
    private var toastConfigBuilder: ToastPushConfiguration.Builder? = null

    /**
     * Returns an error instead of throwing, so callers hand it straight to their callback. Code
     * 5999 covers both a null push type and a null configuration, which occurs when initialize has
     * not run. ToastPush is initialized again on every call that passes both checks, using the
     * configuration built at that moment.
     */
    private fun initializeToastPush(pushType: String?, configuration: ToastPushConfiguration?): GamebaseException? {
        Logger.v(TAG, "ToastPush.initialize($pushType, $configuration)")
        if (pushType == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 5999,
                "pushType is null")
        }
        if (configuration == null) {
            return GamebaseError.newErrorWithAppendMessage(DOMAIN, 5999,
                "configuration is null")
        }
        ToastPush.initialize(pushType, configuration)
        return null
    }

    /**
     * Turns a library result into a Gamebase error with code PUSH_EXTERNAL_LIBRARY_ERROR, nesting
     * an exception that keeps the raw code. A listed code gets its name, so code 102 with message
     * "m" becomes "USER_ID_NOT_REGISTERED(102) : m". An unlisted code such as 200 keeps an empty
     * name and gives "(200) : m".
     */
    private fun toGamebaseException(pushResult: PushResult): GamebaseException {
        val code = pushResult.code
        var codeString = ""
        when (code) {
            0 -> {
                codeString = "OK"
            }
            100 -> {
                codeString = "NOT_INITIALIZE"
            }
            101 -> {
                codeString = "PROVIDER_SDK_ERROR"
            }
            102 -> {
                codeString = "USER_ID_NOT_REGISTERED"
            }
            103 -> {
                codeString = "UNSUPPORTED_PUSH_TYPE"
            }
            104 -> {
                codeString = "API_SERVER_ERROR"
            }
            105 -> {
                codeString = "TOKEN_NOT_REGISTERED"
            }
        }

        val errorMessage = "$codeString($code) : ${pushResult.message}"

        // When the result has a cause, it is chained into the nested exception; otherwise the
        // nested exception is built without one, so result is never null when returned.
        val cause = pushResult.cause
        var result: GamebaseException? = if (cause != null)
            GamebaseError.newError(DOMAIN, GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException("TOAST Push SDK", code, errorMessage, cause)) else null

        if (result == null) {
            result = GamebaseError.newError(DOMAIN, GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException("TOAST Push SDK", code, errorMessage)
            )
        }

        return result
    }

    /**
     * Reads the library's stored default notification options, falling back to a fresh default set
     * when none are stored, and converts them to the Gamebase form.
     */
    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions {
        val options =
            (ToastNotification.getDefaultOptions(context) ?: ToastNotificationOptions.newDefaultOptions())
                .buildUpon()
                .build()
        return PushDataConverter.toGamebaseNotificationOptions(options, context)
    }

    override fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseToastPushInitSettings) {
        Logger.d(TAG, "initialize(${gamebasePushInitSettings.appKey})")

        // Zone types recognised as alpha or beta map to those zones; any other value selects the
        // real zone.
        val serviceZone: ServiceZone = if(ZoneTypeUtils.isAlphaZone(gamebasePushInitSettings.zoneType)) {
            ServiceZone.ALPHA
        } else if(ZoneTypeUtils.isBetaZone(gamebasePushInitSettings.zoneType)) {
            ServiceZone.BETA
        } else {
            ServiceZone.REAL
        }

        // Only the builder is stored here; ToastPush itself is first initialized by a later call
        // that builds a configuration from it.
        toastConfigBuilder = ToastPushConfiguration.newBuilder(activity, gamebasePushInitSettings.appKey)
                .setServiceZone(serviceZone)

        // Any exception in this block, such as a null pushType reaching !!, a missing class or a
        // failed cast, is swallowed, and the stored builder stays in place.
        try {
            // For pushType "FCM" this loads the class com.pridalio.android.gamebase.push.fcm.PushFcm.
            val pushClassName = gamebasePushInitSettings.pushType!!.toLowerCase(Locale.ROOT)
            val clazz = Class.forName("${PUSH_PACKAGE}${pushClassName}.Push${StringUtility.capitalize(pushClassName)}")
                .getConstructor().newInstance()
            val pushInstance = clazz as GamebaseToastPushableAdapterBase
            // A validation error is reported but does not stop initialization.
            val exception = pushInstance.validate(activity.applicationContext)
            if(exception != null) {
                reportInternal("PushAdapter.initialize", exception.message.toString(), exception)
            }
        } catch (e: Exception) {
            // NO-OP
        }
    }

    /**
     * Reads token info and passes on only its three agreement flags and its language as a
     * PushConfiguration. The callback gets either a configuration or an error, never both; a
     * success without token info also counts as an error.
     */
    override fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "queryPush()")
        val errorFromInitialize = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (errorFromInitialize != null) {
            Logger.w(TAG, "queryPush failed : $errorFromInitialize")
            callback(null, errorFromInitialize)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        ToastPush.queryTokenInfo(activity) { result, tokenInfo ->
            if (result.isSuccess && tokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                val pushConfiguration = PushConfiguration(
                    tokenInfo.agreement.allowNotifications(), tokenInfo.agreement.allowAdvertisements(),
                    tokenInfo.agreement.allowNightAdvertisements(), tokenInfo.language)
                callback(pushConfiguration, null)
            } else if (result.isSuccess) {
                val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                )
                Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback(null, error)
            } else {
                val error = toGamebaseException(result)
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $error")
                callback(null, error)
            }
        }
    }

    /**
     * Follows the same flow as queryPush, but converts the whole token info rather than only its
     * agreement flags and language.
     */
    override fun queryTokenInfo(activity: Activity,
                                callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "queryTokenInfo()")
        val errorFromInitialize = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (errorFromInitialize != null) {
            Logger.w(TAG, "queryTokenInfo failed : $errorFromInitialize")
            callback(null, errorFromInitialize)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        ToastPush.queryTokenInfo(activity) { result, tokenInfo ->
            if (result.isSuccess && tokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                callback(PushDataConverter.toGamebasePushTokenInfo(tokenInfo), null)
            } else if (result.isSuccess) {
                val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback(null, error)
            } else {
                val error = toGamebaseException(result)
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $error")
                callback(null, error)
            }
        }
    }

    /**
     * Sets the language, initializes ToastPush again, saves any notification options, then
     * registers the token under an agreement built from pushConfiguration. The callback receives
     * null on success or an error.
     */
    override fun registerToken(activity: Activity, pushConfiguration: PushConfiguration,
                               notificationOptions: GamebaseNotificationOptions?,
                               callback: (GamebaseException?) -> Unit) {
        Logger.d(TAG, "registerToken($pushConfiguration)")

        // A null or empty code falls back to Gamebase's own display language code.
        val language = if (pushConfiguration.displayLanguageCode == null ||
                pushConfiguration.displayLanguageCode?.isEmpty() == true) {
            Gamebase.getDisplayLanguageCode()
        } else {
            pushConfiguration.displayLanguageCode
        }
        // The language is set before the build below, so the configuration passed to
        // ToastPush.initialize includes it. With a null builder this call is skipped, and
        // initialization then fails with 5999.
        toastConfigBuilder?.setLanguage(language)

        val errorFromInitialize = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (errorFromInitialize != null) {
            Logger.w(TAG, "registerToken failed : $errorFromInitialize")
            callback(errorFromInitialize)
            return
        }

        // Null options leave both the encrypted preference and the library defaults untouched.
        // Otherwise the options are saved as a string and also become the default that
        // getNotificationOptions later reads.
        if(notificationOptions != null) {
            PreferencesUtil.putEncryptedString(PUSH_NOTIFICATION_OPTIONS, notificationOptions.toString())

            val appContext = activity.applicationContext
            ToastNotification.setDefaultOptions(appContext,
                PushDataConverter.toToastNotificationOptions(notificationOptions, appContext))
        }

        val pushEnable = pushConfiguration.pushEnabled
        val adInfoReception = pushConfiguration.adAgreement
        val adInfoReceptionNight = pushConfiguration.adAgreementNight

        Logger.v(TAG, "ToastPush.registerToken($pushEnable, $adInfoReception," +
                " $adInfoReceptionNight)")

        val agreement = ToastPushAgreement.newBuilder(pushEnable)
                .setAllowAdvertisements(adInfoReception)
                .setAllowNightAdvertisements(adInfoReceptionNight)
                .build()

        // Of the library calls in this class, only this one is guarded. An exception thrown from
        // ToastPush.registerToken is wrapped as PUSH_EXTERNAL_LIBRARY_ERROR and passed to the
        // callback instead of propagating.
        try {
            ToastPush.registerToken(activity, agreement) { result, tokenInfo ->
                if (result.isSuccess) {
                    Logger.d(TAG, "registerToken.onRegister() is succeeded : $tokenInfo")
                    callback(null)
                } else {
                    val error = toGamebaseException(result)
                    Logger.w(TAG, "registerToken.onRegister() is failed : $error")
                    callback(error)
                }
            }
        } catch (e: Exception) {
            val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                "Unexpected Exception", e)
            Logger.w(TAG, "registerToken.onRegister() is failed : $error")
            callback(error)
        }
    }

    /**
     * Initializes ToastPush again and unregisters the token. On success the library's returned
     * string is passed through unchanged with no error.
     */
    override fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "unregisterToken()")
        val errorFromInitialize = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (errorFromInitialize != null) {
            Logger.w(TAG, "unregisterToken failed : $errorFromInitialize")
            callback(null, errorFromInitialize)
            return
        }

        Logger.v(TAG, "ToastPush.unregisterToken()")
        ToastPush.unregisterToken(activity) { result, s ->
            if (result.isSuccess) {
                Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $s")
                callback(s, null)
            } else {
                val error = toGamebaseException(result)
                Logger.w(TAG, "unregisterToken.onUnregister() is failed : $error")
                callback(null, error)
            }
        }
    }

    /**
     * DOMAIN tags every error built here. PUSH_PACKAGE prefixes the reflective class name, and
     * PUSH_NOTIFICATION_OPTIONS is the preference key under which registerToken saves notification
     * options.
     */
    companion object {
        private const val TAG = "PushAdapter"
        private const val DOMAIN = "com.pridalio.android.gamebase.toastpush.PushAdapter"
        private const val PUSH_PACKAGE = "com.pridalio.android.gamebase.push."
        private const val PUSH_NOTIFICATION_OPTIONS = "gamebase.push.notification.options"
    }
}
