/*
 * Host names for the push-server environments, held as constants in a source-only annotation that
 * can also mark parameters, fields and locals expected to hold one of them.
 */
package com.pridalio.android.push.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * annotation For defining Push Server Host
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface PushServerHost {

  String ALPHA = "alpha-api-push.service.example";
  String BETA = "beta-api-push.service.example";
  String PRODUCTION = "api-push.service.example";

}
