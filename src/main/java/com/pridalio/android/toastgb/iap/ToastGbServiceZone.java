package com.pridalio.android.toastgb.iap;

/**
 * 인앱 결제 서버의 서비스 존입니다.
 */
public enum ToastGbServiceZone {
    /**
     * Configurations default to REAL, so ALPHA or BETA must be set explicitly.
     */
    ALPHA,
    BETA,
    REAL
}
