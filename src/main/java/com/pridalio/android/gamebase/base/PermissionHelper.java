/*
 * Checks runtime permissions synchronously and requests missing ones through a separate activity.
 * requestPermissions stores the callback in PermissionRequester before it starts
 * GetPermissionsActivity with the permission list. The result then reaches the callback through
 * PermissionRequester.onRequestFinished.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions; a request runs in GetPermissionsActivity.
 */
public final class PermissionHelper {
    public interface PermissionCallback {
        void onResult(PermissionRequester.ResultType resultType);
    }

    private PermissionHelper() {
    }

    /**
     * True when every permission is granted.
     */
    public static boolean checkPermissions(Context context, List<String> permissions) {
        // An empty list gives true. The loop stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Context context, List<String> permissions, PermissionCallback callback) {
        // The callback is stored before the activity starts, so the result can never arrive first.
        // A second request replaces the first callback, which then never hears back.
        PermissionRequester.setPendingCallback(callback);
        Intent intent = new Intent(context, GetPermissionsActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
