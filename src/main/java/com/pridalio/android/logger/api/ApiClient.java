package com.pridalio.android.logger.api;

import com.pridalio.android.http.DefaultHttpRequest;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.logger.InternalLog;

import org.json.JSONException;

import java.io.IOException;

/**
 * Posts log batches to the collector.
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";

    /**
     * The holder class is loaded on the first getInstance(), so the instance is created lazily and
     * once, with thread safety from class initialization.
     */
    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ApiClient() {
    }

    /**
     * Blocking; call it from a worker thread.
     *
     * @throws LoggingException with {@link LoggingException#NETWORK_ERROR} when the collector
     * cannot be reached, {@link LoggingException#SERVER_ERROR} on an HTTP status other than 200,
     * {@link LoggingException#INVALID_RESPONSE} when the answer cannot be read
     */
    public ApiResult send(ApiRequest request) throws LoggingException {
        try {
            String body = request.getBody();
            // Bodies are printed only while the internal log is enabled through
            // ApiSettings.setDebugMode.
            InternalLog.debug(TAG, "Request " + request.getUrl() + ": " + body);
            HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                    .setUrl(request.getUrl())
                    .setMethod("POST")
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(body)
                    .build());
            InternalLog.debug(TAG, "Response " + response.getCode() + ": " + response.getBody());
            // On a failed status the body is not parsed. The exception carries the status code and
            // message.
            if (!response.isSuccessful()) {
                throw new LoggingException(LoggingException.SERVER_ERROR,
                        response.getCode() + " " + response.getMessage());
            }
            // A body that is not a JSON object, or lacks "success", throws JSONException and ends
            // as INVALID_RESPONSE.
            return new ApiResult(response.getBody());
        } catch (IOException e) {
            // LoggingException documents this code as one whose logs can be kept and sent again.
            throw new LoggingException(LoggingException.NETWORK_ERROR, e);
        } catch (JSONException e) {
            throw new LoggingException(LoggingException.INVALID_RESPONSE, e);
        }
    }
}
