/*
 * Signals a failed operation, folding the return code and message into the exception message as
 * "code:message"; for example, 500 and "fail" give "500:fail".
 */
package com.pridalio.android.iap.mobill;

/**
 * 모빌 작업 수행 중 발생한 예외
 */
public class MobillTraceException extends Exception {
    private static final long serialVersionUID = -844212758034114198L;

    MobillTraceException(int retCode, String retMessage,
                         Throwable cause) {
        super(retCode + ":" + retMessage, cause);
    }

    MobillTraceException(int retCode, String retMessage) {
        this(retCode, retMessage, null);
    }
}
