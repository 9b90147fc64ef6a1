/*
 * Drives LaunchingStatusPopup with LaunchingInfo built from JSON for each status code. Each case
 * asserts what appears: nothing, a toast, an alert with buttons, or an activity started with a
 * given request code. One shared callback counts onDone calls, so the counts show when a sequence
 * ends and that a repeated or unrelated activity result does not end it again. The main looper is
 * idled after each show and click so posted work runs before the asserts. The last test applies
 * the same pattern to NoticePopup.
 */
package com.pridalio.android.gamebase.launching.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each launching status family through LaunchingStatusPopup: what it shows, where it sends the
 * user, and that the sequence ends exactly once.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchingStatusPopupTest {
    /**
     * Install URL put into every built info; the update tests expect the market intent to carry it
     * as its data string.
     */
    private static final String MARKET_URL = "market://details?id=com.midarix.riseofstars";

    private Activity activity;
    private ShadowActivity shadowActivity;
    private LaunchingStatusPopup popup;
    /**
     * Starts at zero in each test, because JUnit 4 creates a new instance for every test method.
     */
    private int done;
    private final LaunchingStatusPopup.PopupCallback callback = new LaunchingStatusPopup.PopupCallback() {
        @Override
        public void onDone() {
            done++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        popup = new LaunchingStatusPopup();
    }

    /**
     * Builds the JSON with the given code, a message of the form "status <code>" that the asserts
     * match, the install URL, and the maintenance text inserted raw. For example, info(201, "{}")
     * gives the message "status 201"; maintenance must itself be valid JSON text.
     */
    private static LaunchingInfo info(int code, String maintenance) {
        return ValueObject.fromJson("{\"launching\":{\"status\":{\"code\":" + code + ",\"message\":\"status " + code + "\"},"
                + "\"app\":{\"install\":{\"url\":\"" + MARKET_URL + "\"}},\"maintenance\":" + maintenance + "}}", LaunchingInfo.class);
    }

    private void show(int code) {
        popup.showLaunchingStatus(activity, info(code, "{}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button on the latest alert, then resets ShadowAlertDialog so that a later dialog()
     * call sees only dialogs shown afterward; idling runs the click's posted work.
     */
    private static void click(int button) {
        AlertDialog dialog = dialog();
        dialog.getButton(button).performClick();
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inServiceCodesEndAtOnceAndTheToastCodesShowTheirMessage() {
        // Codes 200 and 299 each end at once with no alert at all, and both count toward done.
        show(200);
        show(299);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 202 shows its status message as a toast and also ends, which brings the onDone total to
        // three.
        show(202);
        assertEquals("status 202", ShadowToast.getTextOfLatestToast());
        assertEquals(3, done);
    }

    @Test
    public void updateRecommendedComesBackFromTheMarketUntilLater() {
        show(201);
        assertEquals("status 201", shadowOf(dialog()).getMessage());
        // For 201 the positive button starts the market URL for result with request code 38291.
        click(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult market = shadowActivity.getNextStartedActivityForResult();
        assertEquals(MARKET_URL, market.intent.getDataString());
        assertEquals(38291, market.requestCode);
        // Coming back, even with RESULT_CANCELED, does not end the sequence: done stays 0, and the
        // dialog is shown again for the negative click that follows.
        popup.onActivityResult(38291, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, done);

        // The negative button ends 201, once.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, done);
    }

    @Test
    public void updateRequiredEndsWhenTheMarketReturns() {
        show(300);
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult market = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, market.intent.getAction());
        assertEquals(MARKET_URL, market.intent.getDataString());
        assertEquals(0, done);

        // For 300 the market's return ends the sequence; the duplicate result is ignored, so done
        // stays at 1.
        popup.onActivityResult(38291, Activity.RESULT_OK, null);
        popup.onActivityResult(38291, Activity.RESULT_OK, null);
        assertEquals(1, done);
    }

    @Test
    public void blockedUserAndServiceClosedEndOnTheirButtonAndClosedLeavesTheApp() {
        // 301 ends on its button while the activity keeps running.
        show(301);
        assertEquals("status 301", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, done);
        assertTrue(!activity.isFinishing());

        // 302 also ends on its button, but it finishes the activity.
        show(302);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, done);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maintenanceOpensItsPageAndEndsWhenThePageCloses() {
        // A maintenance object with page type DEFAULT; for 303 the positive button opens
        // WebViewActivity with request code 38292.
        popup.showLaunchingStatus(activity, info(303, "{\"pageTypeCode\":\"DEFAULT\",\"message\":\"back soon\"}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        click(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult page = shadowActivity.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(38292, page.requestCode);
        // 38291 is not the page's request code, so this result must not end the maintenance
        // sequence.
        popup.onActivityResult(38291, Activity.RESULT_OK, null);
        assertEquals(0, done);
        popup.onActivityResult(38292, Activity.RESULT_OK, null);
        assertEquals(1, done);

        // For 304 with page type URL, the started intent carries the maintenance object's url as
        // its data string.
        popup.showLaunchingStatus(activity, info(304, "{\"pageTypeCode\":\"URL\",\"url\":\"https://example.org/maintenance\"}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.org/maintenance", shadowActivity.getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void serverErrorAndUnknownCodesShowAnErrorNamingTheCode() {
        // Error messages take the form "<name> (<code>) : <status message>". 500 gets
        // INTERNAL_SERVER_ERROR, an unlisted code such as 999 gets "Unknown status code", and each
        // ends on the positive button.
        show(500);
        assertEquals("INTERNAL_SERVER_ERROR (500) : status 500", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        show(999);
        assertEquals("Unknown status code (999) : status 999", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, done);
    }

    @Test
    public void aNoticeWithADetailPageComesBackUntilClosed() {
        // NoticePopup follows the same return-until-closed pattern, with request code 38294 and
        // its own close counter.
        NoticePopup noticePopup = new NoticePopup();
        final int[] closed = new int[1];
        noticePopup.showNotice(activity, ValueObject.fromJson("{\"title\":\"News\",\"message\":\"Event\",\"url\":\"https://example.org/news\"}",
                com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo.class), () -> closed[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Event", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult detail = shadowActivity.getNextStartedActivityForResult();
        assertEquals(38294, detail.requestCode);
        // The first result shows the notice again and the negative button closes it. The second
        // result after closing does not count again.
        noticePopup.onActivityResult(38294, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        click(DialogInterface.BUTTON_NEGATIVE);
        noticePopup.onActivityResult(38294, Activity.RESULT_OK, null);
        assertEquals(1, closed[0]);
    }
}
