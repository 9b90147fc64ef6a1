package com.pridalio.android.gamebase.base.webview;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.web.WebProtocol;

/**
 * Intent that carries web view settings as extras.
 */
public class WebViewIntent extends Intent {
    /**
     * Intent key about layout resource id.
     */
    public static final String layoutResourceId = "layout_resource_id";

    /**
     * Intent key about url to show in {@link android.webkit.WebView}.
     */
    public static final String url = "url";

    /**
     * Intent key about title text to show.
     */
    public static final String titleText = "title_text";

    /**
     * Intent key about screen orientation.
     */
    public static final String screenOrientation = "screen_orientation";

    /**
     * Intent key about navigation bar color.
     */
    public static final String navigationBarColor = "navigation_bar_color";

    /**
     * Intent key about navigation bar height.
     */
    public static final String navigationBarHeight = "navigation_bar_height";

    /**
     * Intent key about navigation bar visible.
     */
    public static final String navigationBarVisible = "navigation_bar_visible";

    /**
     * Intent key about back button visible state.
     */
    public static final String backButtonVisible = "back_button_visible";

    /**
     * Intent key about back button image resource id.
     */
    public static final String backButtonImageResource = "back_button_image_resource";

    /**
     * Intent key about close button image resource id.
     */
    public static final String closeButtonImageResource = "close_button_image_resource";

    /**
     * Intent key about using Gamebase debug mode.
     */
    public static final String gamebaseDebugMode = "isGamebaseDebugMode";

    /**
     * Intent key about html string.
     */
    public static final String htmlString = "html_string";

    /**
     * Intent key about page type code.
     */
    public static final String pageTypeCode = "page_type_code";

    /**
     * Default page type code
     */
    public static final String defaultPageTypeCode = "DEFAULT";

    /**
     * Intent key about popup calculation rule.
     */
    public static final String popupCalcRule = "popupCalcRule";

    /**
     * Intent key about popup width ratio.
     */
    public static final String popupWidthRatio = "popupWidthRatio";

    /**
     * Intent key about popup height ratio.
     */
    public static final String popupHeightRatio = "popupHeightRatio";

    /**
     * Intent key about popup width.
     */
    public static final String popupWidthDp = "popupWidthDp";

    /**
     * Intent key about popup height.
     */
    public static final String popupHeightDp = "popupHeightDp";

    /**
     * Intent key about web protocols to launch.
     *
     * @see WebProtocol
     * @deprecated This key has been deprecated.
     */
    @Deprecated
    public static final String webProtocols = "web_protocols";

    /**
     * Every setting lives in the Intent's extras, so values survive being passed to the started
     * activity and read back there.
     */
    public WebViewIntent() {
        super();
    }

    /**
     * Set layout resource id.
     *
     * @param id The layout resource id.
     */
    public void setLayoutResourceId(int id) {
        // Stored as an int extra; a getter with a default returns that default when no id was set.
        putExtra(layoutResourceId, id);
    }

    /**
     * Get layout resource id.
     *
     * @param defaultLayoutResourceId The default layout resource id.
     * @return The layout resource id.
     */
    public int getLayoutResourceId(int defaultLayoutResourceId) {
        return getIntExtra(layoutResourceId, defaultLayoutResourceId);
    }

    /**
     * Set url to show in {@link android.webkit.WebView}.
     *
     * @param url The url.
     */
    public void setUrl(String url) {
        // The constant is shadowed by the parameter, so "this.url" is needed to reach the key;
        // plain "url" here would use the passed value as the key.
        putExtra(this.url, url);
    }

    /**
     * Get url to show in {@link android.webkit.WebView}.
     *
     * @return The url.
     */
    public String getUrl() {
        // Returns null when no url was set, because there is no default for string extras.
        return getStringExtra(url);
    }

    /**
     * Set title text to show.
     *
     * @param title The title text.
     */
    public void setTitleText(String title) {
        putExtra(titleText, title);
    }

    /**
     * Get title text to show.
     *
     * @return The title text.
     */
    public String getTitleText() {
        // Returns null when no title was set.
        return getStringExtra(titleText);
    }

