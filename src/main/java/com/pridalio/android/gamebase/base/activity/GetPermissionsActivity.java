/*
 * Runs one runtime-permission request for the permission names passed in the launching intent and
 * reports the outcome to PermissionRequester. onCreate starts the request, or answers at once
 * below Android 6.0. onRequestPermissionsResult turns the grant array into SUCCESS or FAIL.
 * finishWithResult reports the outcome, marks the request done and closes the activity. If the
 * activity is destroyed before that, onDestroy reports DESTROY instead.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.PermissionRequester;
import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.log.Logger;

public class GetPermissionsActivity extends Activity {
    /**
     * Set by finishWithResult after it reports, so onDestroy does not report the same request a
     * second time as DESTROY.
     */
    private boolean requestFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("GetPermissionsActivity", "GetPermissionsActivity.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_permissions);

        // Request permission(s).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Reads the string list extra "permissions" and requests it under code 10, which
                // onRequestPermissionsResult checks. Any exception here, such as the one thrown
                // when the extra is missing and null is converted, ends the request as FAIL.
                requestPermissions(getIntent().getStringArrayListExtra("permissions").toArray(new String[0]), 10);
            } catch(Exception e) {
                Logger.w("GetPermissionsActivity", "Exception : " + e.getMessage());
                finishWithResult(PermissionRequester.ResultType.FAIL);
            }
        } else {
            Logger.d("GetPermissionsActivity", "Can't request runtime permissions under OS 6.0.");
            // Before Android 6.0 permissions are granted at install time, so there is nothing to
            // ask and the request counts as SUCCESS.
            finishWithResult(PermissionRequester.ResultType.SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Notify if request has not been finished.
        if(!requestFinished) {
            // Reached only when the activity is destroyed before finishWithResult ran, so the
            // requester still hears an outcome.
            PermissionRequester.onRequestFinished(PermissionRequester.ResultType.DESTROY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Print parameters.
        StringBuilder permissionString = new StringBuilder();
        permissionString.append("onRequestPermissionsResult(");
        permissionString.append(requestCode);
        if(permissions != null && permissions.length > 0) {
            permissionString.append(", (");
            // sizeI is the last index, so separators go only between items. Code 10 with
            // permissions {A, B} and grants {0, -1} logs as onRequestPermissionsResult(10, (A, B),
            // (0, -1)).
            for(int i = 0, size = permissions.length, sizeI = size - 1; i < size; i++) {
                permissionString.append(permissions[i]);
                if(i < sizeI) {
                    permissionString.append(", ");
                }
            }
            permissionString.append(")");
        }
        if(grantResults != null && grantResults.length > 0) {
            permissionString.append(", (");
            for(int i = 0, size = grantResults.length, sizeI = size - 1; i < size; i++) {
                permissionString.append(grantResults[i]);
                if(i < sizeI) {
                    permissionString.append(", ");
                }
            }
            permissionString.append(")");
        }
        permissionString.append(")");
        Logger.d("GetPermissionsActivity", permissionString.toString());

        // Process results.
        if(requestCode == 10) {
            // An interrupted or cancelled request delivers no results and fails.
            if(grantResults == null || grantResults.length == 0) {
                finishWithResult(PermissionRequester.ResultType.FAIL);
                return;
            }
            // Every permission must be granted. The first entry other than PERMISSION_GRANTED logs
            // its value and fails the whole request. Results for other request codes are ignored
            // and leave the activity open.
            for(int grantResult : grantResults) {
                if(grantResult != PackageManager.PERMISSION_GRANTED) {
                    Logger.d("GetPermissionsActivity","permissionNum : " + grantResult);
                    finishWithResult(PermissionRequester.ResultType.FAIL);
                    return;
                }
            }
            finishWithResult(PermissionRequester.ResultType.SUCCESS);
        }
    }

    /**
     * The requester is told first, then requestFinished is set before finish(), so the onDestroy
     * that follows does not also send DESTROY.
     */
    private void finishWithResult(PermissionRequester.ResultType callbackType) {
        Logger.d("GetPermissionsActivity", "requestFinish(" + callbackType.toString() + ")");
        PermissionRequester.onRequestFinished(callbackType);
        requestFinished = true;
        finish();
    }
}
