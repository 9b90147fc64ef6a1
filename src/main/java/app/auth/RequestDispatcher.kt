/*
 * Gets a Request ID from the server for a given purpose. enqueue runs a blocking POST on a new
 * thread, then hands the Result2 to the callback on the main thread through mainHandler, which
 * ResultRequest and TokenRequest also post through.
 */
package app.auth

import android.os.Handler
import android.os.Looper
import app.sign.model.Purpose
import app.sign.model.Result2
import app.sign.net.HttpClient2
import com.talvevik.wemixauth.a2a.data.RequestId
import java.util.Locale
import kotlin.concurrent.thread
import org.json.JSONObject

internal object RequestDispatcher {

    /**
     * A shared main-looper handler, so every posted callback may touch UI.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    fun enqueue(options: AuthConfig, type: Purpose, callback: (Result2<RequestId>) -> Unit) {
        // Each call starts its own thread with no queue or limit, so calls made together run in
        // parallel.
        thread {
            val url = options.joinUrl(options.baseUrl, "/api/v2/a2a/prepare")
            // Locale.ROOT keeps the uppercased hash the same on every device locale.
            val headers = mapOf(
                "X-Android-Cert" to options.getSignatureHash().uppercase(Locale.ROOT),
                "X-Android-Package" to options.packageName,
            )
            val body = JSONObject()
            body.put("client_id", options.clientId)
            // The purpose code tells the server which flow, such as AUTH or SIGN, the ID belongs
            // to.
            body.put("type", type.code)

            val result = HttpClient2.post(
                urlString = url,
                headers = headers,
                body = body.toString(),
                parser = RequestId.RequestIdParser()
            )
            // Failure and Empty are delivered here too; the callback never runs on the worker
            // thread.
            mainHandler.post { callback(result) }
        }
    }
}
