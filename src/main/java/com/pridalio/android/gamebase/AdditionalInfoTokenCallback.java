/*
 * Finishes the additional-info login after the auth manager answers, passing its token and error
 * unchanged to the caller's callback held by the first step.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;

class AdditionalInfoTokenCallback implements GamebaseDataCallback<AuthToken> {

    final AdditionalInfoLoginCallback loginCallback;

    AdditionalInfoTokenCallback(final AdditionalInfoLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCallback(AuthToken data, GamebaseException e) {
        if (this.loginCallback.dataCallback != null) {
            this.loginCallback.dataCallback.onCallback(data, e);
        }

        // The login is reported with the stored info and map whether or not the error is null, so
        // successful logins are recorded too.
        if (GamebaseReportHolder.getInstance().internalReport != null) {
            GamebaseReportHolder.getInstance().internalReport.reportLogin(this.loginCallback.additionalInfo, this.loginCallback.providerName, e);
        }

    }
}
