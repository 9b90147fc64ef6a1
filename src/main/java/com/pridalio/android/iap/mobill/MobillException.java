/*
 * Checked exception carrying a MobillResult; the message joins code and message with a colon, so
 * code 5000 with message "fail" reads "5000:fail", and the result's cause becomes the exception
 * cause.
 */
package com.pridalio.android.iap.mobill;

public class MobillException extends Exception {
    private static final long serialVersionUID = 3909623645210498193L;

    private final MobillResult mResult;

    public MobillException(MobillResult result) {
        super(result.getCode() + ":" + result.getMessage(), result.getCause());

        this.mResult = result;
    }

    MobillException(int code, String message, Throwable cause) {
        this(new MobillResult(code, message, cause));
    }

    MobillException(int code, String message) {
        this(new MobillResult(code, message, null));
    }

    public MobillResult getResult() {
        return this.mResult;
    }
}
