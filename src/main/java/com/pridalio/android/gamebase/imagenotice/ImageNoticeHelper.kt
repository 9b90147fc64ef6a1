/*
 * Shows image notices in a separate activity and tracks each show call as a numbered session. show
 * takes the next session index, stores the callbacks, parent activity and configuration in maps
 * keyed by that index, and decodes the page URLs. It then drops pages whose IDs are in a
 * disabled-ID list kept encrypted in preferences, and launches ImageNoticeActivity with a bundle
 * describing the remaining pages. releaseSession clears every map entry for a session and fires
 * its close callback, while hideNotice adds an ID to the persisted list so later show calls skip
 * that page. The internal getters, bundle helpers and applyGuidelines expose this state and layout
 * math to other code in the package.
 */
package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.constraintlayout.widget.Guideline

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.activity.ActivityLauncher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo.PageInfo

import java.net.URLDecoder
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.roundToInt

import org.json.JSONArray

object ImageNoticeHelper {

    private const val TAG = "ImgageNoticeHelper"

    private const val GAMEBASE_IMAGE_NOTICE_DISABLE_LIST = "gamebase.imagenotice.disable.id.list"

    /**
     * Each show call takes the next value, starting at 1. closeNotice acts only on the current
     * value, so with overlapping sessions it closes only the newest.
     */
    private val sessionCounter = AtomicLong(0)
    /**
     * All five maps are keyed by session index, and releaseSession removes a session's entries
     * from all of them together. The references are never replaced; callers mutate the map
     * returned by get().
     */
    private val parentActivityMap = AtomicReference<MutableMap<Long, Activity>>(LinkedHashMap())
    private val configurationMap = AtomicReference<MutableMap<Long, ImageNoticeConfiguration>>(LinkedHashMap())
    private val closeCallbackMap = AtomicReference<MutableMap<Long, GamebaseCallback>>(LinkedHashMap())
    private val eventCallbackMap = AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>>(LinkedHashMap())
    /**
     * This object never adds entries here; it is exposed through getActivityMap, and closeNotice
     * finishes whatever activity is stored under the current session.
     */
    private val activityMap = AtomicReference<MutableMap<Long, Activity>>(LinkedHashMap())

    internal fun getConfigurationMap() = configurationMap
    internal fun getActivityMap() = activityMap
    internal fun getEventCallbackMap() = eventCallbackMap

    // Set when the device runs below API 16
    internal var isLegacyMode = false

    internal fun parseRestPageInfo(restPageInfoString: String?): List<PageInfo> = parsePageInfoList(restPageInfoString)

    internal fun createPageBundle(sessionIndex: Long, imageFooterHeight: Int, pageList: List<PageInfo>) = buildPageBundle(sessionIndex, imageFooterHeight, pageList)

    fun show(activity: Activity, imageNoticeConfiguration: ImageNoticeConfiguration?, imageNoticeInfo: ImageNoticeInfo, closeCallback: GamebaseCallback, eventCallback: GamebaseDataCallback<String>) {
        val sessionIndex = sessionCounter.incrementAndGet()

        closeCallbackMap.get()[sessionIndex] = closeCallback
        eventCallbackMap.get()[sessionIndex] = eventCallback
        parentActivityMap.get()[sessionIndex] = activity

        // A null configuration is replaced by builder defaults, so the stored entry and the launch
        // options are never null.
        val configuration = imageNoticeConfiguration ?: ImageNoticeConfiguration.newBuilder().build()
        configurationMap.get()[sessionIndex] = configuration

        // Set Legacy Mode
        isLegacyMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN

        // Image URL Decoding
        imageNoticeInfo.pageList.forEach {
            // The domain is prefixed before decoding. If decoding throws, the old path is kept
            // unchanged and without the domain, because the catch branch evaluates before the
            // assignment.
            it.path = try { URLDecoder.decode("${imageNoticeInfo.domain}${it.path}", "utf-8") } catch (e: Exception) { it.path }

            // A click scheme that cannot be decoded becomes an empty string rather than keeping
            // its encoded form.
            val encodedClickSchemedUrl = try { URLDecoder.decode(it.clickScheme, "utf-8") } catch (e: Exception) { "" }
            it.clickScheme = encodedClickSchemedUrl
        }

        // Don't show disabled notices
        val idListSet: List<Long> = imageNoticeInfo.pageList.map { it.imageNoticeId }
        // If the stored value cannot be parsed as a JSON array, nothing is treated as disabled.
        val tempDisableList = try { parseDisabledIds(JSONArray(PreferencesUtil.getEncryptedString(GAMEBASE_IMAGE_NOTICE_DISABLE_LIST, ""))) } catch (e: Exception) { listOf<Long>() }
        // The stored list is pruned to the IDs in this notice and written back. For example,
        // stored [3, 7] with pages [7, 9] saves [7] and shows only page 9.
        val newDisableList = tempDisableList.filter { idListSet.contains(it) }
        saveIdList(GAMEBASE_IMAGE_NOTICE_DISABLE_LIST, newDisableList)
        val pageList = imageNoticeInfo.pageList.filter { !newDisableList.contains(it.imageNoticeId) }

        // Determines whether to show ImageNoticeActivity
        if (pageList.isEmpty()) {
            Logger.v(TAG, "pageList.isEmpty()")
            // When nothing is left to show, the session ends at once and the close callback
            // receives null.
            releaseSession(sessionIndex, null)
            return
        }

        startNoticeActivity(activity, configuration, sessionIndex, imageNoticeInfo.footerHeight, pageList)
    }

