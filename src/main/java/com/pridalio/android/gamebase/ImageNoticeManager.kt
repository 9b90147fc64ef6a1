/*
 * Fetches image notice data over the websocket and, when it contains pages, shows it through
 * ImageNoticeHelper. showImageNotice wraps the caller's close and event callbacks in an
 * ImageNoticeCallback. requestImageNoticeInfoInternal then sends an ImageNoticeRequest and turns
 * the reply into either an ImageNoticeInfo or a GamebaseException before invoking that callback.
 * Every path that shows nothing ends with onCloseCallback, carrying the error or null.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper
import com.pridalio.android.gamebase.imagenotice.request.ImageNoticeRequest
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo

/**
 * All network traffic goes through the injected WebSocketManager; the class keeps no other state.
 */
class ImageNoticeManager(private val mWebSocket: WebSocketManager) {

    fun showImageNotice(
        activity: Activity,
        configuration: ImageNoticeConfiguration?,
        onCloseCallback: GamebaseCallback?,
        onEvent: GamebaseDataCallback<String>?
    ) {

        Logger.d("GamebaseImageNotice", "requestImageNoticeInfo()")

        requestImageNoticeInfoInternal(ImageNoticeCallback(onCloseCallback, activity, configuration, onEvent))
    }

    /**
     * The activity argument is unused; the helper is told to close with a null argument.
     */
    fun closeImageNotice(activity: Activity) {

        ImageNoticeHelper.closeNotice(null)
    }

    private fun requestImageNoticeInfoInternal(callback: GamebaseDataCallback<ImageNoticeInfo>) {

        Logger.d("GamebaseImageNotice", "requestImageNoticeInfoInternal()")

        // A transport error passes through unchanged. Otherwise a null response becomes error code
        // 8999, a successful one is parsed from JSON, and a failed one is converted with the
        // request's API name.
        val apiCallback = GamebaseApiCallback { _, response, requestImageNoticeErrorException ->

            var imageNoticeInfo: ImageNoticeInfo? = null
            var error: GamebaseException? = requestImageNoticeErrorException

            if (error == null) {

                if (response == null) {

                    Logger.w("GamebaseImageNotice", "Request getImageNotices failed (response:null)")

                    error = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseImageNotice",
                        8999,
                        "response is null"
                    )

                } else if (response.isSuccessful()) {

                    Logger.v("GamebaseImageNotice", "Request getImageNotices successful.")

                    imageNoticeInfo = ValueObject.fromJson(response.getResponseData(), ImageNoticeInfo::class.java)

                } else {

                    Logger.w("GamebaseImageNotice", "Request getImageNotices failed (${response.getResultMessage()})")

                    error = response.toGamebaseException("com.pridalio.android.gamebase.GamebaseImageNotice", ImageNoticeRequest.API_NAME)
                }
            }

            // Called once per reply, with whichever of the two values the branches above produced.
            callback.onCallback(imageNoticeInfo, error)
        }

        mWebSocket.request(ImageNoticeRequest(), apiCallback)
    }

    /**
     * Holds the caller's activity, configuration and callbacks until the request finishes.
     */
    private class ImageNoticeCallback(
        private val onCloseCallback: GamebaseCallback?,
        private val activity: Activity,
        private val configuration: ImageNoticeConfiguration?,
        private val onEvent: GamebaseDataCallback<String>?
    ) : GamebaseDataCallback<ImageNoticeInfo> {

        override fun onCallback(imageNoticeInfo: ImageNoticeInfo?, requestImageNoticeException: GamebaseException?) {

            // A failed request shows nothing and hands the exception to the close callback.
            if (!Gamebase.isSuccess(requestImageNoticeException)) {

                Logger.w("GamebaseImageNotice", "requestImageNoticeInfo failed : $requestImageNoticeException")

                onCloseCallback?.onCallback(requestImageNoticeException)

                return
            }

            // A missing info object and an empty page list are both treated as nothing to show, so
            // the close callback gets no error.
            if (imageNoticeInfo == null) {

                onCloseCallback?.onCallback(null)

                return
            }

            val pageList = imageNoticeInfo.pageList

            if (pageList.isNullOrEmpty()) {

                Logger.v("GamebaseImageNotice", "imageNoticeInfo.pageList.isNullOrEmpty()")

                onCloseCallback?.onCallback(null)

                return
            }

            Logger.v("GamebaseImageNotice", "imageNoticeInfo : $imageNoticeInfo")

            // Both wrapped callbacks only log and forward to the caller's callbacks, which may be
            // null.
            ImageNoticeHelper.show(
                activity,
                configuration,
                imageNoticeInfo,
                // onClose
                GamebaseCallback { gamebaseException: GamebaseException? ->
                    Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onClose()")
                    onCloseCallback?.onCallback(gamebaseException)
                },
                // onEvent
                GamebaseDataCallback { data: String?, gamebaseException: GamebaseException? ->
                    Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onEvent($data)")
                    onEvent?.onCallback(data, gamebaseException)
                }
            )
        }
    }
}
