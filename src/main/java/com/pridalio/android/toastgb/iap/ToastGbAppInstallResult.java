/*
 * Holds a final success flag and message. ToastGbAppInstaller hands its callback one with success
 * false and a message that the store app is unavailable.
 */
package com.pridalio.android.toastgb.iap;

/**
 * 스토어 앱 설치(업데이트) 요청의 결과입니다.
 */
public class ToastGbAppInstallResult {

    private final boolean success;
    private final String message;

    public ToastGbAppInstallResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
