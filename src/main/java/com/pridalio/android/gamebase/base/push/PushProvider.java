package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.GamebaseUnsupportedException;

public class PushProvider {
    /**
     * These strings are passed straight to the factory; NONE and FCM are the only types named
     * here.
     */
    public static class Type {
        public static final String NONE = "NONE";
        public static final String FCM = "FCM";
    }

    /**
     * Push Native Interface 기반 클래스 생성
     *
     * @param pushType push type. {@link PushProvider.Type}
     *
     * @return 클래스의 instance
     */
    public static GamebaseToastPushable newToastPushable(String pushType) throws GamebaseUnsupportedException {
        // Declared to throw GamebaseUnsupportedException, so callers must handle an unsupported or
        // unavailable pushType.
        return PushFactory.newPushable(pushType);
    }
}
