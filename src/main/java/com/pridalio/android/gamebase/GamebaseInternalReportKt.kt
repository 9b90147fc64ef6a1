/*
 * Builds the key-value fields and stability codes that go into internal reports. `createFields`
 * turns labelled values into a string-only map, and every other builder here relies on it.
 * `getFixedFields` lazily snapshots device constants together with whatever `globalFields` holds
 * at that moment. `reportFields` gathers the per-report app, device, network and last-login
 * values. The exception helpers map an optional `GamebaseException` to an outcome suffix, a log
 * level and error detail fields, and the stability-code functions are curried: body first, then
 * category, giving `GB_<CATEGORY>_<BODY>`.
 */
@file:JvmName("GamebaseInternalReportKt")

package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.logger.LogLevel
import org.json.JSONObject
import java.util.Locale

internal val reportIndex = GamebaseInternalReportReportIndexClosure

internal val reportIndexWithLogLevel = GamebaseInternalReportReportIndexWithLogLevelClosure

internal val reportIndexWithException = GamebaseInternalReportReportIndexWithExceptionClosure

internal val reportIndexWithLogLevelAndException = GamebaseInternalReportReportIndexWithLogLevelAndExceptionClosure

internal val reportIndexWithLogLevelToSpecificUser = GamebaseInternalReportReportIndexWithLogLevelToSpecificUserClosure

internal val reportIndexWithExceptionToSpecificUser = GamebaseInternalReportReportIndexWithExceptionToSpecificUserClosure

/**
 * Filled by `putGameInfo`, but read only when `fixedFields` is first evaluated, so `initGameInfo`
 * must run before the first `getFixedFields` call for the game ID and name to appear.
 */
internal val globalFields = hashMapOf<String, String>()
/**
 * Evaluated once; later changes to `globalFields` never reach this map, and a global entry with
 * the same key overwrites the device value.
 */
private val fixedFields: Lazy<HashMap<String, String>> = lazy {
    createFields(
        "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.uppercase(),
        "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
        "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
        "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
    ).apply {
        globalFields.forEach { entry ->
            put(entry.key, entry.value)
        }
    }
}

/**
 * A success gives an empty map; otherwise the exception itself lands under `txtGBException`
 * (`createFields` adds the prefix), and the code and domain are stored as strings.
 */
val getGBExceptionFields: (GamebaseException?) -> Map<String, Any> = {
    if (Gamebase.isSuccess(it)) {
        hashMapOf()
    } else {
        createFields(
            "GBException" to it!!,
            "GBErrorCode" to it.code,
            "GBErrorDomain" to it.domain
        ).apply {
            // A cause with a null message still yields `GBDetailErrorMessage` = "null", and a
            // cause that is not a `GamebaseException` gets detail code "-1".
            it.cause?.let { cause ->
                this.putAll(createFields("GBDetailErrorMessage" to "${cause.message}"))
                this.putAll(
                    when (cause) {
                        is GamebaseException -> createFields("GBDetailErrorCode" to "${cause.code}")
                        else -> createFields("GBDetailErrorCode" to "-1")
                    }
                )
            }

            if (GamebaseError.isCanceled(it)) {
                this.putAll(createFields("GBIsUserCanceled" to "Y"))
            }

            if (GamebaseError.isExternalLibraryError(it)) {
                this.putAll(createFields("GBIsExternalLibraryError" to "Y"))
            }
        }
    }
}

/**
 * Outcome suffix: success gives "SUCC", a canceled error gives "CANC", and any other failure gives
 * "ERR".
 */
val getStabilityCodeSuffixWithException: (GamebaseException?) -> String = {
    if (Gamebase.isSuccess(it)) {
        "SUCC"
    } else if (GamebaseError.isCanceled(it)) {
        "CANC"
    } else {
        "ERR"
    }
}

/**
 * Example: getStabilityCodeFunc("login")("auth") gives "GB_AUTH_LOGIN".
 */
val getStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { category ->
        "GB_${category}_$stabilityBody".uppercase()
    }
}

/**
 * The outcome suffix follows the body. With a canceled exception, ("login")("auth") gives
 * "GB_AUTH_LOGIN_CANC".
 */
val getStabilityCodeFuncWithException: (GamebaseException?) -> (String) -> (String) -> String = { gbException ->
    { stabilityBody ->
        getStabilityCodeFunc("${stabilityBody}_${getStabilityCodeSuffixWithException(gbException)}")
    }
}

/**
 * Purchase codes ignore the category argument, so ("buy")("auth") gives "GB_IAP_BUY".
 */
val getPurchaseStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    PurchaseStabilityCodeFuncLambda(stabilityBody)
}

val getPurchaseStabilityCodeFuncWithException: (GamebaseException?) -> (String) -> (String) -> String = {
    PurchaseStabilityCodeFuncWithExceptionLambda(it)
}

/**
 * A cancellation logs at INFO, like a success; only other failures give ERROR.
 */
val getLogLevel: (GamebaseException?) -> LogLevel = {
    if (Gamebase.isSuccess(it)) {
        LogLevel.INFO
    } else if (GamebaseError.isCanceled(it)) {
        LogLevel.INFO
    } else {
        LogLevel.ERROR
    }
}

