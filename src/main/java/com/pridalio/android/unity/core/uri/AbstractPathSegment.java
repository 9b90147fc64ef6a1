/*
 * Base for path segments: it holds the segment name and the variable flag, both set once in the
 * constructor and exposed through final getters that subclasses cannot override.
 */
package com.pridalio.android.unity.core.uri;

public abstract class AbstractPathSegment implements PathSegment {

    private String mName;
    private boolean mIsVariable;

    protected AbstractPathSegment(final String name, final boolean isVariable) {
        mName = name;
        mIsVariable  = isVariable;
    }

    @Override
    public final String name() {
        return mName;
    }

    @Override
    public final boolean isVariable() {
        return mIsVariable;
    }
}
