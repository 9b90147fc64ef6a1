/*
 * Builds the getLaunching web socket request. It adds no parameters of its own; it fixes the API
 * name and passes 10 as the retry count.
 */
package com.pridalio.android.gamebase.launching;

public class GetLaunchingRequest extends LaunchingRequest {
    public static final String API_NAME = "getLaunching";

    public GetLaunchingRequest(final String userId, long lastCheckedNoticeTime, final String serverApiVersion,
            final String appId, final String accessToken) {
        super(API_NAME, userId, lastCheckedNoticeTime, serverApiVersion, appId, accessToken,
                10);
    }
}
