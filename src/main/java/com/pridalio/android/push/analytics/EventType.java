/*
 * Source-only marker for String parameters expected to hold OPENED or RECEIVED.
 */
package com.pridalio.android.push.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventType {

    public static final String OPENED = "OPENED";

    public static final String RECEIVED = "RECEIVED";

}
