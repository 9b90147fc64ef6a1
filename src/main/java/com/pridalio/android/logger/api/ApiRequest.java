/*
 * Holds a collector URL and a log batch, and renders the batch as the POST body that ApiClient
 * sends; the builder checks that both are set before a request exists.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.logger.LogBatch;
import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogFieldNames;
import com.pridalio.android.util.Validate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * A batch of logs to post to the collector, as a JSON array with each log's index in the batch.
 */
public final class ApiRequest {
    private final URL url;
    private final LogBatch batch;

    private ApiRequest(URL url, LogBatch batch) {
        this.url = url;
        this.batch = batch;
    }

    public URL getUrl() {
        return url;
    }

    public String getBody() throws JSONException {
        // The body is rebuilt on every call from the batch's current entries.
        JSONArray logs = new JSONArray();
        for (int i = 0; i < batch.size(); i++) {
            LogData data = batch.getEntry(i);
            // Each log becomes a JSON object plus its position in the batch, so a batch of three
            // gets indices 0, 1 and 2 in order.
            logs.put(new JSONObject(data).put(LogFieldNames.LNC_BULK_INDEX, i));
        }
        return logs.toString();
    }

    public static Builder newBuilder(URL url) {
        return new Builder(url);
    }

    public static final class Builder {
        private final URL url;
        private LogBatch batch;

        private Builder(URL url) {
            this.url = url;
        }

        public Builder setBatch(LogBatch batch) {
            this.batch = batch;
            return this;
        }

        /**
         * Both checks run here, so a builder without setBatch fails at build rather than when the
         * body is rendered.
         */
        public ApiRequest build() {
            Validate.notNull(url, "URL cannot be null.");
            Validate.notNull(batch, "Batch cannot be null.");
            return new ApiRequest(url, batch);
        }
    }
}
