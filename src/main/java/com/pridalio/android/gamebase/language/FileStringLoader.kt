/*
 * Loads text from a raw resource in the app package, finding the resource id by name after
 * dropping the file extension; any failure gives null and an optional warning.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

class FileStringLoader : StringLoader() {
    companion object Factory {
        private const val TAG = "GamebaseStringLoader"
    }

    override fun translate(context: Context, target: String, warnLog: Boolean): String? {
        // Raw resource names are looked up without a file extension
        var rawName = target
        // Only the part after the last dot is removed, e.g. "strings.en.json" becomes
        // "strings.en"; a name with no dot is kept as is.
        if (rawName.lastIndexOf(".") >= 0) {
            rawName = rawName.substring(0, rawName.lastIndexOf("."))
        }

        return try {
            val resources = context.resources
            // getIdentifier returns 0 when no raw resource has that name, and opening id 0 throws,
            // so an unknown name ends in the catch below.
            val inputStream = resources.openRawResource(
                resources.getIdentifier(
                    rawName, "raw",
                    context.packageName
                )
            )
            val isr = InputStreamReader(inputStream)
            val reader = BufferedReader(isr)
            val result = reader.readText()
            inputStream.close()
            result
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w(TAG, "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }
}
