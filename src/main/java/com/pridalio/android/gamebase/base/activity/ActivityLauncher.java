/*
 * Acts as a host with a solid colour between a caller and a target activity, and relays the
 * target's final result. startActivityForResult puts the target class, colour, request code and
 * the caller's system UI flags into the launcher's intent, on top of the caller's extras. onCreate
 * paints the window and starts the target with all those extras. onActivityResult either restarts
 * the target with merged extras or passes the result back and finishes.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Starts a screen for a result over a backdrop of one colour, and keeps that backdrop alive while
 * the screen hands back the next page: a result carrying "keepActivityAlive" starts the screen
 * again with the result's extras; any other result goes back to the caller.
 */
public class ActivityLauncher extends Activity {
    private static final String EXTRA_TARGET_CLASS = "activityLauncherTargetClass";
    private static final String EXTRA_BACKGROUND_COLOR = "activityLauncherBackgroundColor";
    private static final String EXTRA_REQUEST_CODE = "activityLauncherRequestCode";
    private static final String EXTRA_KEEP_ACTIVITY_ALIVE = "keepActivityAlive";
    private static final String EXTRA_PARENT_SYSTEM_UI_VISIBILITY = "parentActivitySystemUiVisibility";

    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int backgroundColor,
                                              Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, ActivityLauncher.class);
        // The caller's extras go in first, so the launcher's own keys written after them override
        // any keys with the same name.
        intent.putExtras(extras);
        intent.putExtra(EXTRA_TARGET_CLASS, cls.getName());
        intent.putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // The caller's system UI flags reach the target, because startTarget forwards every extra.
        intent.putExtra(EXTRA_PARENT_SYSTEM_UI_VISIBILITY, activity.getWindow().getDecorView().getSystemUiVisibility());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default colour 0 is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, 0)));
        // On re-creation the target was already started earlier, so it is not started again.
        if (savedInstanceState == null) {
            startTarget(getIntent().getExtras());
        }
    }

    private void startTarget(Bundle extras) {
        Intent intent = new Intent();
        // setClassName with this context resolves the class within this application's package.
        intent.setClassName(this, getIntent().getStringExtra(EXTRA_TARGET_CLASS));
        intent.putExtras(extras);
        // The same request code is used for every start of the target.
        startActivityForResult(intent, getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra(EXTRA_KEEP_ACTIVITY_ALIVE, false)) {
            Bundle extras = getIntent().getExtras();
            // getExtras returns a copy, so each restart builds on the original launch extras plus
            // only the latest result, never on earlier pages. The result's values override keys
            // with the same name.
            extras.putAll(data.getExtras());
            // The flag is removed so it does not reach the next page's start extras.
            extras.remove(EXTRA_KEEP_ACTIVITY_ALIVE);
            startTarget(extras);
            return;
        }
        // Any other result, including a cancel with null data, goes back to the caller unchanged.
        setResult(resultCode, data);
        finish();
    }
}
