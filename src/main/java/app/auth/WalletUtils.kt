/*
 * Helpers for the wallet app and for describing this app. They check that the wallet is installed
 * and recent enough, open a URL with store fallbacks, compute the SHA-1 fingerprint of the first
 * signing certificate, build the callback scheme from the client id, and pack sign requests into a
 * JWT. No call order is needed.
 */
package app.auth

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import com.talvevik.wemixauth.a2a.data.HashData
import com.talvevik.wemixauth.a2a.data.MemoTheme
import com.talvevik.wemixauth.a2a.data.SignData
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.SecretKey

@Suppress("DEPRECATION")
internal object WalletUtils {

    val minWalletVersion = Version(1, 1, 8)

    fun isWalletInstalled(context: Context): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo("com.talvevik.wemixwallet", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) { false }
    }

    fun isWalletVersionSupported(context: Context): Boolean {
        val pm = context.packageManager
        val walletVersion = try {
            pm.getPackageInfo("com.talvevik.wemixwallet", 0).versionName
        } catch (e: PackageManager.NameNotFoundException) { null } ?: return false

        // Needs at least three dot-separated parts; a non-numeric part such as "8-beta" makes
        // it return false.
        val tokenArray = walletVersion.split(".")
        if (tokenArray.size < 3) return false

        val major = tokenArray[0].toIntOrNull() ?: return false
        val minor = tokenArray[1].toIntOrNull() ?: return false
        val patch = tokenArray[2].toIntOrNull() ?: return false

        // Wallet must be newer than 1.1.8
        return major > 1 || (major == 1 && (minor > 1 || (minor == 1 && patch > 8)))
    }

    /**
     * If nothing handles the URL, it opens the wallet's store page, first through the market
     * scheme and then through the web URL; if that also fails, the last startActivity throws to
     * the caller.
     */
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.talvevik.wemixwallet")))
            } catch (marketError: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.talvevik.wemixwallet")))
            }
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getPackageSignature(pm: PackageManager, packageName: String): String? {
        try {
            val sig: Signature

            // API 28 and later read signingInfo; older releases use the signatures field covered
            // by the object's deprecation suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                sig = pi.signingInfo?.apkContentsSigners?.firstOrNull() ?: return null   // [0] -> only first signer.
            } else {
                val pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES) ?: return null
                val sigs = pi.signatures ?: return null
                if (sigs.isEmpty() || sigs[0] == null) return null
                sig = sigs[0]
            }

            return toSha1Fingerprint(sig)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    /**
     * Formats the digest as lowercase two-digit hex bytes joined by colons, e.g. bytes 0x0A and
     * 0xFF give "0a:ff"; it returns null if SHA1 is unavailable.
     */
    fun toSha1Fingerprint(signature: Signature) : String? {
        var hash:String

        try {
            val md = MessageDigest.getInstance("SHA1")
            val digest = md.digest(signature.toByteArray())

            val buffer = StringBuilder()
            for (i in 0..digest.size-1) {
                if (i != 0) buffer.append(":")
                // Masking with 0xff keeps negative bytes from printing as ffffffxx.
                var h: String = Integer.toHexString(digest[i].toInt() and 0xff)
                if (h.length == 1) buffer.append("0")
                buffer.append(h)
            }

            hash = buffer.toString()

        } catch (e:NoSuchAlgorithmException){
            return null
        }

        return hash
    }

    /**
     * Removes every occurrence of the ".apps.authnetwork.example" suffix, adds the "wemix" prefix
     * and URI-encodes the whole string. For example, "abc.apps.authnetwork.example" becomes
     * "wemixabc%3A%2F%2Fauthnetwork.example".
     */
    fun buildCallbackScheme(clientId: String): String {
        return Uri.encode("wemix${clientId.replace(".apps.authnetwork.example", "")}://authnetwork.example")
    }

    @JvmStatic
    fun buildSignedJwt(address: String, data: List<SignData>): String {
        val hashData = mutableListOf<Map<String, Any>>()
        val type = mutableListOf<Int>()
        val memo = mutableListOf<String>()
        val theme = mutableListOf<String>()
        var pairNumber = 0

        // Every entry adds to type, memo and theme, defaulting to an empty memo and the "green"
        // theme, so those lists stay index-aligned; hashData skips data that is neither Hash nor
        // Message and can be shorter.
        data.forEach {
            type.add(it.type.value)
            memo.add(it.memo?.memo ?: "")
            theme.add(it.memo?.theme?.name?.lowercase() ?: MemoTheme.GREEN.name.lowercase())
            if (it.memo != null) pairNumber++

            val dataPair = when (val v = it.data) {
                is HashData.Hash -> {
                    "hash" to v.hash
                }
                is HashData.Message -> {
                    "message" to v.message.map { p ->
                        mapOf("type" to p.type, "value" to p.value, "name" to p.name)
                    }
                }
                else -> return@forEach
            }

            hashData.add(mapOf(dataPair))
        }

        val builder = Jwts.builder()
        builder
            .claim("address", address)
            .claim("type", type)
            .claim("hashData", hashData)

        // The memo and theme claims appear only when at least one entry had a memo.
        if (pairNumber > 0) {
            builder
                .claim("memo", memo)
                .claim("theme", theme)
        }

        // Signed with a fresh throwaway key
        val key: SecretKey = Keys.secretKeyFor(SignatureAlgorithm.HS256)
        return builder.signWith(key).compact()
    }
}