    fun closeNotice(gbException: GamebaseException?) {
        // Uses the latest session index rather than a session passed in.
        val sessionIndex = sessionCounter.get()

        activityMap.get()[sessionIndex]?.finish()
        releaseSession(sessionIndex, gbException)
    }

    fun hideNotice(imageNoticeId: Long) {
        addDisabledId(imageNoticeId)
    }

    /**
     * Reads, appends and rewrites the whole list. An ID that is already present is not added
     * twice, but the list is still saved again.
     */
    private fun addDisabledId(hideId: Long) {
        val tempIdList = try { parseDisabledIds(JSONArray(PreferencesUtil.getEncryptedString(GAMEBASE_IMAGE_NOTICE_DISABLE_LIST, ""))) } catch (e: Exception) { mutableListOf<Long>() }
        val newIdList = if (!tempIdList.contains(hideId)) {
            tempIdList += hideId
            tempIdList
        } else {
            tempIdList
        }
        saveIdList(GAMEBASE_IMAGE_NOTICE_DISABLE_LIST, newIdList)
    }

    internal fun releaseSession(sessionIndex: Long, gbException: GamebaseException? = null) {
        // The callback is removed before it is invoked, so a second release of the same session
        // does not call it again.
        closeCallbackMap.get().remove(sessionIndex)?.run {
            onCallback(gbException)
        }
        eventCallbackMap.get().remove(sessionIndex)
        parentActivityMap.get().remove(sessionIndex)
        configurationMap.get().remove(sessionIndex)
        activityMap.get().remove(sessionIndex)
    }

    /**
     * pageList must not be empty, because first() throws on an empty list; show only calls this
     * after its empty check. With a single page, takeLast(0) yields an empty list, so the rest key
     * holds "[]".
     */
    private fun buildPageBundle(sessionIndex: Long, imageFooterHeight: Int, pageList: List<PageInfo>): Bundle {
        val currentPageInfoString = JsonUtil.toJson(pageList.first())
        var restPageInfoString: String? = null

        val restPageList = try { pageList.takeLast(pageList.size - 1) } catch (e: Exception) { null }
        restPageList?.let {
            val restPageJsonArray = JSONArray()
            // Each page is stored as a JSON string element, which parsePageInfoList reads back
            // with getString and fromJson.
            it.forEach { page -> restPageJsonArray.put(JsonUtil.toJson(page)) }

            restPageInfoString = restPageJsonArray.toString()
        }

        return Bundle().apply {
            putString("imageNoticeCurrentPageInfo", currentPageInfoString)
            restPageInfoString?.let { putString("imageNoticeRestPageInfo", it) }
            putLong("sessionIndex", sessionIndex)
            putInt("imageFooterHeight", imageFooterHeight)
        }
    }

    private fun startNoticeActivity(activity: Activity, configuration: ImageNoticeConfiguration, sessionIndex: Long, imageFooterHeight: Int, pageList: List<PageInfo>) {
        ActivityLauncher.startActivityForResult(
            activity,
            ImageNoticeActivity::class.java,
            configuration.backgroundColor,
            buildPageBundle(sessionIndex, imageFooterHeight, pageList).apply {
                // This flag is added only for the launch, so bundles from createPageBundle do not
                // carry it.
                putBoolean("autoCloseByCustomScheme", configuration.isAutoCloseByCustomScheme)
            },
            142
        )
    }

    private fun parsePageInfoList(restPageInfoString: String?): List<PageInfo> {
        val pageList = mutableListOf<PageInfo>()
        // A null or empty string gives an empty list. Malformed JSON throws from the JSONArray
        // constructor to the caller.
        if (restPageInfoString.isNullOrEmpty()) {
            return pageList
        }

        val restPageJsonArray = JSONArray(restPageInfoString)
        for (i in 0 until restPageJsonArray.length()) {
            pageList += JsonUtil.fromJson(restPageJsonArray.getString(i), PageInfo::class.java)
        }

        return pageList
    }

