package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Launching 정보 조회가 실패했을 때 메시지를 전달 받는다.
 *
 * <br/> This Listener notifies the failure of getting the launching information.
 */
public interface GetLaunchingFailedListener extends LaunchingListener {

    /**
     * Get Launching Info 실패 시 호출됩니다.
     *
     * <br/> When getLaunchingInfo fails, this function is called.
     *
     * @param exception Get Launching Info 실패 시 해당 에러 정보를 반환 합니다.
     *                   (It return the details of error when getLaunchingInfo fails.)
     */
    void onGetLaunchingFailed(final GamebaseException exception);
}
