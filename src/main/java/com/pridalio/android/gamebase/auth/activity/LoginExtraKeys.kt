package com.pridalio.android.gamebase.auth.activity

/**
 * intent에서 사용하는 키 값을 정의한 클래스입니다.
 */
object LoginExtraKeys {
    /**
     * 사용자 정의 로그인 Load URL의 Title 키 값입니다.
     */
    const val TITLE_KEY: String = "title"

    /**
     * 사용자 정의 로그인 Title의 배경 색상 키 값입니다.
     */
    const val TITLE_BG_COLOR_KEY: String = "titleBgColor"

    /**
     * 사용자 정의 로그인 Title의 문자열 색상 키 값입니다.
     */
    const val TITLE_TEXT_COLOR_KEY: String = "titleTextColor"

    /**
     * 사용자 정의 로그인 Load URL의 키 값입니다.
     */
    const val URL_KEY: String = "url"

    /**
     * 사용자 정의 로그인 완료 후 Business 서버 콜백 URL의 키 값입니다.
     */
    const val SERVICE_CALLBACK_URL_KEY: String = "serviceCallbackUrl"

    /**
     * 사용자 정의 로그인에서 반환 받은 일회용 세션 값의 키 값입니다.
     */
    const val AUTH_SESSION_KEY: String = "authSession"

    /**
     * 사용자 정의 로그인에서 반환 받은 Access token의 키 값입니다.
     */
    const val ACCESS_TOKEN_KEY: String = "accessToken"

    /**
     * 사용자 정의 로그인에서 반환 받은 일회용 인증 코드의 키 값입니다.
     */
    const val AUTH_CODE_KEY: String = "authCode"

    /**
     * Business Member에서 발생한 에러를 JSON String으로 반환 받은 Error 값의 키 값입니다.
     */
    const val ERROR_JSON_STRING_KEY: String = "errorJsonString"

    /**
     * Business Member의 로그인 URL 키 값입니다.
     */
    const val LOGIN_URL_KEY: String = "loginUrl"
}
