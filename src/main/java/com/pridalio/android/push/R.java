package com.pridalio.android.push;

public final class R {

    /**
     * The private constructor.
     */
    private R() {
    }
}
