/*
 * Checked exception wrapping an IapResult. Its message is the code, a colon and the result
 * message, so code 3 with "Not found" reads "3:Not found", and its cause is the result's cause.
 */
package com.pridalio.android.iap;

public class IapException extends Exception {

    private static final long serialVersionUID = -5986015274432632336L;

    private final IapResult mResult;

    public IapException(IapResult r) {
        super(r.getCode() + ":" + r.getMessage(), r.getCause());
        mResult = r;
    }

    public IapException(int code, String message, Throwable cause) {
        this(new IapResult(code, message, cause));
    }

    public IapException(int code, String message) {
        this(new IapResult(code, message, null));
    }

    public IapResult getResult() {
        return mResult;
    }
}
