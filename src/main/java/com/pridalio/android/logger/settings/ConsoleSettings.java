/*
 * Fetches settings for an app key with one GET to the settings URL and overwrites each field only
 * for keys present in the JSON answer. A non-success status returns before any field is read. An
 * IOException or JSONException is logged through InternalLog, and the fields not yet reached keep
 * their values.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.DefaultHttpRequest;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.InternalLog;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.api.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings read from the collector for the app key. A key missing from the answer, or a failed
 * request, leaves the current value.
 */
public class ConsoleSettings extends LoggerSettings {
    private static final String TAG = "ConsoleSettings";

    @Override
    public void update(Context context, ApiVersion apiVersion, ServiceZone serviceZone, String appKey) {
        // This is stored before the request, so the API version is taken even when the request or
        // parsing fails.
        this.apiVersion = apiVersion;
        try {
            HttpResponse response = HttpClient.execute(DefaultHttpRequest.newBuilder()
                    .setUrl(UrlBuilder.buildSettingsUrl(apiVersion, serviceZone, appKey))
                    .setMethod("GET")
                    .build());
            if (!response.isSuccessful()) {
                InternalLog.warn(TAG, "Settings request failed: " + response.getCode());
                return;
            }
            JSONObject json = new JSONObject(response.getBody());
            // Each optBoolean call uses the current value as its fallback, so a missing key, or
            // one that can't be read as a boolean, keeps what was there.
            enabledNormalLog = json.optBoolean("enabledNormalLog", enabledNormalLog);
            enabledCrashLog = json.optBoolean("enabledCrashLog", enabledCrashLog);
            enabledSessionLog = json.optBoolean("enabledSessionLog", enabledSessionLog);
            enabledLogLevelFilter = json.optBoolean("enabledLogLevelFilter", enabledLogLevelFilter);
            // A missing key falls back to the current level's name, and the current level is also
            // passed to LogLevel.toLevel as its fallback.
            filterLogLevel = LogLevel.toLevel(json.optString("filterLogLevel", filterLogLevel.name()), filterLogLevel);
            enabledLogTypeFilter = json.optBoolean("enabledLogTypeFilter", enabledLogTypeFilter);
            // Fields are assigned in turn, so a JSONException thrown by toList here leaves the
            // flags above updated and the fields below unchanged.
            filterLogTypes = toList(json.optJSONArray("filterLogTypes"), filterLogTypes);
            enabledDuplicateLogFilter = json.optBoolean("enabledDuplicateLogFilter", enabledDuplicateLogFilter);
            duplicateLogExpireTime = json.optLong("duplicateLogExpireTime", duplicateLogExpireTime);
            enabledNetworkInsights = json.optBoolean("enabledNetworkInsights", enabledNetworkInsights);
            networkInsightsUrls = toList(json.optJSONArray("networkInsightsUrls"), networkInsightsUrls);
        } catch (IOException | JSONException e) {
            InternalLog.warn(TAG, "Settings request failed: " + e);
        }
    }

    /**
     * A null array, from a missing key or a value that is not an array, keeps the current list. An
     * empty array replaces it with an empty list.
     */
    private static List<String> toList(JSONArray array, List<String> current) throws JSONException {
        if (array == null) {
            return current;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
