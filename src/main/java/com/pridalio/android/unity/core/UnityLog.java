package com.pridalio.android.unity.core;

import android.util.Log;

public class UnityLog {

    public static void d(final String tag, final String message) {
        Log.d(tag, message);
    }
}
