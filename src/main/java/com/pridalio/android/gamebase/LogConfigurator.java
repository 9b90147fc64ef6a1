/*
 * Decides whether debug logs are shown by combining a remote log policy from launching info with
 * the SDK debug mode. Launching info updates set policy and reason, debug mode changes set
 * debugMode, and both then call applyPolicy, which logs its decision and sets the Logger level. ON
 * and OFF override the debug mode and SDK follows it, so the order of the two events does not
 * matter.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter;
import com.pridalio.android.gamebase.base.debug.Debuggable;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;

final class LogConfigurator extends LaunchingInfoListenerAdapter implements Debuggable {
    public static final String TAG_PREFIX = "TCGB";

    public static final boolean DEBUG_LOG_DEFAULT = false;

    public static final LogPolicy DEFAULT_POLICY = LogPolicy.SDK;

    public static final String SDK_TAG = "SDK";
    private LogPolicy policy;
    /**
     * Mirrors the last level chosen; it is written but not read here.
     */
    private boolean debugLogEnabled;
    private boolean debugMode;

    /**
     * Explanation text from launching info, shown in the policy log line; "SDK" until launching
     * info supplies one.
     */
    private String reason;

    /**
     * Maps the decision onto Logger levels: 2 when enabled, 5 otherwise.
     */
    private void setDebugLogEnabled(boolean enableDebugLog) {
        this.debugLogEnabled = enableDebugLog;
        if (enableDebugLog) {
            Logger.setLogLevel(2);
        } else {
            Logger.setLogLevel(5);
        }
    }

    public static void setMessagePrefix() {
        Logger.setMessagePrefix("LogCat", TAG_PREFIX);
    }

    /**
     * The level is first set to 2, the value used for enabled logs, so the debug message
     * explaining the decision is written before the final level is applied.
     */
    private void applyPolicy() {
        Logger.setLogLevel(2);
        boolean enable = true;
        switch (this.policy) {
            case ON:
                StringBuilder enabledMessage = new StringBuilder("Showing DebugLog is enabled by Launching LogPolicy(");
                enabledMessage.append(this.policy.name());
                enabledMessage.append("), and It is because ");
                enabledMessage.append(this.reason);
                Logger.d("GamebaseLogger", enabledMessage.toString());
                break;
            case OFF:
                StringBuilder disabledMessage = new StringBuilder("Showing DebugLog is disabled by Launching LogPolicy(");
                disabledMessage.append(this.policy.name());
                disabledMessage.append("), and It is because ");
                disabledMessage.append(this.reason);
                Logger.d("GamebaseLogger", disabledMessage.toString());
                enable = false;
                break;
            case SDK:
                StringBuilder sdkMessage = new StringBuilder("Showing DebugLog would be set by Launching LogPolicy(");
                sdkMessage.append(this.policy.name());
                sdkMessage.append("), and It is because ");
                sdkMessage.append(this.reason);
                sdkMessage.append(". EnableLog would be ");
                // Example: policy SDK with debugMode true logs "ON by SDK" and leaves enable true,
                // so the final level is 2.
                sdkMessage.append(this.debugMode ? "ON by SDK" : "OFF by SDK");
                Logger.d("GamebaseLogger", sdkMessage.toString());
                enable = this.debugMode;
                break;
            // Unreachable with the three constants handled above, but keeps logs off if LogPolicy
            // gains a value.
            default:
                enable = false;
                break;
        }
        setDebugLogEnabled(enable);
    }

    @Override
    public void onDebugModeChanged(boolean isDebugMode) {
        this.debugMode = isDebugMode;
        applyPolicy();
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        // Any null along the getter chain, or a null policy string passed to valueOf, ends in the
        // NullPointerException branch. An unknown name ends in IllegalArgumentException. Each
        // falls back to SDK.
        try {
            String policy = launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy();
            // reason is assigned before valueOf, so with an unknown policy name the new reason is
            // kept while the policy falls back to SDK.
            this.reason = launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getReason();
            this.policy = LogPolicy.valueOf(policy);
        } catch (AssertionError e) {
            Logger.d("GamebaseLogger", "Failed to read policy: " + launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
            this.policy = DEFAULT_POLICY;
        } catch (IllegalArgumentException e) {
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
            this.policy = DEFAULT_POLICY;
        } catch (NullPointerException e) {
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");
            this.policy = DEFAULT_POLICY;
        }
        // Runs in every case, including the fallbacks, so the level always reflects the latest
        // info.
        applyPolicy();
    }

    /**
     * Defaults match the constants; no level is set here, so Logger keeps its own level until the
     * first event.
     */
    public LogConfigurator() {
        this.debugLogEnabled = false;
        this.policy = DEFAULT_POLICY;
        this.reason = SDK_TAG;
        this.debugMode = false;
    }
}