internal val reportAuthWithProviderName = GamebaseInternalReportReportAuthWithProviderNameClosure

internal val reportAuthWithCredential = GamebaseInternalReportReportAuthWithCredentialClosure

internal val reportMappingForciblyWithProviderName = GamebaseInternalReportReportMappingForciblyWithProviderNameClosure

internal val reportMappingForciblyWithCredential = GamebaseInternalReportReportMappingForciblyWithCredentialClosure

internal val reportTransfer = GamebaseInternalReportReportTransferClosure

internal val reportPurchaseWithLogLevel = GamebaseInternalReportReportPurchaseWithLogLevelClosure

internal val reportPurchaseWithException = GamebaseInternalReportReportPurchaseWithExceptionClosure

internal fun getFixedFields(): HashMap<String, String> = fixedFields.value

/**
 * Null values are dropped. Objects and maps get a "txt" key prefix and their string form or JSON
 * text. For example ("GBErrorCode" to 3001, "X" to null, "P" to mapOf("a" to 1)) gives
 * {GBErrorCode=3001, txtP={"a":1}}. With duplicate keys, `toMap` keeps the last one.
 */
internal fun createFields(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
    val hashMap = hashMapOf<String, String>()
    return hashMap.apply {
        this.putAll(
            pairs
                .filter { it.second != null }
                .map { Pair(it.first, it.second as Any) }
                .map {
                    when {
                        it.second is ValueObject || it.second is JSONObject || it.second is GamebaseException ->
                            Pair("txt${it.first}", it.second.toString())

                        it.second is Map<*, *> ->
                            Pair("txt${it.first}", JsonUtil.toJSONString(it.second as Map<*, *>))

                        else ->
                            Pair(it.first, it.second.toString())
                    }
                }
                .toMap()
        )
    }
}

internal fun reportFields(stabilityCode: String): Map<String, Any> {
    // A failed read becomes null, and the `"$lastUserId"` template later turns that into the
    // string "null", so the field is always present.
    val lastUserId = try {
        PreferencesUtil.getEncryptedString("auth_last_logged_in_user_id", null)
    } catch (e: Exception) {
        null
    }

    val lastProvider = try {
        PreferencesUtil.getEncryptedString("auth_last_logged_in_idp", null)
    } catch (e: Exception) {
        null
    }

    // After initialization the zone comes from system info. Before it, the last stored zone is
    // used, falling back to "real" when the value is missing or the read fails. Either way it is
    // uppercased, e.g. "real" becomes "REAL".
    val userZoneType = if (GamebaseReportHolder.getInstance().isInitialized) {
        GamebaseSystemInfo.getInstance().zoneType
    } else {
        try {
            PreferencesUtil.getEncryptedString("init_last_user_zone_type", "real") ?: "real"
        } catch (e: Exception) {
            "real"
        }
    }.uppercase(Locale.ROOT)
    // A null network name becomes "NULL" here, because the template yields "null" before
    // uppercasing.
    val userNetworkType = "${GamebaseSystemInfo.getInstance().networkName}".uppercase(Locale.ROOT)

    return createFields(
        "GBStabilityCode" to stabilityCode,
        "GBProjectAppID" to "${GamebaseSystemInfo.getInstance().appId}",
        "GBAppClientVersion" to "${GamebaseSystemInfo.getInstance().appVersion}",
        "GBServerAPIVersion" to "${GamebaseSystemInfo.getInstance().serverApiVersion}",
        "GBLaunchingZone" to userZoneType,
        "GBGameEngine" to "${GamebaseSystemInfo.getInstance().gameEngine}",
        "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
        "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
        "GBDeviceLanguageCode" to "${GamebaseSystemInfo.getInstance().deviceLanguageCode}",
        "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
        "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
        "GBStoreCode" to "${GamebaseSystemInfo.getInstance().storeCode}",
        "GBNetworkType" to userNetworkType,
        "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
        "GBLastLoggedInUserID" to "$lastUserId",
        "GBLastLoggedInIDP" to "$lastProvider"
    )
}

/**
 * Silently does nothing while the holder has no `internalReport`.
 */
internal fun reportInternal(funcName: String, errorLog: String, gbException: GamebaseException? = null, payload: JSONObject? = null) {
    GamebaseReportHolder.getInstance().internalReport?.let { report ->
        report.reportWrongUsage(funcName, errorLog, gbException, payload)
    }
}

internal fun initGameInfo(context: Context) {
    putGameInfo(context)
}

/**
 * Writes into `globalFields`, so it only affects fixed fields if it runs before their lazy
 * snapshot.
 */
private fun putGameInfo(context: Context) {
    context.applicationInfo.packageName?.let {
        globalFields.put("GBGameID", it)
    }

    // Any failure looking up the app label is swallowed, leaving `GBGameName` unset.
    try {
        globalFields.put("GBGameName", context.resources.getString(context.applicationInfo.labelRes))
    } catch (e: Exception) {
        // do nothing
    }
}
