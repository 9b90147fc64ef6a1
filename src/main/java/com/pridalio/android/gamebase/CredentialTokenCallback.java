/*
 * Ends the forced credential mapping by passing the auth manager's token and error to the caller,
 * then reporting it with the first step's stored info and map.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;

class CredentialTokenCallback implements GamebaseDataCallback<AuthToken> {

    final CredentialLoginCallback loginCallback;

    CredentialTokenCallback(final CredentialLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCallback(AuthToken data, GamebaseException e) {
        if (this.loginCallback.dataCallback != null) {
            this.loginCallback.dataCallback.onCallback(data, e);
        }

        // The report runs even when the error is null, so successful mappings are logged as well.
        if (GamebaseReportHolder.getInstance().internalReport != null) {
            GamebaseReportHolder.getInstance().internalReport.reportForcedMapping(this.loginCallback.credentialInfo, this.loginCallback.forcingMappingKey, e);
        }
    }
}
