package com.pridalio.android.iap.mobill;

/**
 * 모빌의 요청 결과 코드를 정의합니다.
 */
public class MobillResultCodes {
    /**
     * 성공.
     */
    public static final int RESULT_OK = 0;

    /**
     * 네트워크 오류.
     */
    public static final int NETWORK_ERROR = 1;

    /**
     * 잘못된 애플리케이션 설정.
     */
    public static final int DEVELOPER_ERROR = 9;

    /**
     * 서비스 준비안됨.
     */
    public static final int INACTIVATED_APP = 8;

    /**
     * 알 수 없음.
     */
    public static final int UNKNOWN = 9999;

    /**
     * 잘못된 파라미터
     */
    public static final int INVALID_PARAMETERS = 1100;

    /**
     * 결제시 보호자의 동의가 필요함
     */
    public static final int BILLING_NEED_PARENT_AGREE = 1101;

    /**
     * 결제시 사용자의 동의가 필요함
     */
    public static final int BILLING_NEED_PAYMENT_AGREE = 1102;

    /**
     * 결제 가능 금액 초과
     */
    public static final int BILLING_EXCEED_LIMIT = 1103;

    /**
     * 결제 처리 실패
     */
    public static final int BILLING_PROCESS_FAILED = 1104;

    /**
     * 영수증 검증에 실패함
     */
    public static final int FAIL_VERIFY_RECEIPT = 1106;

    /**
     * 연령 미달로 결제 불가
     */
    public static final int UNDER_AGE_NOT_PERMITTED = 1113;

    /**
     * Validation failed for appKey.
     */
    public static final int VALIDATION_FAILED_APPKEY = 1201;

    /**
     * Validation failed for appSeq.
     */
    public static final int VALIDATION_FAILED_APPSEQ = 1202;

    /**
     * Validation failed for itemSeq.
     */
    public static final int VALIDATION_FAILED_ITEMSEQ = 1203;

    /**
     * 잘못된 결제 요청 데이터
     */
    public static final int BILLING_INVALID_RESULT = 2102;

    /**
     * 클라이언트에서 서버접속 에러
     */
    public static final int HTTP_ACCESS_ERROR = 2110;

    /**
     * Content-Type 타입이 정해진 값과 다름
     */
    public static final int HTTP_CONTENT_TYPE_NOT_SUPPORT = 2111;

    /**
     * 지원하지 않는 요청 메서드
     */
    public static final int HTTP_REQUEST_METHOD_NOT_SUPPORT = 2112;

    /**
     * KakaoShop 헬스체크 파라미터 오류.
     */
    public static final int KAKAOSHOP_HEALTHCHECK_INVALID_PARAM = 3001;

    /**
     * ONGATE API 앱 정보 로드 실패
     */
    public static final int ONGATE_API_CANNOT_LOAD_APP_INFO = 3300;

    /**
     * ONGATE API 실패
     */
    public static final int ONGATE_API_FAIL = 3301;

    /**
     * 서명 오류
     */
    public static final int ONGATE_API_SIGNATURE_INVALID = 3401;

    /**
     * 캐쉬 잔액 부족
     */
    public static final int ONGATE_API_ONCASH_INSUFFICIENT = 3402;

    /**
     * 트랜잭션 아이디 오류
     */
    public static final int ONGATE_API_TRANSACTION_ID_INVALID = 3403;

    /**
     * 아이템 가격 조회 실패
     */
    public static final int ONGATE_API_FAILED_GET_ITEM_PRICE = 3404;

    /**
     * 소비 실패.
     */
    public static final int CONSUME_FAILED = 5000;

    /**
     * 환율 설정이 맞지 않음.
     */
    public static final int EXCHANGE_RATE_INVALID = 5001;

    /**
     * DB 처리 실패.
     */
    public static final int FAIL_PROCESS_DATABASE = 5002;

    /**
     * 인증 실패.
     */
    public static final int INVALID_AUTHENTICATED = 5003;

    /**
     * IP Filtering 검사 실패.
     */
    public static final int INVALID_ALLOWED_IP = 5004;

    /**
     * 결제 정보 이상.
     */
    public static final int INVALID_PAYMENT_STATUS = 5005;

    /**
     * 지원하지 않는 마켓.
     */
    public static final int MARKET_UNSUPPORTED_PROCESS = 5006;

    /**
     * 예약 요청 처리 실패.
     */
    public static final int FAIL_PROCESS_RESERVE = 5007;

    /**
     * 마일리지 조회 실패.
     */
    public static final int MILEAGE_ACCESS_FAILED = 5008;

    /**
     * 마일리지 처리 중 오류.
     */
    public static final int MILEAGE_FAIL_CODE = 5009;

    /**
     * 구글마켓 : purchaseToken이 유효하지 않음.
     */
    public static final int PURCHASE_TOKEN_INVALID = 5010;

    /**
     * erpCurrency가 유효하지 않음.
     */
    public static final int ERP_CURRENCY_ERROR = 5011;

    /**
     * 티스토어 : 사인데이터가 유효하지 않음.
     */
    public static final int MARKET_TSTORE_INVALID_SIGNDATA = 5012;

    /**
     * 구글마켓 : 잘못된 요청.
     */
    public static final int MARKET_GOOGLE_INVALID_REQUEST = 5013;

    /**
     * 애플앱스토어 : inapp과 레시트의 상품 구성이 일치하지 않음.
     */
    public static final int MARKET_APPLE_IN_APP_NOT_MATCHED = 5014;

    /**
     * 페이스북 : 처리 과정에서 에러 발생.
     */
    public static final int MARKET_FACEBOOK_PROCESS_ERROR = 5015;

    /**
     * 소비 불가.
     */
    public static final int CONSUMABLE_LIST = 5016;

    /**
     * 이미 구매함.
     */
    public static final int ALREADY_PURCHASED = 5017;

    /**
     * 이미 소비됨.
     */
    public static final int ALREADY_CONSUMED = 5018;

    /**
     * 이미 소비된 결제.
     */
    public static final int ALREADY_CONSUMED_PAYMENT = 5024;

    /**
     * 환불됨.
     */
    public static final int REFUNDED_PAYMENT = 5025;

    /**
     * 서명 검증에 실패함
     */
    public static final int FAIL_VERIFY_SIGNATURE = 1119;


    /**
     * 요청을 파싱할 수 없음.
     */
    public static final int COULD_NOT_PARSE_REQUEST = 9980;
}
