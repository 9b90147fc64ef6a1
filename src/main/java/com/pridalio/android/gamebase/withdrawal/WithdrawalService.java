/*
 * Declares temporary withdrawal and its cancellation, each taking a user id, an access token and a
 * callback; AuthWithdrawal implements both asynchronously.
 */
package com.pridalio.android.gamebase.withdrawal;

import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.base.GamebaseException;

public interface WithdrawalService {

    void requestTemporaryWithdrawal(final String userId,
                                    final String accessToken,
                                    final WithdrawalService.TemporaryWithdrawalCallback callback);

    void cancelTemporaryWithdrawal(final String userId,
                                   final String accessToken,
                                   final WithdrawalService.WithdrawCallback callback);

    /**
     * AuthWithdrawal calls onSuccess only after finding a non-null TemporaryWithdrawalInfo in the
     * parsed response.
     */
    public interface TemporaryWithdrawalCallback {
        void onSuccess(TemporaryWithdrawalInfo temporaryWithdrawalInfo);

        void onFailure(GamebaseException error);
    }

    /**
     * Used for cancellation, which returns no data on success.
     */
    public interface WithdrawCallback {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }

}
