/*
 * Handles the launching-status answer before a forced mapping made from a credential map. On a
 * success code it builds an AuthProviderCredential from the map and asks the auth manager to add
 * the mapping by force, and a CredentialTokenCallback finishes the flow. On an error or a
 * non-success code the caller's callback gets null data and that error, and reportForcedMapping
 * records it when an internal report exists.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import java.util.Map;

/**
 * The same map is used both to build the credential and to file reports, so the two stay in step.
 */
final class CredentialLoginCallback implements GamebaseDataCallback<LaunchingStatus> {

    final String credentialInfo;
    final Map forcingMappingKey;
    final Activity activity;
    final GamebaseDataCallback dataCallback;

    CredentialLoginCallback(final GamebaseDataCallback dataCallback, final String credentialInfo, final Map forcingMappingKey, final Activity activity) {
        this.dataCallback = dataCallback;
        this.credentialInfo = credentialInfo;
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
                GamebaseReportHolder.getInstance().internalReport.reportForcedMapping(this.credentialInfo, this.forcingMappingKey, e);
            }
        } else {
            // Any non-success code becomes error 3701, keeping the server's code and message as
            // its cause.
            if (!GamebaseReportHolder.isSuccessStatusCode(data.getCode())) {
                GamebaseException notPlayableError = GamebaseError.newError("Launching", 3701, new GamebaseException("Launching", data.getCode(), data.getMessage()));
                if (this.dataCallback != null) {
                    this.dataCallback.onCallback(null, notPlayableError);
                }

                if (GamebaseReportHolder.getInstance().internalReport != null) {
                    GamebaseReportHolder.getInstance().internalReport.reportForcedMapping(this.credentialInfo, this.forcingMappingKey, notPlayableError);
                }
            } else {
                // The credential is built only after launching allows play, so no mapping request
                // is sent for a blocked status.
                AuthProviderCredential credential = new AuthProviderCredential(this.forcingMappingKey);
                GamebaseReportHolder.getInstance().authManager.addMappingForcibly(this.activity, credential, this.credentialInfo, new CredentialTokenCallback(this));
            }
        }
    }
}
