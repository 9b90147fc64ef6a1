package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

public interface Pushable {
    void init();

    interface ErrorCallback {
        /**
         * 오류가 발생하면 호출되는 메서드
         * 
         * @param exception
         *            발생한 오류에 대한 정보가 담긴 exception
         */
        void onError(GamebaseException exception);
    }

    /**
     * Every callback type here extends ErrorCallback, so each implementation must also provide
     * onError.
     */
    interface SuccessCallback extends ErrorCallback {
        /**
         * 성공시 호출되는 메서드
         */
        void onSuccess();
    }

    interface PushStatusCallback extends ErrorCallback {
        /**
         * Reports the general push flag and the night push flag separately.
         */
        void onStatus(boolean isPushEnabled, boolean isNightPushEnabled);
    }

    interface QueryCallback extends ErrorCallback {
        /**
         * push 설정 정보를 질의한 결과가 반환된 경우 호출되는 콜백
         * 
         * @param pushConfiguration
         *            push 설정 정보
         */
        void onQueried(PushConfiguration pushConfiguration);
    }

    /**
     * push 서버에 token을 등록하거나 설정 값을 설정하는 메서드
     *
     * @param options
     *            원하는 push 설정 값
     * @param callback
     *            push 등록 호출 결과를 받을 콜백
     */
    void registerPush(Map<String, Object> options, SuccessCallback callback);

    /**
     * push 서버에 사용자의 설정 상태에 대해 질의하는 메서드
     *
     * @param callback
     *            push의 현재 설정 상태로 결과가 반환되는 콜백
     */
    void queryPush(Map<String, Object> options, QueryCallback callback);

}
