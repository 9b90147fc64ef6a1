/*
 * Reads string and boolean values from the app's resources by name, using the same MetaDataResult
 * types as the manifest reader. getResource resolves the key to a resource id using the result's
 * type string, then fetches the value and returns a filled result of the same kind, or EmptyResult
 * when the id is 0 or the resource cannot be read. The OrDefault helpers turn any missing value
 * into the caller's default plus a GamebaseException, and a found value into that value plus null.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.res.Resources
import com.pridalio.android.gamebase.base.ClassStringFinder
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.MetaDataResult.BooleanResult
import com.pridalio.android.gamebase.base.util.MetaDataResult.EmptyResult
import com.pridalio.android.gamebase.base.util.MetaDataResult.StringResult

internal object ResourceUtility {
    private val resourceIdResolver: (Context, String, String) -> Int =
        { context, name, type -> ClassStringFinder.getResourceId(context, name, type) }
    private val stringResourceGetter: (Context, Int) -> String =
        { context, resId -> context.resources.getString(resId) }
    private val booleanResourceGetter: (Context, Int) -> Boolean =
        { context, resId -> context.resources.getBoolean(resId) }
    private val errorMessageFormatter: (String) -> String = { "Failed to read '$it' from resource." }

    private fun logMissing(key: String, showErrorLog: Boolean) {
        if (showErrorLog) {
            Logger.w("ResourceUtility", errorMessageFormatter(key))
        }
    }

    @JvmStatic
    fun getResource(
        context: Context,
        res: MetaDataResult,
        showErrorLog: Boolean = true
    ): MetaDataResult {
        var result: MetaDataResult = res
        val key = res.name
        // The type comes from the subclass, so StringResult("app_name") looks up a "string"
        // resource and BooleanResult a "bool" one.
        val resourceId = resourceIdResolver(context, key, res.type)
        // A zero id is treated as not found, before any resource access.
        if (resourceId == 0) {
            logMissing(key, showErrorLog)
            return EmptyResult
        }

        // Only Resources.NotFoundException is caught here; any other exception from the getters
        // reaches the caller.
        try {
            if (result is StringResult) {
                result = StringResult(key, stringResourceGetter(context, resourceId))
            } else if (result is BooleanResult) {
                result = BooleanResult(key, booleanResourceGetter(context, resourceId))
            } else {
                // EmptyResult or any other kind has no getter, so it is returned unchanged after
                // the warning.
                logMissing(key, showErrorLog)
            }
        } catch (e: Resources.NotFoundException) {
            if (showErrorLog) {
                e.printStackTrace()
            }
            logMissing(key, showErrorLog)
            return EmptyResult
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
        val result = getResource(context, StringResult(key), showErrorLog)
        val value = (result as? StringResult)?.value
        // An empty or whitespace-only string resource is treated as missing and replaced by the
        // default.
        return if (value.isNullOrBlank()) {
            logMissing(key, showErrorLog)
            Pair(
                defaultValue,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.util.ResourceUtility",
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
        val result = getResource(context, BooleanResult(key), showErrorLog)
        val value = (result as? BooleanResult)?.value

        // A resource defined as false is a real value; only a failed lookup gives null.
        return if (value == null) {
            logMissing(key, showErrorLog)
            return Pair(
                defaultValue,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.util.ResourceUtility",
                    3, errorMessageFormatter(key)
                )
            )
        } else {
            Pair(value, null)
        }
    }
}
