/*
 * Every overload ends in the eight-argument show. The one-button forms pass a null negative label,
 * and the shortest form uses the platform's "OK" string as the button label.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a plain alert with one or two buttons, on the main thread.
 */
public final class SimpleAlertDialog {
    private SimpleAlertDialog() {
    }

    public static void show(Context context, String title, String message,
                            DialogInterface.OnClickListener listener, boolean cancelable) {
        // The label is read from resources on the calling thread, before any posting to the main
        // thread.
        show(context, title, message, context.getString(android.R.string.ok), listener, null, null, cancelable);
    }

    public static void show(Context context, String title, String message,
                            String buttonLabel, DialogInterface.OnClickListener listener,
                            boolean cancelable) {
        show(context, title, message, buttonLabel, listener, null, null, cancelable);
    }

    public static void show(final Context context, final String title, final String message,
                            final String positiveLabel, final DialogInterface.OnClickListener positiveListener,
                            final String negativeLabel, final DialogInterface.OnClickListener negativeListener,
                            final boolean cancelable) {
        // The builder is both created and shown inside the Runnable, so all dialog work happens on
        // the main thread.
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(positiveLabel, positiveListener);
                // A null label means the dialog has only the positive button.
                if (negativeLabel != null) {
                    builder.setNegativeButton(negativeLabel, negativeListener);
                }
                builder.show();
            }
        };
        // On the main thread the dialog is shown before show returns. From any other thread it is
        // posted, and show returns before the dialog appears. The context is held until the
        // runnable runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showDialog);
        }
    }
}
