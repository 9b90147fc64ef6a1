/*
 * Makes blocking GET and POST calls over HttpURLConnection and wraps each reply in a Result2. Both
 * methods open the connection and apply the headers, then hand it to respond. For 2xx codes
 * respond passes the body text to the caller's Parser. For other codes it reads the "error" field
 * from the error stream. An IOException while reading a stream yields Empty rather than Failure.
 * All logging is gated by the SDK logging switch.
 */
package app.sign.net

import android.util.Log
import app.sign.model.Result2
import app.sign.parse.Parser
import com.talvevik.wemixauth.a2a.WemixSdk
import com.talvevik.wemixauth.a2a.data.ResultError
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object HttpClient2 {

    fun <T> get(
        url: String,
        params: Map<String, String?>?,
        headers: Map<String, String>?,
        parser: Parser<T>
    ): Result2<T> {
        // Keys and values are URL encoded, and entries with a null value are skipped;
        // e.g. {a=1} gives "url?a=1&" with a trailing ampersand.
        var urlStr = url
        if (params != null) {
            urlStr += '?'
            for (key in params.keys) {
                val value = params[key] ?: continue
                urlStr = "$urlStr${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}&"
            }
        }

        // A malformed string makes URL throw, and that exception reaches the caller instead of
        // becoming a Failure.
        val requestUrl = URL(urlStr)
        // Other schemes such as file: give a non-HTTP connection, which returns a Failure instead
        // of throwing a cast exception.
        val conn: HttpURLConnection =
            (requestUrl.openConnection() as? HttpURLConnection) ?: return Result2.Failure(
                Exception("Cannot open HttpURLConnection")
            )

        conn.requestMethod = "GET"

        // Logs the base url without the query string built above.
        log("[HTTP] GET URL : $url")
        if (headers != null) {
            for (key in headers.keys) {
                conn.setRequestProperty(key, headers[key])
                log("Header) $key : ${headers[key]}")
            }
        }
        conn.doOutput = false

        return respond(conn, parser)
    }

    /**
     * Only respond catches exceptions, so an IOException from opening the connection or writing
     * the body escapes post.
     */
    @Throws(IOException::class)
    fun <T> post(
        urlString: String,
        headers: Map<String, String>?,
        body: String,
        parser: Parser<T>
    ): Result2<T> {
        val url = URL(urlString)
        val conn: HttpURLConnection =
            (url.openConnection() as? HttpURLConnection) ?: return Result2.Failure(
                Exception("Cannot open HttpURLConnection")
            )

        conn.requestMethod = "POST"
        conn.doOutput = true

        log("[HTTP] POST URL : $url")
        if (headers != null) {
            for (key in headers.keys) {
                conn.setRequestProperty(key, headers[key])
                log("Header) $key : ${headers[key]}")
            }
        }

        // Without a charset argument, OutputStreamWriter encodes the body in the platform default
        // charset.
        OutputStreamWriter(conn.outputStream).let { writer ->
            writer.write(body)
            writer.flush()
            log("Body: $body")
        }

        return respond(conn, parser)
    }

    private fun <T> respond(conn: HttpURLConnection, parser: Parser<T>): Result2<T> {
        // Reading responseCode sends the request, and a connection failure throws IOException
        // here, outside both try blocks.
        val responseCode = conn.responseCode
        log("Response Code : $responseCode")

        // Every code from 200 to 299 counts as success, so a 204 still reads the input stream and
        // parses its text.
        if (responseCode in 200..299) {
            try {
                val input = conn.inputStream
                    ?: throw IOException("Input stream must not be null")
                val result = BufferedReader(InputStreamReader(input)).readText()
                log("Response Data : $result")
                return Result2.Success(parser.parse(result))
            } catch (e: Exception) {
                // An IOException, including the null-stream case, falls through to Empty; parser
                // and other exceptions become Failure.
                if (e !is IOException) {
                    return Result2.Failure(e)
                }
            }
        } else {
            try {
                val input = conn.errorStream
                    ?: throw IOException("Input stream must not be null")
                val result = BufferedReader(InputStreamReader(input)).readText()
                log("Response Data : $result")
                var error: String
                // For example, {"error":"expired"} gives Failure(Exception("expired")), while a
                // non-JSON body becomes Failure with "parsing error" through the outer catch.
                val e = try {
                    val jObject = JSONObject(result)
                    error = jObject.getString("error")
                    ResultError(error)
                } catch (e: Exception) {
                    throw Exception("parsing error")
                }
                return Result2.Failure(Exception(e.error))
            } catch (e: Exception) {
                if (e !is IOException) {
                    return Result2.Failure(e)
                }
            }
        }
        // This line is reached only after an IOException was caught in either branch.
        return Result2.Empty.EMPTY
    }

    // Writes to logcat only when SDK logging is enabled
    private fun log(msg: String) {
        if (WemixSdk.logEnabled) {
            Log.d("WEMIX_LOG", msg)
        }
    }
}
