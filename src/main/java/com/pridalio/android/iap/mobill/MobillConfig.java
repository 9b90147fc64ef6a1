package com.pridalio.android.iap.mobill;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 모빌 서버 접속 관련 설정
 */
public class MobillConfig {

    /**
     * Static and shared by every client in the process. Null means no URL is forced.
     */
    private static URL forcedUrl;

    /**
     * 강제로 설정해 사용할 Url을 설정합니다.
     * @param forcedUrl Url 문자열
     * @throws MalformedURLException Url 문자열이 잘못된 포맷일 경우에 발생할 수 있습니다.
     */
    public static void setForcedUrl(String forcedUrl) throws MalformedURLException {
        // A null string clears the setting. A malformed string throws before the assignment, so
        // the previous URL stays in place.
        setForcedUrl(forcedUrl != null ? new URL(forcedUrl) : null);
    }

    /**
     * 강제로 설정해 사용할 {@link URL}을 설정합니다.
     * @param forcedUrl {@link URL} 인스턴스
     */
    public static void setForcedUrl(URL forcedUrl) {
        MobillConfig.forcedUrl = forcedUrl;
    }

    /**
     * 설정된 강제 적용 URL을 반환합니다.
     * @return 설정된 강제 적용 URL 또는 {@code null}
     */
    public static URL getForcedUrl() {
        return forcedUrl;
    }
}
