/*
 * String constants for the task entry of in-app purchase audit log records. Each value equals its
 * constant name and also appears with identical spelling in IapAuditAction, so only the field it
 * is stored under tells a task from an action.
 */
package com.pridalio.android.iap.audit;

/**
 * 인앱 감사 로그에서 사용되는 task 값을 정의한다.
 */
public class IapAuditTask {

    public static final String SETUP = "SETUP";
    public static final String QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";
    public static final String QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";
    public static final String QUERY_PRODUCTS = "QUERY_PRODUCTS";
    public static final String QUERY_SUBSCRIPTIONS_STATUS = "QUERY_SUBSCRIPTIONS_STATUS";
    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE";
    public static final String LOGIN = "LOGIN";
    public static final String UPDATE_PURCHASES = "UPDATE_PURCHASES";
    public static final String REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";
}
