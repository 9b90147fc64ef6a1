package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * 서버 상태 변경 후의 업데이트가 필요한 경우 Listener를 설정하여 메시지를 전달 받는다.
 *
 * <br/> This Listener notifies the update information of the applied launching status.
 */
public interface LaunchingStatusUpdateListener extends LaunchingListener {
    /**
     * 실행 환경 정보가 업데이트되었을 때 호출됩니다.
     *
     * <br/> When the server status informations are updated, this function is called.
     *
     * @param launchingStatus 서버 실행 상태 정보 (The status informations of Launching server)
     * @see LaunchingStatus
     */
    void onUpdate(final LaunchingStatus launchingStatus);
}