    private fun parseDisabledIds(array: JSONArray): MutableList<Long> {
        // If any element cannot be read as a long, the whole list is discarded, not just that
        // element.
        return try {
            (0 until array.length()).mapTo(mutableListOf()) { array.getLong(it) }
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    private fun saveIdList(key: String, list: List<Long>) {
        val array = JSONArray()
        list.forEach { array.put(it) }
        PreferencesUtil.putEncryptedString(key, array.toString())
    }

    /**
     * Sizes the image area in pixels and positions four ConstraintLayout guidelines by percentage
     * so that the area, plus the footer, is centered.
     */
    internal fun applyGuidelines(activity: Activity, originImageWidth: Int, originImageHeight: Int, imageFooterHeight: Int) {
        val MIN_WIDTH = dpToPx(activity, 200)
        val ADDITIONAL_FOOTER_HEIGHT = dpToPx(activity, imageFooterHeight).roundToInt()

        var imageWidth = originImageWidth.toFloat()
        var imageHeight = originImageHeight.toFloat()

        // If the image size is not retrieved normally, the image size is temporarily specified in the aspect ratio of 4:3.
        if (originImageWidth < 1 || originImageHeight < 1) {
            Logger.w(TAG, "imageInfo = ($imageWidth, $imageHeight).\nResize image to 4:3.")
            imageWidth = 4.0f
            imageHeight = 3.0f
        }
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screen = Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val display = Point()
        activity.windowManager.defaultDisplay.getSize(display)

        // The area may use at most 80% of the screen width and 90% of the screen height, minus the
        // footer height.
        val imageAreaMaxWidth = screen.x * 0.8f
        val imageAreaMaxHeight: Float = screen.y * 0.9f - ADDITIONAL_FOOTER_HEIGHT.toFloat()
        var imageAreaWidth = imageAreaMaxWidth
        // Starts at full max width; height keeps the image's aspect ratio. E.g. a 1080px-wide screen gives 864px
        // width, and a 4:3 image gives 864 * 3 / 4 = 648px height.
        var imageAreaHeight: Float = imageAreaMaxWidth * imageHeight / imageWidth

        // Because the width starts at its maximum, only the height check can trigger. The height
        // is then pinned to its maximum and the width follows the aspect ratio, with a floor of
        // 200 dp. For example, a 1080x1920 screen with no footer caps the height at 1728; a 1:3
        // image would need 2592, so the width becomes 1728 / 3 = 576.
        if (imageAreaWidth > imageAreaMaxWidth || imageAreaHeight > imageAreaMaxHeight) {
            val maxWidth: Float = imageAreaMaxHeight * imageWidth / imageHeight
            if (maxWidth < MIN_WIDTH) {
                Logger.w(TAG, "The calculated width($maxWidth) is smaller than limit($MIN_WIDTH).\nTo ensure a minimum area, the aspect ratio of the image will be different from what you want.")
                imageAreaWidth = MIN_WIDTH
            } else {
                imageAreaWidth = maxWidth
            }
            imageAreaHeight = imageAreaMaxHeight
        }

        // Margins are computed against getSize, while the limits come from the display metrics.
        // For example, a 648 px height with no footer on a 1920 px display gives (1 - 648/1920) /
        // 2 ≈ 0.331 at top and bottom, and an 864 px width on a 1080 px display gives 0.1 at each
        // side.
        val marginTopBottomPercent = (1f - (imageAreaHeight + ADDITIONAL_FOOTER_HEIGHT) / display.y) / 2
        val marginLeftRightPercent = (1f - imageAreaWidth / display.x) / 2

        val guidelineTop = activity.findViewById<Guideline>(R.id.guideline_top)
        // Each guideline is looked up separately, and one that is absent from the layout is simply
        // skipped.
        guidelineTop?.setGuidelinePercent(marginTopBottomPercent)

        val guidelineBottom = activity.findViewById<Guideline>(R.id.guideline_bottom)
        guidelineBottom?.setGuidelinePercent(1f - marginTopBottomPercent)

        val guidelineLeft = activity.findViewById<Guideline>(R.id.guideline_left)
        guidelineLeft?.setGuidelinePercent(marginLeftRightPercent)

        val guidelineRight = activity.findViewById<Guideline>(R.id.guideline_right)
        guidelineRight?.setGuidelinePercent(1f - marginLeftRightPercent)
    }

    /**
     * The result is dp multiplied by density.
     */
    internal fun dpToPx(activity: Activity, dp: Int): Float {
        // Reads density from the application context's resources, so 200 dp at density 2.75 gives
        // 550 px, and logs the density on every call.
        val displayMetrics = activity.applicationContext.resources.displayMetrics
        val density = (displayMetrics.density)
        Logger.v(TAG, "density = $density")
        return dp * density
    }
}
