package com.pridalio.android.push;

/**
 * 토큰 삭제를 위한 콜백 인터페이스
 */
public interface UnregisterTokenCallback {

    /**
     *
     * @param result 토큰 삭제에 대한 결과
     * @param exception 예외가 발생한 경우
     */
    void onUnregister(PushResult result, String exception);

}
