/*
 * Handles the launching-status answer before adding a forced mapping for a named provider. On a
 * success code it asks the auth manager to add the mapping by force, and a
 * ProviderMappingTokenCallback finishes the flow. On an error or a non-success code the caller
 * gets null data and that error. Each outcome is passed to reportForcedMappingProvider with the
 * stored info, provider name and map.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import java.util.Map;

/**
 * Unlike ProviderLoginCallback, providerName here is a String, and the map travels in its own
 * forcingMappingKey field.
 */
final class ProviderMappingLoginCallback implements GamebaseDataCallback<LaunchingStatus> {

    final String additionalInfo;
    final String providerName;
    final Map forcingMappingKey;
    final Activity activity;
    final GamebaseDataCallback dataCallback;

    ProviderMappingLoginCallback(final GamebaseDataCallback dataCallback, final String additionalInfo, final String providerName, final Map forcingMappingKey, final Activity activity) {
        this.dataCallback = dataCallback;
        this.additionalInfo = additionalInfo;
        this.providerName = providerName;
        this.forcingMappingKey = forcingMappingKey;
        this.activity = activity;
    }

    @Override
    public void onCallback(LaunchingStatus data, GamebaseException e) {
        if (e != null) {
            if (this.dataCallback != null) {
                this.dataCallback.onCallback(null, e);
            }

            if (GamebaseReportHolder.getInstance().internalReport != null) {
                GamebaseReportHolder.getInstance().internalReport.reportForcedMappingProvider(this.additionalInfo, this.providerName, this.forcingMappingKey, e);
            }
        } else {
            // A non-success status is wrapped as error 3701, with the server's code and message
            // kept as the cause.
            if (!GamebaseReportHolder.isSuccessStatusCode(data.getCode())) {
                GamebaseException notPlayableError = GamebaseError.newError("Launching", 3701, new GamebaseException("Launching", data.getCode(), data.getMessage()));
                if (this.dataCallback != null) {
                    this.dataCallback.onCallback(null, notPlayableError);
                }

                if (GamebaseReportHolder.getInstance().internalReport != null) {
                    GamebaseReportHolder.getInstance().internalReport.reportForcedMappingProvider(this.additionalInfo, this.providerName, this.forcingMappingKey, notPlayableError);
                }
            } else {
                // This overload of addMappingForcibly takes the provider name first, then the
                // info, unlike the credential overload.
                GamebaseReportHolder.getInstance().authManager.addMappingForcibly(this.activity, this.providerName, this.additionalInfo, this.forcingMappingKey, new ProviderMappingTokenCallback(this));
            }
        }
    }
}
