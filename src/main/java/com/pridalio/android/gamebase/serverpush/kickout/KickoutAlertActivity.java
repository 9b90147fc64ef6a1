/*
 * Shows the kickout popup as an activity holding one non-cancelable dialog, whose texts and stamp
 * arrive as intent extras from KickoutEventHandler. The button dismisses the dialog and finishes
 * the activity. onDestroy then reports the stamp back through the handler's static StampCallback,
 * which releases the waiting listener.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

public class KickoutAlertActivity extends Activity {
    private AlertDialog dialog;
    private String stamp;

    /**
     * The callback is static and stays null until a KickoutEventHandler has been constructed; in
     * that case nothing is resolved.
     */
    private void notifyResolved() {
        if (KickoutEventHandler.getStampCallback() != null) {
            KickoutEventHandler.getStampCallback().resolve(stamp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String alertTitle = intent.getStringExtra("alertTitle");
        String alertMessage = intent.getStringExtra("alertMessage");
        String alertButtonText = intent.getStringExtra("alertButtonText");
        // Kept so that onDestroy can resolve the listener registered under this stamp.
        stamp = intent.getStringExtra("stamp");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(alertButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        Logger.d("KickoutAlertActivity", "Kickout Alert Activity is destroyed.");
        if (dialog != null) {
            dialog.dismiss();
        }

        // Resolving here rather than in the button handler means the listener is notified whenever
        // the activity is destroyed, whatever ends it.
        notifyResolved();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
