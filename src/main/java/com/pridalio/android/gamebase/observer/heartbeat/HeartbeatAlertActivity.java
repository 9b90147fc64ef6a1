/*
 * Shows an alert that cannot be cancelled, with its title, message, button text and stamp taken
 * from the extras of the Intent that started it. Pressing the button finishes the activity, and
 * onDestroy then hands the stamp to the handler's shared stamp callback, which resolves the
 * pending heartbeat listener registered under that stamp.
 */
package com.pridalio.android.gamebase.observer.heartbeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Heartbeat 알럿 창을 노출하는 액티비티이다. 종료되면 stamp에 해당하는 콜백을 처리한다.
 */
public class HeartbeatAlertActivity extends Activity {

    private AlertDialog dialog;
    /**
     * Key into the handler's pending maps; it is read in onCreate and passed back in onDestroy.
     */
    private String stamp;

    private void notifyStampCallback() {
        if (HeartbeatObservableActionHandler.getStampCallback() != null) {
            HeartbeatObservableActionHandler.getStampCallback().onStamp(stamp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("alertTitle");
        String message = intent.getStringExtra("alertMessage");
        String buttonText = intent.getStringExtra("alertButtonText");
        stamp = intent.getStringExtra("stamp");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) together with the empty onBackPressed leaves the button as the only
        // way to close the alert.
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                        buttonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        }
                );
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Do Nothing.
    }

    @Override
    protected void onDestroy() {
        Logger.d("HeartbeatAlertActivity", "Heartbeat Alert Activity is destroyed.");
        if (dialog != null) {
            dialog.dismiss();
        }

        // Runs after the dialog is dismissed; resolving removes the stamp from the pending maps,
        // so a later call with the same stamp finds no owner and does nothing.
        notifyStampCallback();
        super.onDestroy();
    }
}
