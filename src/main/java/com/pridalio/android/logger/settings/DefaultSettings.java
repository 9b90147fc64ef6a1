package com.pridalio.android.logger.settings;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

/**
 * Settings that stay at their defaults and ask no server.
 */
public class DefaultSettings extends LoggerSettings {

    @Override
    public void update(Context context, ApiVersion apiVersion, ServiceZone serviceZone, String appKey) {
        // Only the API version changes; every flag, filter and list keeps its default.
        this.apiVersion = apiVersion;
    }
}
