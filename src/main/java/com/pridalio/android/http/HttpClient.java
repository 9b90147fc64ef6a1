package com.pridalio.android.http;

import com.pridalio.android.util.Validate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Executes HTTP request client side.
 */
public class HttpClient {

    /**
     * Executes a HTTP request.
     *
     * @param request HTTP request. Must not be {@code null}.
     * @return instance of {@link HttpResponse}
     * @throws IOException {@link HttpURLConnection#getOutputStream() getOutputStream()}/{@link HttpURLConnection#getResponseCode() getResponseCode()}/... 에서 예외가 발생할 경우에 발생합니다.
     * @throws IllegalArgumentException if called on the UI thread
     * @throws IllegalArgumentException if {@code request} is {@code null}
     * @see DefaultHttpResponse
     */
    public static HttpResponse execute(HttpRequest request) throws IOException {
        // Uses DefaultHttpResponse as the response type.
        return execute(request, DefaultHttpResponse.class);
    }

    /**
     * Executes a HTTP request.
     *
     * @param request HTTP request. Must not be {@code null}.
     * @param responseClass 응답 클래스.
     * @return application response.
     * @throws IOException {@link HttpURLConnection#getOutputStream() getOutputStream()}/{@link HttpURLConnection#getResponseCode() getResponseCode()}/... 에서 예외가 발생할 경우에 발생합니다.
     * @throws IllegalArgumentException if called on the UI thread
     * @throws IllegalArgumentException if {@code request} is {@code null}
     * @see Validate#runningNotOnUiThread(String)
     * @see javax.net.ssl.HttpsURLConnection#connect()
     * @see HttpURLConnection#setReadTimeout(int)
     * @see HttpURLConnection#setConnectTimeout(int)
     * @see HttpURLConnection#setRequestMethod(String)
     * @see HttpURLConnection#setDoInput(boolean)
     * @see HttpURLConnection#setDoOutput(boolean)
     * @see HttpURLConnection#connect()
     * @see HttpURLConnection#getResponseCode()
     * @see HttpURLConnection#getResponseMessage()
     * @see OutputStream#close()
     * @see InputStream#close()
     * @see HttpURLConnection#disconnect()
     * @see <a href="https://developer.android.com/reference/java/net/HttpURLConnection.html#getInputStream()">HttpURLConnection.getInputStream</a>
     */
    public static <T extends HttpResponse> T execute(HttpRequest request, Class<T> responseClass) throws IOException {
        // Must not on UI thread. Also, if it runs on UI thread, it throws NetworkOnMainThreadException.
        Validate.runningNotOnUiThread(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");

        // Request must not be null.
        Validate.notNull(request, "request cannot be null");

        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        // Every stream is tracked in its own variable so the finally block can close whatever was
        // opened before a failure.
        try {
            // Open connection...
            connection = (HttpURLConnection) request.getUrl().openConnection();

            // Setup options
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setRequestMethod(request.getMethod());
            connection.setDoInput(true);
            // Output is enabled for any request that has a body (POST, and PUT as in set tags).
            if (request.getBody() != null) {
                connection.setDoOutput(true);
            }

            // Setup headers
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> head : headers.entrySet()) {
                    connection.setRequestProperty(head.getKey(), head.getValue());
                }
            }

            // Connect
            connection.connect();

            // Write
            String requestBody = request.getBody();
            // The body is written after connect() and encoded as UTF-8.
            if (requestBody != null) {
                outputStream = connection.getOutputStream();
                if (outputStream != null) {
                    outputStreamWriter = new OutputStreamWriter(outputStream, HttpRequest.CHARSET_UTF8);
                    bufferedWriter = new BufferedWriter(outputStreamWriter);
                    bufferedWriter.write(requestBody);
                    bufferedWriter.flush();
                }
            }

            // getResponseCode sends the request if not already sent and blocks until the status
            // arrives or the read timeout passes.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            String responseBody = null;
            // Only a 200 reads the body; any other code leaves responseBody null, even when the
            // server sent one.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                // Read
                if (inputStream != null) {
                    // The response is decoded with the platform default charset, unlike the UTF-8
                    // request body.
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder readString = new StringBuilder();
                    int ch;
                    while ((ch = bufferedReader.read()) != -1) {
                        // Characters are read one by one so line terminators are kept as sent.
                        readString.append((char) ch);
                    }
                    responseBody = readString.toString();
                }
            }

            try {
                // newInstance needs an accessible no-argument constructor; failure here is wrapped
                // in IllegalStateException.
                T response = responseClass.newInstance();
                response.setCode(responseCode);
                response.setMessage(responseMessage);
                response.setBody(responseBody);
                return response;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } finally {
            // Close
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
