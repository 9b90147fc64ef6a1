/*
 * Fetches the outcome of an A2A request by its Request ID with a GET. Instances are () -> Unit
 * functions, so they can serve as a thread block. The parsed Result2<ResultData> is posted to the
 * callback through RequestDispatcher.mainHandler.
 */
package app.auth

import app.sign.net.HttpClient2
import app.sign.model.Result2
import com.talvevik.wemixauth.a2a.data.RequestId
import com.talvevik.wemixauth.a2a.data.ResultData

/**
 * Get the A2A request result from the server
 */
internal class ResultRequest(
    private val options: AuthConfig,
    private val requestId: RequestId,
    private val callback: (Result2<ResultData>) -> Unit
) : () -> Unit {

    /**
     * This does network I/O synchronously, so it must run off the main thread.
     */
    override fun invoke() {
        fetchResult()
    }

    private fun fetchResult() {
        val url = options.joinUrl(options.baseUrl, "/api/v2/a2a/result")
        val headers = mapOf(
            "X-Android-Cert" to options.getSignatureHash(),
            "X-Android-Package" to options.packageName,
        )

        // These go as query parameters naming the request and the client.
        val params = mapOf(
            "request_id" to requestId.requestId,
            "client_id" to options.clientId,
        )

        val result = HttpClient2.get(
            url = url,
            params = params,
            headers = headers,
            parser = ResultData.ResultDataParser()
        )
        // The callback runs on the main looper whatever the outcome.
        RequestDispatcher.mainHandler.post { callback(result) }
    }
}
