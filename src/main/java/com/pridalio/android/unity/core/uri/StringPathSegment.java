/*
 * Literal path segment, always created with the variable flag set to false.
 */
package com.pridalio.android.unity.core.uri;

public class StringPathSegment extends AbstractPathSegment {

    public StringPathSegment(final String name) {
        super(name, false);
    }

}
