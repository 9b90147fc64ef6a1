package com.pridalio.android.crash.ndk;

public final class R {
    private R() { }
}
