/*
 * Holds process-wide SDK settings; init must run before options is read, because reading a
 * lateinit property before it is set throws.
 */
package com.talvevik.wemixauth.a2a

import android.content.Context
import app.auth.AuthConfig

object WemixSdk {
    lateinit var options: AuthConfig
    var logEnabled = false

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, clientId: String, baseUrl: String, logEnabled: Boolean? = null) {
        options = AuthConfig(context, clientId, baseUrl)
        this.logEnabled = logEnabled ?: false
    }
}
