package com.pridalio.android.gamebase;

/**
 * SDK 버전을 저장한 클래스.
 * <p>
 *     쉽게 SDK의 버전을 얻을 수 있게 만들어져 있습니다.
 * </p>
 */

public class SdkVersion {
    /**
     * SDK 버전이 저장된 상수 문자열.
     */
    public static final String VERSION = "2.28.0";
}
