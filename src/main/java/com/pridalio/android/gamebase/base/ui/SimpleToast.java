/*
 * Shows a toast from any thread by running it directly or posting it to the main looper.
 */
package com.pridalio.android.gamebase.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast, on the main thread.
 */
public final class SimpleToast {
    private SimpleToast() {
    }

    /**
     * The duration is passed unchanged to Toast.makeText, for example Toast.LENGTH_SHORT.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        };
        // Off the main thread the toast is posted, so the call returns before the toast shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
