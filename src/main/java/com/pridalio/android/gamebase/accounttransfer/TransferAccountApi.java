/*
 * Declares four asynchronous account-transfer operations, each reporting through its own callback
 * interface with one success and one error method instead of a return value. TransferAccountClient
 * implements them by sending a request over a websocket, and on every error path it passes null as
 * the first argument of onError.
 */
package com.pridalio.android.gamebase.accounttransfer;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;

public interface TransferAccountApi {

    interface AskCallback  {
        void onSuccess (TransferAccountInfo info);
        void onError (TransferAccountInfo info, GamebaseException error);
    }
 
    

    interface IssueCallback {
        void onSuccess (TransferAccountInfo info);
        void onError (TransferAccountInfo info, GamebaseException error);
    }

    
    interface RenewCallback {

        void onSuccess(TransferAccountInfo info);

        void onError(TransferAccountInfo info, GamebaseException error);
    }

    interface IdpLoginCallback {

        void onSuccess(AuthToken token);

        void onError(AuthToken info, GamebaseException error);
    }

    void askTransferAccount (final String userId, final String accessToken, final AskCallback callback);

    void issueTransferAccount (final String userId,final String accessToken, final IssueCallback callback);

    void renewTransferAccount(final String userId, final String accessToken, final TransferAccountRenewConfiguration configuration, final RenewCallback callback);

    /**
     * Unlike the other three, takes an account id and password plus identity-provider settings
     * instead of a user id and access token, and succeeds with an AuthToken rather than a
     * TransferAccountInfo.
     */
    void requestTransferAccountWithIdpLogin(final String accountId, final String accountPassword, final AuthProviderConfiguration authProviderConfiguration, final AuthProviderCredential authProviderCredential, final IdpLoginCallback callback);
}
