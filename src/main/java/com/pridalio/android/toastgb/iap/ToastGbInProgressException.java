package com.pridalio.android.toastgb.iap;

/**
 * 앞선 구매가 끝나기 전에 다른 구매를 요청하면 던져집니다.
 */
public class ToastGbInProgressException extends RuntimeException {

    /**
     * This is unchecked, so purchase callers need not declare it, but they may still get it.
     */
    public ToastGbInProgressException(String message) {
        super(message);
    }
}
