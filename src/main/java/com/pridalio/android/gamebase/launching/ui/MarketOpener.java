package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * 마켓 주소를 열어줍니다.
 *
 * <p/> Opens the market page.
 */
final class MarketOpener {
    public interface MarketClosedListener {
        /** Market page closed */
        void onClosed();
    }

    /**
     * Only the most recent openMarket call is tracked. Opening the market again replaces the
     * pending listener.
     */
    private MarketClosedListener listener;
    private int requestCode;
    private String notExistMessage;

    public MarketOpener() {
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        // The localized text is read when the object is built, so it uses the language in effect
        // when the popup was created.
        notExistMessage = language.getLocalizedStringValue("android_launching_market_app_not_exist_message");
    }

    /**
     * <p/> Open market scheme for in-app update. And then send a result message to the Activity.
     *
     * @param activity      The Activity.
     * @param marketUri     The scheme to launch a market.
     * @param listener      MarketClosedListener
     * @param aRequestCode
     */
    void openMarket(final Activity activity, final String marketUri, final MarketClosedListener listener, final int aRequestCode) {
        Logger.d("MarketOpener", "openMarket(" + marketUri + ")");

        this.listener = listener;
        this.requestCode = aRequestCode;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUri));

            // Any exception while starting the activity still calls notifyClosed, so the caller's
            // sequence goes on even when no market can open the URI.
            activity.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w("MarketOpener", "openMarket(" + marketUri + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            Logger.w("MarketOpener", "This device may do not have the market application.");
            // The toast is shown before the listener runs, because the listener may show the
            // update dialog again right away.
            showMarketNotExistMessage(activity);
            this.notifyClosed();
        } catch (Exception e) {
            // 모든 알 수 없는 오류에 대해 예외처리 한다.
            Logger.w("MarketOpener", "openMarket(" + marketUri + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            this.notifyClosed();
        }
    }

    /**
     * <p/> It show the message that there is no market application to open.
     *
     * @param activity      The Activity.
     */
    public void showMarketNotExistMessage(final Activity activity) {
        Gamebase.Util.showToast(activity.getApplicationContext(), notExistMessage, Toast.LENGTH_LONG);
    }

    private void notifyClosed() {
        Logger.d("MarketOpener", "Closed");

        // This is a one-shot listener. Clearing it keeps a later result with the same request code
        // from closing the sequence again.
        if (null != listener) {
            listener.onClosed();
            listener = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) return;

        Logger.d("MarketOpener", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");

        notifyClosed();
    }
}
