/*
 * Declares the permanent-withdrawal call and its listener; AuthWithdrawal implements it and
 * reports the asynchronous result through onSuccess or through onFailure with a GamebaseException.
 */
package com.pridalio.android.gamebase.withdrawal;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface WithdrawalClient {
    void requestWithdraw(final String userId,
                         final String accessToken,
                         final WithdrawalClient.WithdrawResultListener listener);

    public interface WithdrawResultListener {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }
}
