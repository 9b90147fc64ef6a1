package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * Launching 정보가 갱신되었을 때 메시지를 전달 받는다.
 *
 * <br/> This Listener notifies the updated launching information.
 */
public interface LaunchingInfoUpdateListener extends LaunchingListener {

    /**
     * Gamebase.getLaunchingInfo 성공 시 호출됩니다.
     *
     * <br/> When Gamebase.getLaunchingInfo is successful, this function is called.
     *
     * @param launchingInfo Server 상태 및 실행 정보 (The status of server and informations of Launching)
     * @see LaunchingInfo
     */
    void onLaunchingInfoUpdate (final LaunchingInfo launchingInfo);
}
