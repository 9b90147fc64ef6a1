/*
 * Handles the launching-status answer that must come before an additional-info login. On a success
 * status code it asks the auth manager to log in and passes itself into an
 * AdditionalInfoTokenCallback, which finishes the flow. On an error or a non-success code it stops
 * there: the caller's callback gets null data and the error, and the internal report records the
 * failed login if a report object exists.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import java.util.Map;

/**
 * The fields are read again by AdditionalInfoTokenCallback, so the final report uses the same info
 * and map as the first step.
 */
final class AdditionalInfoLoginCallback implements GamebaseDataCallback<LaunchingStatus> {

    final String additionalInfo;
    final Map providerName;
    final Activity activity;
    final GamebaseDataCallback dataCallback;

    AdditionalInfoLoginCallback(final GamebaseDataCallback dataCallback, final String additionalInfo, final Map providerName, final Activity activity) {
        this.dataCallback = dataCallback;
        this.additionalInfo = additionalInfo;
        this.providerName = providerName;
        this.activity = activity;
    }

    @Override
    public void onCallback(LaunchingStatus data, GamebaseException e) {
        if (e != null) {
            if (this.dataCallback != null) {
                this.dataCallback.onCallback(null, e);
            }

            if (GamebaseReportHolder.getInstance().internalReport != null) {
                GamebaseReportHolder.getInstance().internalReport.reportLogin(this.additionalInfo, this.providerName, e);
            }
        } else {
            // A status that is not a success is wrapped as error 3701, with the server's code and
            // message kept as the cause.
            if (!GamebaseReportHolder.isSuccessStatusCode(data.getCode())) {
                GamebaseException notPlayableError = GamebaseError.newError("Launching", 3701, new GamebaseException("Launching", data.getCode(), data.getMessage()));
                if (this.dataCallback != null) {
                    this.dataCallback.onCallback(null, notPlayableError);
                }

                if (GamebaseReportHolder.getInstance().internalReport != null) {
                    GamebaseReportHolder.getInstance().internalReport.reportLogin(this.additionalInfo, this.providerName, notPlayableError);
                }
            } else {
                // The info is lowercased only for the login call, while reports keep the original
                // text; the field must not be null here, or toLowerCase throws.
                String additionalInfo = this.additionalInfo.toLowerCase();
                GamebaseReportHolder.getInstance().authManager.login(this.activity, additionalInfo, this.providerName, new AdditionalInfoTokenCallback(this));
            }
        }
    }
}
