/*
 * Probes each URL with one GET on a new thread named "NetworkInsights" and passes every Result to
 * the handler on that thread, in list order. A Result holds the status code (or -1 when execute
 * throws), the elapsed milliseconds, and the response or exception message. Each start call
 * creates its own thread, so two calls probe at the same time.
 */
package com.pridalio.android.networkinsights;

import android.content.Context;

import com.pridalio.android.http.DefaultHttpRequest;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Probes URLs: each gets one GET, and the handler hears its status and latency. The probes run
 * one after another on a thread of their own.
 */
public class NetworkInsights {
    private final Handler handler;

    public NetworkInsights(Context context, Handler handler) {
        this.handler = handler;
    }

    public void start(List<String> urls) {
        // A null or empty list starts no thread, and the handler hears nothing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // The thread works on a copy, so changes to the caller's list after start returns don't
        // affect the run.
        final List<String> targets = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : targets) {
                    // Probes run one after another, so a slow URL delays the results of every URL
                    // after it.
                    handler.onResult(probe(url));
                }
            }
        }, "NetworkInsights").start();
    }

    private static Result probe(String url) {
        // This is wall-clock time from before execute to after it returns or throws; a reply that
        // takes 230 ms gives a latency of 230.
        long startTime = System.currentTimeMillis();
        try {
            HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                    .setUrl(url)
                    .setMethod("GET")
                    .build());
            long latency = System.currentTimeMillis() - startTime;
            return new Result(url, response.getCode(), latency, response.getMessage());
        } catch (Exception e) {
            // No answer: status -1.
            return new Result(url, -1, System.currentTimeMillis() - startTime, e.getMessage());
        }
    }

    public interface Handler {
        void onResult(Result result);
    }

    public static class Result {
        private final String url;
        private final int statusCode;
        private final long latency;
        private final String statusMessage;

        Result(String url, int statusCode, long latency, String statusMessage) {
            this.url = url;
            this.statusCode = statusCode;
            this.latency = latency;
            this.statusMessage = statusMessage;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The HTTP status code, or -1 when the URL gave no answer.
         */
        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Milliseconds from the request to the answer.
         */
        public long getLatency() {
            return latency;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }
}
