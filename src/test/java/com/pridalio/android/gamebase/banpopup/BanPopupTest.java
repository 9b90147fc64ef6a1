/*
 * Checks BanPopup's flow for a temporary ban. The positive button opens WebViewActivity for result
 * with request code 38293 without ending the popup. Returning from that page shows a fresh dialog,
 * and its negative button ends the sequence, so the close callback runs exactly once even when a
 * later result arrives.
 */
package com.pridalio.android.gamebase.banpopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BanPopupTest {
    @Test
    public void detailPageReturnsToThePopupAndCloseEndsItOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseSystemInfo.getInstance().initialize(activity.getApplicationContext(), new GamebaseLanguage());
        BanInfo banInfo = ValueObject.fromJson("{\"userId\":\"GBU000001\",\"banType\":\"TEMPORARY\",\"beginDate\":0,"
                + "\"endDate\":604800000,\"message\":\"Use of an unauthorised program.\"}", BanInfo.class);
        // Counts close-callback runs; an array so the lambda can increment it.
        final int[] closed = {0};
        BanPopup popup = new BanPopup();
        popup.showBanPopup(activity, banInfo, () -> closed[0]++);

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(38293, detail.requestCode);
        assertEquals(WebViewActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Opening the detail page must not count as closing the popup.
        assertEquals(0, closed[0]);

        // Returning from the detail page with the matching code is expected to show the popup
        // again rather than end it.
        popup.onActivityResult(38293, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // assertNotSame proves that a new dialog was built and the old one was not just left on
        // screen.
        assertNotSame(alert, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second result after the negative click must not run the close callback again, so the
        // count stays at 1.
        popup.onActivityResult(38293, Activity.RESULT_OK, null);
        assertEquals(1, closed[0]);
    }
}
