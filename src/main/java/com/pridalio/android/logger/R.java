package com.pridalio.android.logger;

/**
 * Generated class with references to package residents, such as resources.
 */
public final class R {

    private R() {
    }
}