    /**
     * Set screen orientation.
     *
     * @param orientation The screen orientation.
     */
    public void setScreenOrientation(int orientation) {
        putExtra(screenOrientation, orientation);
    }

    /**
     * Get screen orientation.
     *
     * @param defaultScreenOrientation The default screen orientation.
     * @return The screen orientation.
     */
    public int getScreenOrientation(int defaultScreenOrientation) {
        return getIntExtra(screenOrientation, defaultScreenOrientation);
    }

    /**
     * Set navigation bar color.
     *
     * @param color The navigation bar color.
     */
    public void setNavigationBarColor(int color) {
        putExtra(navigationBarColor, color);
    }

    /**
     * Get navigation bar color.
     *
     * @param defaultNavigationBarColor The default navigation bar color.
     * @return The navigation bar color.
     */
    public int getNavigationBarColor(int defaultNavigationBarColor) {
        return getIntExtra(navigationBarColor, defaultNavigationBarColor);
    }

    /**
     * Set navigation bar height.
     *
     * @param height The navigation bar height.
     */
    public void setNavigationBarHeight(int height) {
        putExtra(navigationBarHeight, height);
    }

    /**
     * Get navigation bar height.
     *
     * @param defaultNavigationBarHeight The default navigation bar height.
     * @return The navigation bar height.
     */
    public int getNavigationBarHeight(int defaultNavigationBarHeight) {
        return getIntExtra(navigationBarHeight, defaultNavigationBarHeight);
    }

    /**
     * Set whether visible navigation bar or not.
     *
     * @param isVisible Whether visible navigation bar or not.
     */
    public void setNavigationBarVisible(boolean isVisible) {
        // Stored as a boolean extra, read back by getNavigationBarVisible.
        putExtra(navigationBarVisible, isVisible);
    }

    /**
     * Get whether visible navigation bar or not.
     *
     * @return Whether visible navigation bar or not.
     */
    public boolean getNavigationBarVisible() {
        // Defaults to true, so the navigation bar shows unless a caller sets it to false.
        return getBooleanExtra(navigationBarVisible, true);
    }

    /**
     * Set back button visible state.
     *
     * @param isVisible Whether visible back button or not.
     */
    public void setBackButtonVisible(boolean isVisible) {
        putExtra(backButtonVisible, isVisible);
    }

    /**
     * Get back button visible state.
     *
     * @param defaultVisible The default value.
     * @return Whether visible back button or not.
     */
    public boolean getBackButtonVisible(boolean defaultVisible) {
        return getBooleanExtra(backButtonVisible, defaultVisible);
    }

    /**
     * Set back button image resource.
     *
     * @param imageResource The image resource id.
     */
    public void setBackButtonImageResource(int imageResource) {
        putExtra(backButtonImageResource, imageResource);
    }

    /**
     * Get back button image resource.
     *
     * @param defaultImageResource The default image resource id.
     * @return The back button image resource id.
     */
    public int getBackButtonImageResource(int defaultImageResource) {
        return getIntExtra(backButtonImageResource, defaultImageResource);
    }

    /**
     * Set close button image resource.
     *
     * @param imageResource The image resource id.
     */
    public void setCloseButtonImageResource(int imageResource) {
        putExtra(closeButtonImageResource, imageResource);
    }

    /**
     * Get close button image resource.
     *
     * @param defaultImageResource The default image resource id.
     * @return The close button image resource id.
     */
    public int getCloseButtonImageResource(int defaultImageResource) {
        return getIntExtra(closeButtonImageResource, defaultImageResource);
    }

    /**
     * Set whether to use Gamebase debug mode or not.
     *
     * @param isDebugMode Use Gamebase debug mode or not.
     */
    public void setGamebaseDebugMode(boolean isDebugMode) {
        putExtra(gamebaseDebugMode, isDebugMode);
    }

    /**
     * Get whether to use Gamebase debug mode or not.
     *
     * @return Use Gamebase debug mode or not.
     */
    public boolean getGamebaseDebugMode() {
        // Defaults to false, so debug mode is off unless explicitly enabled.
        return getBooleanExtra(gamebaseDebugMode, false);
    }

