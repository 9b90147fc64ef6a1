/*
 * Reads a whole file from the app's assets as text; on any exception it returns null instead of
 * throwing, and logs a warning only when warnLog is set.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

class AssetStringLoader : StringLoader() {
    override fun translate(context: Context, target: String, warnLog: Boolean): String? {
        return try {
            val inputStream = context.assets.open(target)
            val isr = InputStreamReader(inputStream)
            val reader = BufferedReader(isr)
            // readText consumes the stream to its end, so the result is the entire asset content.
            val content = reader.readText()
            inputStream.close()
            content
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }
}
