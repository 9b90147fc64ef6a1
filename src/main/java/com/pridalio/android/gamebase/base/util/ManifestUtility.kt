/*
 * Reads application meta-data values from the package manifest. getMetaData takes a typed
 * MetaDataResult naming the key, reads the matching Bundle entry and returns a filled result of
 * the same kind, or EmptyResult when the key is absent or the lookup throws. The string and
 * boolean helpers wrap it, turning any absent value into the caller's default paired with a
 * GamebaseException, and a found value into that value paired with null.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal object ManifestUtility {

    private val errorMessageFormatter: (String) -> String = { "Failed to read '$it' from meta-data." }

    private fun logMissing(key: String, showErrorLog: Boolean) {
        if (showErrorLog) {
            Logger.w("ManifestUtility", errorMessageFormatter(key))
        }
    }

    @JvmStatic
    fun getMetaData(
        context: Context,
        res: MetaDataResult,
        showErrorLog: Boolean = true
    ): MetaDataResult {
        var result: MetaDataResult = res
        val key = res.name

        try {
            val packageName = context.packageName
            val info = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            // An app without any meta-data has a null bundle, so this call throws and the catch
            // below returns EmptyResult.
            if (!info.metaData.containsKey(key)) {
                logMissing(key, showErrorLog)
                return MetaDataResult.EmptyResult
            }

            if (result is MetaDataResult.StringResult) {
                // A key holding a non-string value reads as null here and becomes an empty string,
                // which getStringOrDefault then replaces with the default.
                result = MetaDataResult.StringResult(key, info.metaData.getString(key) ?: "")
            } else if (result is MetaDataResult.BooleanResult) {
                // A non-boolean value stored under the key reads as false.
                result = MetaDataResult.BooleanResult(key, info.metaData.getBoolean(key))
            } else {
                logMissing(key, showErrorLog)
            }

        } catch (e: Exception) {
            if (showErrorLog) {
                e.printStackTrace()
            }
            logMissing(key, showErrorLog)
            return MetaDataResult.EmptyResult
        }
        return result
    }

    @JvmStatic
    fun getStringOrDefault(
        context: Context,
        key: String,
        defaultValue: String,
        showErrorLog: Boolean = true
    ): Pair<String, GamebaseException?> {
        val result = getMetaData(context, MetaDataResult.StringResult(key), showErrorLog)
        val value = (result as? MetaDataResult.StringResult)?.value

        // Blank also counts as missing, so a key set to "  " yields the default and an error.
        return if (value.isNullOrBlank()) {
            logMissing(key, showErrorLog)
            Pair(
                defaultValue,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.util.ManifestUtility",
                    3, errorMessageFormatter(key)
                )
            )
        } else {
            Pair(value, null)
        }
    }

    @JvmStatic
    fun getBooleanOrDefault(
        context: Context,
        key: String,
        defaultValue: Boolean,
        showErrorLog: Boolean = true
    ): Pair<Boolean, GamebaseException?> {
        val result = getMetaData(context, MetaDataResult.BooleanResult(key), showErrorLog)
        val value = (result as? MetaDataResult.BooleanResult)?.value

        // Only an absent result gives null here; a stored false is returned as a real value.
        return if (value == null) {
            logMissing(key, showErrorLog)
            return Pair(
                defaultValue,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.util.ManifestUtility",
                    3, errorMessageFormatter(key)
                )
            )
        } else {
            Pair(value, null)
        }
    }
}
