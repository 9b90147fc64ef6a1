/*
 * User tag operation names as string constants in a source-only annotation, which can mark
 * parameters and local variables meant to hold one of these five values.
 */
package com.pridalio.android.push.tag;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * annotation For defining Tag operation
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface TagOperation {

  public static final String GET = "GET";

  public static final String SET = "SET";

  public static final String ADD = "ADD";

  public static final String REMOVE = "REMOVE";

  public static final String REMOVE_ALL = "REMOVE_ALL";

}
