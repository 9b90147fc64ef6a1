/*
 * Holds the client id and base URL, plus values read once from the Context: package name, signing
 * fingerprint and callback scheme.
 */
package app.auth

import android.content.Context

class AuthConfig(
    context: Context,
    val clientId: String,
    val baseUrl: String
) {
    val packageName = context.packageName
    private val signatureHash = WalletUtils.getPackageSignature(context.packageManager, context.packageName)
    val callbackScheme = WalletUtils.buildCallbackScheme(clientId)

    fun getSignatureHash() = signatureHash ?: ""

    fun joinUrl(baseUrl: String, path: String): String {
        var cleanBaseUrl = baseUrl
        if (cleanBaseUrl.endsWith("/"))
            cleanBaseUrl = cleanBaseUrl.substring(0, cleanBaseUrl.length - 1)

        return "$cleanBaseUrl$path"
    }
}
