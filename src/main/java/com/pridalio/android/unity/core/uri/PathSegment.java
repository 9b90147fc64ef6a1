/*
 * One segment of a ToastUnityUri path: a name plus whether it is a placeholder.
 */
package com.pridalio.android.unity.core.uri;

public interface PathSegment {

    String name();
    boolean isVariable();
}
