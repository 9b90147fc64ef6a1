package com.pridalio.android.iap.mobill;

/**
 * 모빌 SDK에서 사용하는 로그 클래스
 */
public class MobillLog {

    /**
     * Private, so the class holds only static helpers. d writes nothing, so a call costs only its
     * argument evaluation.
     */
    private MobillLog() {
        // Nothing to do.
    }

    /**
     * 모빌 SDK의 디버그 로그 함수입니다. 아무 동작도 하지 않습니다.
     * @param tag Tag
     * @param log 로그 문자열
     */
    public static void d(String tag, String log) {
    }
}
