package com.pridalio.android.gamebase.base.constant;

/**
 * Gamebase의 API MethodName 이 들어 있는 상수 클래스
 */
public class ApiMethodNames {

    /**
     * 로그인을 위해 사용하는 API 의 MethodName
     */
    public static final String TOKEN_LOGIN = "tokenLogin";
    /**
     * These string values are the API method names themselves. Renaming a Java constant is
     * harmless, but editing a value changes the name used wherever the constant is referenced.
     */
    public static final String ID_P_LOGIN = "idPLogin";

    /**
     * 로그아웃을 위해 사용하는 API 의 MethodName
     */
    public static final String LOGOUT = "logout";

    /**
     * 매핑를 위해 사용하는 API 의 MethodName
     */
    public static final String ADD_MAPPING = "addMapping";
    public static final String REMOVE_MAPPING = "removeMapping";

    /**
     * 회원 탈퇴를 위해 사용하는 API 의 MethodName
     */
    public static final String WITHDRAW = "withdraw";

    /**
     * 계정 이관를 위해 사용하는 API 의 MethodName
     */
    public static final String GET_TRANSFER_ACCOUNT = "getTransferAccount";
    public static final String ISSUE_TRANSFER_ACCOUNT = "issueTransferAccount";
    public static final String RENEW_TRANSFER_ACCOUNT = "renewTransferAccount";
    /**
     * The values keep their exact casing, such as "idPLogin" with a capital P, so keep each one
     * byte for byte.
     */
    public static final String TRANSFER_ACCOUNT_WITH_ID_P_LOGIN = "transferAccountWithIdPLogin";

    /**
     * 임시 탈퇴를 위해 사용하는 API 의 MethodName
     */
    public static final String TEMPORARY_WITHDRAWAL = "temporaryWithdrawal";
    public static final String CANCEL_TEMPORARY_WITHDRAWAL = "cancelTemporaryWithdrawal";

    /**
     * 단기 티켓 발급에 사용하는 API 의 MethodName
     */
    public static final String ISSUE_SHORT_TERM_TICKET = "issueShortTermTicket";
}
