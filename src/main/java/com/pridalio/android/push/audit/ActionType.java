/*
 * Source-only annotation for String parameters and locals that carry an audit action; the
 * constants are its expected values, and nothing of the annotation remains after compilation.
 */
package com.pridalio.android.push.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * push-audit 모듈에서 사용되는 액션 타입
 */
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    String REGISTER = "REGISTER";
    String UNREGISTER = "UNREGISTER";
    String GET_TOKEN = "GET_TOKEN";
    String QUERY = "QUERY";
    String ANALYTICS = "ANALYTICS";
    String NOTIFICATION = "NOTIFICATION";
    String USER_TAG = "USER_TAG";
}
