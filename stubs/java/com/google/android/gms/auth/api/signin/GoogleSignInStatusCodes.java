/*
 * Stand-in for Google sign-in (play-services-auth), not the real library: the members AuthGoogle
 * calls. Sign-in always connects and offers one device account (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_FAILED = 12500;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            case SIGN_IN_FAILED:
                return "SIGN_IN_FAILED";
            default:
                return "STATUS_" + statusCode;
        }
    }
}
