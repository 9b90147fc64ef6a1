package com.pridalio.android.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Push type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PushType {

    /**
     * Firebase Cloud Messaging
     */
    String FCM = "FCM";
}
