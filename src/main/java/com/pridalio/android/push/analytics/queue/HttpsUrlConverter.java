package com.pridalio.android.push.analytics.queue;

import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import com.pridalio.android.push.PushLog;

/**
 * 서버와의 통신을 위한 Url주소를 수정해주는 utility클래스입니다.
 */

public class HttpsUrlConverter {
    private static final String TAG = HttpsUrlConverter.class.getSimpleName();

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    /**
     * cleartext traffic(http)이 허용된 경우 (API 23 미만이면 항상) url을 그대로 반환합니다.
     * 그렇지 않은경우 http(cleartext traffic)을 허용하지 않는 상태이므로 https로 바꾸어 반환합니다.
     *
     * @param url 변환을 시도할 url주소
     * @return 변환된 url주소 (변환이 필요없다면 입력된 url주소를 그대로 반환)
     */
    public static String upgradeToHttpsIfNeeded(final String url) {
        Uri uri = Uri.parse(url);
        // Non-http URLs, including https and URLs without a scheme, come back unchanged; the
        // scheme match ignores case.
        if (!isHttp(uri)) {
            // http 가 아니면 변환할 필요없음
            return url;
        }

        // Below API 23 nothing is checked and an http URL is always kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24이상에서는 host별 cleartext traffic 허용 여부를 확인
            if (!isCleartextPermittedForHost(uri)) {
                return convertToHttps(uri);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23에서는 전역 cleartext traffic 허용 여부를 확인
            if (!isCleartextPermittedGlobally()) {
                return convertToHttps(uri);
            }
        }
        return url;
    }

    private static String convertToHttps(final Uri uri) {
        // Only the scheme changes; host, port, path and query stay the same.
        String httpsUrl = uri.buildUpon().scheme(SCHEME_HTTPS).build().toString();
        PushLog.d(TAG, String.format("Change HTTP(%s) to HTTPS(%s)", uri.toString(), httpsUrl));
        return httpsUrl;
    }

    private static boolean isHttp(final Uri uri) {
        return SCHEME_HTTP.equalsIgnoreCase(uri.getScheme());
    }

    private static boolean isCleartextPermittedForHost(final Uri uri) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost());
    }

    private static boolean isCleartextPermittedGlobally() {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    private HttpsUrlConverter() {
    }
}
