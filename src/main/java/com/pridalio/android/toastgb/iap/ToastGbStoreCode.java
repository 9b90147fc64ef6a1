package com.pridalio.android.toastgb.iap;

/**
 * 지원하는 스토어 코드입니다. 게임베이스는 이 클래스의 문자열 상수를 스토어 목록으로 읽습니다.
 */
public final class ToastGbStoreCode {

    public static final String GOOGLE_PLAY_STORE = "GG";

    /**
     * There is no instance; only the constants are used.
     */
    private ToastGbStoreCode() {
    }
}
