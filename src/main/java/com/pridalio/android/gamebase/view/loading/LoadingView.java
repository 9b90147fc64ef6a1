package com.pridalio.android.gamebase.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A spinner over the activity while a login or account call runs. show(null) (a call made with
 * no activity) shows nothing; both calls may come from any thread.
 */
public class LoadingView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, inside posted blocks, so it needs no lock.
     */
    private Dialog dialog;

    public void show(final Activity activity) {
        // Checked on the caller's thread, so the activity may still finish before the posted block
        // runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissing first lets a second show() replace the dialog instead of leaving the
                // old one on screen.
                dismiss();
                dialog = new Dialog(activity);
                // Not cancelable, so the back key cannot close it; only hide() does.
                dialog.setCancelable(false);
                dialog.setContentView(new ProgressBar(activity));
                dialog.show();
            }
        });
    }

    public void hide() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