    /**
     * Set web protocols to launch.
     *
     * @param webProtocol The instance of {@link WebProtocol}.
     * @see WebProtocol
     * @deprecated This method has been deprecated.
     */
    @Deprecated
    public void setWebProtocols(WebProtocol webProtocol) {
        // The protocol object is stored as a Parcelable, so it must be read back with
        // getParcelableExtra under the same key.
        putExtra(webProtocols, webProtocol);
    }

    /**
     * Get web protocols to launch.
     *
     * @return The instance of {@link WebProtocol}.
     * @see WebProtocol
     * @deprecated This method has been deprecated.
     */
    @Deprecated
    public WebProtocol getWebProtocols() {
        // Returns null when the key is absent.
        return getParcelableExtra(webProtocols);
    }

    /**
     * Set html string to show in {@link android.webkit.WebView}.
     *
     * @param html The html string.
     */
    public void setHtmlString(String html) {
        putExtra(htmlString, html);
    }

    /**
     * Get html string to show in {@link android.webkit.WebView}.
     *
     * @return The html string.
     */
    public String getHtmlString() {
        // Returns null when no html was set; callers may need to fall back to the url.
        return getStringExtra(htmlString);
    }

    /**
     * Set page type code.
     *
     * @param code The page type code.
     */
    public void setPageTypeCode(String code) {
        putExtra(pageTypeCode, code);
    }

    /**
     * Get page type code.
     *
     * @return The page type code.
     */
    public String getPageTypeCode() {
        // An absent extra comes back as null and is replaced by "DEFAULT", so this getter never
        // returns null.
        String code = getStringExtra(pageTypeCode);
        return (code == null) ? defaultPageTypeCode : code;
    }

    /**
     * Set default popup calculation rule.
     *
     * @param calcRule The popup calculation rule.
     */
    public void setPopupCalcRule(int calcRule) {
        putExtra(popupCalcRule, calcRule);
    }

    /**
     * Get default popup calculation rule.
     *
     * @return The popup calculation rule.
     */
    public int getPopupCalcRule() {
        // Defaults to 0 when no rule was set.
        return getIntExtra(popupCalcRule, 0);
    }

    /**
     * Set popup width ratio to content.
     *
     * @param ratio The width ratio to content.
     */
    public void setPopupWidthRatio(float ratio) {
        putExtra(popupWidthRatio, ratio);
    }

    /**
     * Get popup width ratio to content.
     *
     * @return The width ratio to content.
     */
    public float getPopupWidthRatio() {
        // Defaults to 1.0, a popup as wide as the content, when no ratio was set.
        return getFloatExtra(popupWidthRatio, 1.0f);
    }

    /**
     * Set popup height ratio to content.
     *
     * @param ratio The height ratio to content.
     */
    public void setPopupHeightRatio(float ratio) {
        putExtra(popupHeightRatio, ratio);
    }

    /**
     * Get popup height ratio to content.
     *
     * @return The height ratio to content.
     */
    public float getPopupHeightRatio() {
        // Defaults to 1.0, the full content height, when no ratio was set.
        return getFloatExtra(popupHeightRatio, 1.0f);
    }

    /**
     * Set popup width.
     *
     * @param width The width of popup.
     */
    public void setPopupWidthDp(int width) {
        putExtra(popupWidthDp, width);
    }

    /**
     * Get popup width.
     *
     * @return The width of popup.
     */
    public int getPopupWidthDp() {
        // Defaults to -1 when no width was set, so a negative value means "not given".
        return getIntExtra(popupWidthDp, -1);
    }

    /**
     * Set popup height.
     *
     * @param height The height of popup.
     */
    public void setPopupHeightDp(int height) {
        putExtra(popupHeightDp, height);
    }

    /**
     * Get popup height.
     *
     * @return The height of popup.
     */
    public int getPopupHeightDp() {
        // Defaults to -1 when no height was set, so a negative value means "not given".
        return getIntExtra(popupHeightDp, -1);
    }

    /**
     * Copies the extras of an existing Intent, so a received Intent can be read through these
     * typed getters.
     */
    public WebViewIntent(Intent o) {
        super(o);
    }

    public WebViewIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }
}
