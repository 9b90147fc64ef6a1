/*
 * Builds the getLaunchingStatus web socket request from the shared LaunchingRequest parameters,
 * with this API name and a retry count of 0.
 */
package com.pridalio.android.gamebase.launching;

public class GetLaunchingStatusRequest extends LaunchingRequest {
    public static final String API_NAME = "getLaunchingStatus";

    public GetLaunchingStatusRequest(final String userId, long lastCheckedNoticeTime, final String serverApiVersion,
            final String appId, final String accessToken) {
        super(API_NAME, userId, lastCheckedNoticeTime, serverApiVersion, appId, accessToken,
                0);
    }
}
