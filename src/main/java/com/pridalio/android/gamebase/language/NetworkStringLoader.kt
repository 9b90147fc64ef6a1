/*
 * Fetches text over HTTP with one OkHttp client per loader and a blocking call, returning null and
 * optionally warning on a non-2xx status or on any exception, such as a malformed URL.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkStringLoader : StringLoader() {
    private val client = OkHttpClient.Builder()
            .build()

    override fun translate(context: Context, target: String, warnLog: Boolean): String? {
        return try {
            val request = Request.Builder()
                .url(target)
                .build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                if (warnLog) {
                    Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
                }
                return null
            }
            // Null if the response has no body; string() reads the whole body as text.
            response.body?.string()
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
            }
            null
        }
    }
}
