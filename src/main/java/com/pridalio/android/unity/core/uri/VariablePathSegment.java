/*
 * Placeholder path segment, always created with the variable flag set to true.
 */
package com.pridalio.android.unity.core.uri;

public class VariablePathSegment extends AbstractPathSegment {

    public VariablePathSegment(final String name) {
        super(name, true);
    }

}
