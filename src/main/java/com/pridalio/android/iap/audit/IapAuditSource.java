package com.pridalio.android.iap.audit;

/**
 * 인앱 감사 로그에서 사용되는 source 값들을 정의한다.
 */
public class IapAuditSource {

    /**
     * Identifies which side produced an audit entry: the SDK itself, a store, or the Mobill
     * server.
     */
    public static final String SDK = "SDK";
    public static final String GALAXY = "GALAXY";
    public static final String ONESTORE = "ONESTORE";
    public static final String GOOGLE = "GOOGLE";
    public static final String MOBILL = "MOBILL";
}
