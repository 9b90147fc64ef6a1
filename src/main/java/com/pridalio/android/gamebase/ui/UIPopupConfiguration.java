package com.pridalio.android.gamebase.ui;

/**
 * Which of the SDK's own popups are shown: any at all, the launching status popups, the ban popup.
 */
public class UIPopupConfiguration {
    /**
     * The fields default to false, so a new instance enables no popup.
     */
    public boolean enablePopup;
    public boolean enableLaunchingStatusPopup;
    public boolean enableBanPopup;
}
