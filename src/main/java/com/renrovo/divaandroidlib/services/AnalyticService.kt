/*
 * Builds analytics events for the player and hands them to registered listeners. Callers invoke
 * one of the many track* helpers, which pick an event name and event arguments and pass them to
 * track. Track checks that init has supplied the services, then asks the settings for two tracking
 * items. For each item it finds, generatePayload combines the caller's arguments with defaults
 * read from the current video, display mode, orientation and player size, and adds the strings the
 * resolver produces. A few boolean flags remember whether the control bar, the recommendation
 * panel, an ad break or a single ad is open, so repeated open or close calls report once.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.content.res.Configuration

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticEvent
import com.renrovo.divaandroidlib.models.AnalyticOverlayDataModel
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel
import com.renrovo.divaandroidlib.ui.HighlightsMode

/**
 * Nothing is sent until init has run. After dispose the service references are null again, and
 * tracking calls return early until init is called again.
 */
class AnalyticService : DivaService {

    /**
     * Callback for finished payloads. A listener only receives payloads for the tracking item tied
     * to the list it was added to.
     */
    interface Listener {
        fun receive(payload: AnalyticsPayload)
    }

    /**
     * Three states: null before any control bar event, then true or false. Starting at null lets
     * the first open or the first close report, whichever comes first.
     */
    internal var controlBarOpened: Boolean? = null
    /**
     * Guards the recommendation open and close events so each transition reports only once.
     */
    internal var recommendationOpened = false
    /**
     * Set by trackAdStart and cleared by both stop methods. While it is set, further ad_start
     * calls are ignored.
     */
    internal var isAdStarted = false
    /**
     * Same guard for a single ad inside a break. trackAdManualStop clears it as well as
     * isAdStarted.
     */
    internal var isAdSingleStarted = false

    /**
     * Service references stay null until init and return to null on dispose. initCheck tests
     * settings, resolver and videoData before any event is built.
     */
    internal var settings: SettingsService? = null
    internal var resolver: StringResolverService? = null
    internal var videoData: VideoDataService? = null
    internal var activity: ActivityService? = null
    internal var uiService: UIService? = null

    /**
     * Receives payloads built from the "firebase-android" tracking item. Listeners are added with
     * addListenerForGA.
     */
    internal var listenersGA = ArrayList<Listener>()
    /**
     * Receives payloads built from the "externaltracking-android" tracking item. Listeners are
     * added with addListener.
     */
    internal var listeners = ArrayList<Listener>()

    internal var context: Context? = null

    /**
     * Skips null values so that the HashMap<String, Any> never holds a null. Every default
     * parameter goes through this helper, so an absent video field leaves its key out instead of
     * writing a null.
     */
    private fun addToParamsIfNotNull(argHashMap: HashMap<String, Any>, key: String, nullableValue: String?) {
        nullableValue?.let {
            argHashMap[key] = it
        }
    }
    /**
     * Returns display keys first, then video keys only when a video model exists. With no video
     * loaded the map holds only video_display_mode, display_mode and, when known,
     * display_orientation.
     */
    private fun computeDefaultParams(videoData: VideoDataModel?, activity: ActivityService, ui: UIService?): Map<String, Any> {
        val params = HashMap<String, Any>()

        // Each listed mode maps to a fixed lowercase label, for example MODE_360 becomes "360" and
        // MULTIVIDEO_ZOOMED becomes "multivideo_zoomed".
        when(activity.currentVideoDisplayMode) {
            ActivityService.VideoDisplayMode.MULTIVIDEO -> addToParamsIfNotNull(params, "video_display_mode", "multivideo")
            ActivityService.VideoDisplayMode.MULTICAM -> addToParamsIfNotNull(params, "video_display_mode", "multicam")
            ActivityService.VideoDisplayMode.MULTICAM_360 -> addToParamsIfNotNull(params, "video_display_mode", "multicam_360")
            ActivityService.VideoDisplayMode.CHROMECAST -> addToParamsIfNotNull(params, "video_display_mode", "chromecast")
            ActivityService.VideoDisplayMode.MODE_360 -> addToParamsIfNotNull(params, "video_display_mode", "360")
            ActivityService.VideoDisplayMode.MODE_VR -> addToParamsIfNotNull(params, "video_display_mode", "vr")
            ActivityService.VideoDisplayMode.MODE_SINGLE -> addToParamsIfNotNull(params, "video_display_mode", "single")
            ActivityService.VideoDisplayMode.MULTIVIDEO_ZOOMED -> addToParamsIfNotNull(params, "video_display_mode", "multivideo_zoomed")
            ActivityService.VideoDisplayMode.UNKNOWN -> addToParamsIfNotNull(params, "video_display_mode", "unknown")
        }

        // display_mode is "fullscreen" only when the UI reports a fullscreen player size. With no
        // UI service or no player size it falls back to "embed", so this key is always present.
        ui?.playerSize?.let{ size ->
            if(size.isFullscreen()) {
                addToParamsIfNotNull(params, "display_mode", "fullscreen")
            } else {
                addToParamsIfNotNull(params, "display_mode", "embed")
            }
        } ?: run {
            addToParamsIfNotNull(params, "display_mode", "embed")
        }

        // Only portrait and landscape add a display_orientation key. Any other orientation value
        // leaves the key out.
        when(activity.currentOrientation) {
            ActivityService.DisplayOrientation.PORTRAIT -> addToParamsIfNotNull(params, "display_orientation", "portrait")
            ActivityService.DisplayOrientation.LANDSCAPE -> addToParamsIfNotNull(params, "display_orientation", "landscape")
            else -> {}
        }

        // Elvis with an early return. Past this point videoData is smart-cast to non-null for the
        // rest of the method.
        videoData?: run {
            return params
        }
        // Derives videoType from the numeric asset state. For example, assetState 2 produces
        // assetState "2" and videoType "live", state 3 gives "on demand", and any other state
        // omits videoType while still sending assetState.
        val type = when {
            videoData.assetState == 2 -> "live"
            videoData.assetState == 3 -> "on demand"
            else -> null
        }

        addToParamsIfNotNull(params, "videoId", videoData.videoId)
        addToParamsIfNotNull(params, "thumbnailUrl", videoData.thumbnailUrl)
        addToParamsIfNotNull(params, "videoTitle", videoData.title)
        addToParamsIfNotNull(params, "description", videoData.videoDescription)
        addToParamsIfNotNull(params, "lang", videoData.lang)
        addToParamsIfNotNull(params, "publicationDate", videoData.publicationDate)
        addToParamsIfNotNull(params, "area", videoData.area)
        addToParamsIfNotNull(params, "kind", videoData.kind)
        addToParamsIfNotNull(params, "section", videoData.section)
        addToParamsIfNotNull(params, "tournament", videoData.tournament)
        addToParamsIfNotNull(params, "category1", videoData.category1)
        addToParamsIfNotNull(params, "category2", videoData.category2)
        addToParamsIfNotNull(params, "category3", videoData.category3)
        addToParamsIfNotNull(params, "category4", videoData.category4)
        addToParamsIfNotNull(params, "category5", videoData.category5)
        addToParamsIfNotNull(params, "category6", videoData.category6)
        addToParamsIfNotNull(params, "category7", videoData.category7)
        addToParamsIfNotNull(params, "category8", videoData.category8)
        addToParamsIfNotNull(params, "category9", videoData.category9)
        addToParamsIfNotNull(params, "category10", videoData.category10)
        addToParamsIfNotNull(params, "assetId", videoData.assetId)
        addToParamsIfNotNull(params, "eventId", videoData.eventId)
        addToParamsIfNotNull(params, "isMultistream", videoData.isMultistream)
        addToParamsIfNotNull(params, "assetState", videoData.assetState.toString())
        addToParamsIfNotNull(params, "videoType", type)
        addToParamsIfNotNull(params, "videoSource", videoData.preferredVideoSource.uri)
        addToParamsIfNotNull(params, "timeCodeIn", videoData.timeCodeIn)
        addToParamsIfNotNull(params, "duration", videoData.duration)
        // The trim values are rounded to whole numbers before being sent as strings. For example,
        // a trim of 12.6 becomes "13", and 12.4 becomes "12".
        videoData.trimIn?.let {
            addToParamsIfNotNull(params, "trimIn", Math.round(it.toFloat()).toString())
        }
        videoData.trimOut?.let {
            addToParamsIfNotNull(params, "trimOut", Math.round(it.toFloat()).toString())
        }
        addToParamsIfNotNull(params, "preroll", videoData.prerollTemplate)
        addToParamsIfNotNull(params, "postroll", videoData.postrollTemplate)
        addToParamsIfNotNull(params, "is360", videoData.is360.toString())
        addToParamsIfNotNull(params, "360_type", videoData.mode360.toString())
        addToParamsIfNotNull(params, "alternateId", videoData.alternateId)
        addToParamsIfNotNull(params, "tags", videoData.tags)

        // customAttributes
        for (key in videoData.customAttributes.keys) {
            // Each custom attribute is flattened into a prefixed key. An attribute "team" becomes
            // "customAttributes.team", and attributes whose value is null are dropped.
            val value = videoData.customAttributes[key]
            addToParamsIfNotNull(params, "customAttributes.$key", value)
        }

        return params
    }
    /**
     * Gives a one-entry map with video_protection, or an empty map when no video data is loaded.
     * trackVideo passes it as a second argument map.
     */
    private fun computeVideoProtection(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        videoData?.videoData?.let { videoData ->
            val videoSource = videoData.preferredVideoSource
            // The preferred DRM type is lowercased. A source with no DRM, or with a DRM that has
            // no type, reports "none".
            val videoProtection = videoSource.preferredDrm?.type?.toLowerCase() ?: "none"
            result["video_protection"] = videoProtection
        }
        return result
    }

    /**
     * Calls each external listener in order. An Exception from one listener is logged and does not
     * stop delivery to the listeners after it.
     */
    private fun dispatch(payload: AnalyticsPayload) {
        for (listener in listeners) {
            try {
                listener.receive(payload)
            } catch (e: Exception) {
                Logger.error("Error invoking " + listener + ".receive " + payload)
            }
        }
    }
    /**
     * Same delivery loop as dispatch, run over the firebase listener list.
     */
    private fun dispatchGA(payload: AnalyticsPayload) {
        for (listener in listenersGA) {
            try {
                listener.receive(payload)
            } catch (e: Exception) {
                Logger.error("Error invoking $listener.receive $payload")
            }
        }
    }
    /**
     * Assumes track has already passed initCheck. The !! on videoData, activity and resolver throw
     * if any of them is null, so activity must also have been set by init.
     */
    private fun generatePayload(eventName: String, config: SettingsTrackingModel.ItemModel, isInteraction: Boolean, vararg eventArguments: Map<String, Any>): AnalyticsPayload {
        // The caller's argument maps are merged first, and the result is merged with the computed
        // defaults into the event's argument map.
        val overallSetting: Map<String, Any> = Commons.Maps.merge(*eventArguments)
        val enrichedEventArguments = Commons.Maps.merge(
            computeDefaultParams(videoData!!.videoData, activity!!, uiService),
            overallSetting
        )

        // The resolver's full map travels with the event as its context, separately from the event
        // arguments.
        val context = resolver!!.toMap()

        // The four setting values in the tracking item are passed through the resolver before they
        // go into the event.
        val setting1 = resolver!!.resolve(config.setting1)
        val setting2 = resolver!!.resolve(config.setting2)
        val setting3 = resolver!!.resolve(config.setting3)
        val setting4 = resolver!!.resolve(config.setting4)

        val event = AnalyticEvent(
            eventName,
            isInteraction,
            enrichedEventArguments,
            context,
            setting1,
            setting2,
            setting3,
            setting4
        )
        return AnalyticsPayload(event)
    }

    /**
     * Only settings, resolver and videoData are checked here. When any is null the event is
     * dropped with a debug log instead of an exception.
     */
    private fun initCheck() = if (settings == null || resolver == null || videoData == null) {
        Logger.debug("AnalyticProvider NOT initialized")
        false
    } else {
        true
    }

    override var disposables: List<Disposable> = emptyList()

    /**
     * Clears the service references so that initCheck fails and later track calls return early.
     */
    override fun dispose() {
        super.dispose()

        settings = null
        resolver = null
        videoData = null
        activity = null
        uiService = null

        // Empties the external listener list in place.
        listeners.removeAll(listeners)
    }

    /**
     * Must run before any track call has an effect. It can be called again after dispose to
     * reconnect the services.
     */
    fun init(settings: SettingsService, resolver: StringResolverService, videoData: VideoDataService, activity: ActivityService, uiService: UIService, context: Context) {
        this.settings = settings
        this.resolver = resolver
        this.videoData = videoData
        this.activity = activity
        this.uiService = uiService
        this.context = context
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }
    /**
     * Removes the listener from both lists, so it works whichever add method was used.
     */
    fun removeListener(listener: Listener) {
        listenersGA.remove(listener)
        listeners.remove(listener)
    }

    fun addListenerForGA(listener: Listener) {
        listenersGA.add(listener)
    }

    /**
     * A null event name returns silently, before the initialisation check.
     */
    fun track(eventName: String?, isInteraction: Boolean, vararg eventArguments: Map<String, Any>) {
        if (eventName == null) {
            return
        }
        if (!initCheck()) {
            return
        }

        Logger.debug(eventName)

        // Each tracking item found produces its own payload. With both items configured the
        // payload is built twice, and with neither nothing is delivered.
        settings!!.lookupTrackingItem("firebase-android")?.let { setting ->
            dispatchGA(generatePayload(eventName, setting, isInteraction, *eventArguments))
        }

        settings!!.lookupTrackingItem("externaltracking-android")?.let { setting ->
            dispatch(generatePayload(eventName, setting, isInteraction, *eventArguments))
        }
    }

    /**
     * Adds hdr_type, falling back to HDRType.none when no video source is known, and appends the
     * video_protection map as a second argument map.
     */
    fun trackVideo(type: String, isInteraction: Boolean, params: Map<String, Any>) {
        val hdrType = videoData?.videoData?.preferredVideoSource?.hdrType ?: HDRType.none
        // Map plus Pair replaces any hdr_type the caller already put in params.
        track(type, isInteraction, params + ("hdr_type" to hdrType.toString()), computeVideoProtection())
    }

    // Player events

    fun trackPlayerOpen(isHdr: Boolean) {
        // hdr_mode is sent as the string "true" or "false".
        val args = hashMapOf("hdr_mode" to isHdr.toString())
        track("player_open", false, args)
    }

    fun trackVideoOpen() {
        trackVideo("video_open", false, mapOf())
    }

    fun trackVideoSeek(vararg params: Map<String, Any>) {
        trackVideo("video_seek", false, Commons.Maps.merge(*params))
    }

    fun trackVideoStart(params: Map<String, Any>) {
        trackVideo("video_start", false, params)
    }

    fun trackVideoError(vararg params: Map<String, Any>) {
        trackVideo("video_error", false, Commons.Maps.merge(*params))
    }

    fun trackVideoDRMError(vararg params: Map<String, Any>) {
        trackVideo("video_drm_error", false, Commons.Maps.merge(*params))
    }

    fun trackVideoPlaybackInfoEvent(vararg params: Map<String, Any>) {
        trackVideo("video_playback_info_event", false, Commons.Maps.merge(*params))
    }

    fun trackVideoEnd(params: Map<String, Any>) {
        trackVideo("video_end", false, params)
    }

    fun trackVideoClose(params: Map<String, Any>) {
        trackVideo("video_close", false, params)
    }

    /**
     * Maps milestone index to event: 0 to video_milestone_25, 1 to video_milestone_50, 2 to
     * video_milestone_75. Any other value, including null, is logged and nothing is tracked.
     */
    fun trackVideoMilestone(milestone: Int?, params: Map<String, Any>) {
        val eventName = when (milestone) {
            0 -> "video_milestone_25"
            1 -> "video_milestone_50"
            2 -> "video_milestone_75"
            else -> null
        }
        if (eventName != null) {
            trackVideo(eventName, false, params)
        } else {
            Logger.error("Wrong milestone number: $milestone")
        }
    }

    // Control bar events

    fun trackControlbarOpen() {
        // Repeated open calls report once. For example, open, open, close sends controlbar_open
        // then controlbar_close.
        if (controlBarOpened != true) {
            controlBarOpened = true
            track("controlbar_open", false, hashMapOf("controlbar_type" to "full"))
        }
    }

    /**
     * Mirrors trackControlbarOpen. A close while already closed sends nothing.
     */
    fun trackControlbarClose() {
        if (controlBarOpened != false) {
            controlBarOpened = false
            track("controlbar_close", false, hashMapOf("controlbar_type" to "full"))
        }
    }

    /**
     * The click events in this group are sent with isInteraction true. Open and close are sent
     * with false.
     */
    fun trackControlbarPause() {
        track("controlbar_pause", true, hashMapOf("controlbar_type" to "full"))
    }

    fun trackControlbarPlay() {
        track("controlbar_play", true, hashMapOf("controlbar_type" to "full"))
    }

    fun trackControlbarSeekClick() {
        track("controlbar_seek_click", true, hashMapOf("controlbar_type" to "full"))
    }

    fun trackControlbarGoLive() {
        track("controlbar_go_live", true, hashMapOf("controlbar_type" to "full"))
    }

    fun trackControlbarFullscreen() {
        track("controlbar_fullscreen", true, hashMapOf("controlbar_type" to "full"))
    }

    // Navigation events

    fun trackMenuOpen() {
        track("menu_open", false, HashMap())
    }

    fun trackMenuClose() {
        track("menu_close", false, HashMap())
    }

    fun trackMenuCloseClick() {
        track("menu_close_click", true, HashMap())
    }

    fun trackMenuClick() {
        track("menu_click", true, HashMap())
    }

    fun trackMenuItemClick(overlay_id: String) {
        track("menu_item_click", true, hashMapOf("overlay_id" to overlay_id))
    }

    fun trackEnhancedTimelineListOpen() {
        track("enhanced_timeline_list_open", false, hashMapOf("overlay_id" to "enhancedtimeline"))
    }

    /**
     * The list click and the timeline item click carry the same three keys and differ only in
     * event name.
     */
    fun trackEnhancedTimelineListItemClick(type: String, time: String) {
        track("enhanced_timeline_list_item_click", true, hashMapOf("overlay_id" to "enhancedtimeline", "playbyplay_type" to type, "playbyplay_time" to time))
    }

    fun trackEnhancedTimelineItemClick(type: String, time: String) {
        track("enhanced_timeline_item_click", true, hashMapOf("overlay_id" to "enhancedtimeline", "playbyplay_type" to type, "playbyplay_time" to time))
    }

    fun trackEnhancedTimelineListCloseClick() {
        track("enhanced_timeline_list_close_click", true, hashMapOf("overlay_id" to "enhancedtimeline"))
    }

    fun trackEnhancedTimelineListClose() {
        track("enhanced_timeline_list_close", false, hashMapOf("overlay_id" to "enhancedtimeline"))
    }

    fun trackEnhancedTimelineListMulticamClick(type: String, time: String) {
        track("enhanced_timeline_list_multicam_click", true, hashMapOf("overlay_id" to "enhancedtimeline", "playbyplay_type" to type, "playbyplay_time" to time))
    }

    fun trackEnhancedTimelineListMulticam360Click(type: String, time: String) {
        track("enhanced_timeline_list_multicam360_click", true, hashMapOf("overlay_id" to "enhancedtimeline", "playbyplay_type" to type, "playbyplay_time" to time))
    }

    /**
     * timeSpent is passed through unchanged as an Int, unlike trackMulticamClose, which converts
     * to seconds and sends a string.
     */
    fun trackTimelineClose(timeSpent: Int) {
        track("alternate_timeline_close", false, hashMapOf("overlay_id" to "alternatetimeline", "section_time_spent" to timeSpent))
    }

    fun trackTimelineOpen() {
        track("alternate_timeline_open", false, hashMapOf("overlay_id" to "alternatetimeline"))
    }

    fun trackTimelineSwipeNavigation() {
        track("alternate_timeline_swipe_navigation", true, hashMapOf("overlay_id" to "alternatetimeline"))
    }

    fun trackTimelineClick(playByPlayType: String) {
        track("alternate_timeline_item_click", true, hashMapOf("overlay_id" to "alternatetimeline", "playbyplay_type" to playByPlayType))
    }

    fun trackTimelineMulticamClick(playByPlayType: String) {
        track("alternate_timeline_multicam_click", true, hashMapOf("overlay_id" to "alternatetimeline", "playbyplay_type" to playByPlayType))
    }

    fun trackTimelineMulticam360Click(playByPlayType: String) {
        track("alternate_timeline_multicam360_click", true, hashMapOf("overlay_id" to "alternatetimeline", "playbyplay_type" to playByPlayType))
    }

    fun trackMulticamOpen(type: String) {
        track("multicam_open", false, hashMapOf("multicam_type" to type))
    }

    fun trackMulticamCloseClick(type: String) {
        track("multicam_close_click", true, hashMapOf("multicam_type" to type))
    }

    /**
     * section_time_spent is sent as whole seconds in a string. A null timeSpent sends "0".
     */
    fun trackMulticamClose(type: String, timeSpent: Long?) {
        var scaledSpent = 0L
        // Long division truncates toward zero. For example, 2500 ms becomes 2 and 999 ms becomes
        // 0.
        timeSpent?.let { scaledSpent = it.div(1000L)  }
        track("multicam_close", false, hashMapOf("multicam_type" to type, "section_time_spent" to (scaledSpent.toString())))
    }

    /**
     * multicam_content_type is "360" or "standard", so the key is always present, followed by the
     * selected video id.
     */
    fun trackMulticamSwipeNavigation(type: String, is360: Boolean, videoId: String) {
        val args = hashMapOf<String, Any>("multicam_type" to type)
        if (is360) {
            args += "multicam_content_type" to "360"
        } else {
            args += "multicam_content_type" to "standard"
        }
        args += "selected_video_id" to videoId
        track("multicam_swipe_navigation", true, args)
    }

    fun trackMulticamFieldCloseClick(type: String) {
        track("multicam_field_close_click", true, hashMapOf("multicam_type" to type))
    }

    fun trackMulticamFieldClose(type: String) {
        track("multicam_field_close", false, hashMapOf("multicam_type" to type))
    }

    fun trackMulticamFieldClick(type: String) {
        track("multicam_field_click", true, hashMapOf("multicam_type" to type))
    }

    /**
     * Builds the same arguments as trackMulticamSwipeNavigation under a different event name.
     */
    fun trackMulticamDotsNavigation(type: String, is360: Boolean, videoId: String) {
        val params = hashMapOf<String, Any>("multicam_type" to type)
        if (is360) {
            params += "multicam_content_type" to "360"
        } else {
            params += "multicam_content_type" to "standard"
        }
        params += "selected_video_id" to videoId
        track("multicam_dots_navigation", true, params)
    }

    fun trackMulticamFieldCameraClick(type: String, selectedVideoId: String, selectedCamId: String) {
        track("multicam_field_camera_click", true, hashMapOf("multicam_type" to type, "selected_video_id" to selectedVideoId, "selected_cam_id" to selectedCamId))
    }

    /**
     * The multicam flag only chooses the event name prefix. No extra arguments are sent.
     */
    fun track360VrButtonClick(isMulticam: Boolean) {
        val event = if (isMulticam) "multicam_video360_vr_button_click" else "video360_vr_button_click"
        track(event, true, mapOf())
    }

    fun track360VrButtonCloseClick(isMulticam: Boolean) {
        val event = if (isMulticam) "multicam_video360_vr_button_close_click" else "video360_vr_button_close_click"
        track(event, true, mapOf())
    }

    fun track360VrEnable(isMulticam: Boolean) {
        val event = if (isMulticam) "multicam_video360_vr_enable" else "video360_vr_enable"
        track(event, false, mapOf())
    }

    fun track360VrDisable(isMulticam: Boolean) {
        val event = if (isMulticam) "multicam_video360_vr_disable" else "video360_vr_disable"
        track(event, false, mapOf())
    }

    fun track360VrInteraction(isMulticam: Boolean) {
        val event = if (isMulticam) "multicam_video360_vr_interaction" else "video360_vr_interaction"
        track(event, true, mapOf())
    }

    fun trackAlertOpen(videoId: String, alertType: String) {
        track("alert_open", false, mapOf("selected_video_id" to videoId, "alert_type" to alertType))
    }

    fun trackAlertClick(videoId: String, alertType: String) {
        track("alert_click", true, mapOf("selected_video_id" to videoId, "alert_type" to alertType))
    }

    fun trackAlertCloseClick(videoId: String, alertType: String) {
        track("alert_close_click", true, mapOf("selected_video_id" to videoId, "alert_type" to alertType))
    }

    fun trackAlertClose(videoId: String, alertType: String) {
        track("alert_close", false, mapOf("selected_video_id" to videoId, "alert_type" to alertType))
    }

    fun trackChapterBrowserOpened() {
        track("controlbar_chapter_list_open", false, hashMapOf("controlbar_type" to "full"))
    }

    fun trackChapterBrowserOpen() {
        track("controlbar_chapter_list_click", true, hashMapOf("controlbar_type" to "full"))
    }

    fun trackChapterBrowserClosed() {
        track("controlbar_chapter_list_close", false, hashMapOf("controlbar_type" to "full"))
    }

    /**
     * Start and end times come from the chapter's time codes, next to its title and the fixed
     * controlbar_type "full".
     */
    fun trackChapterSelected(chapter: ChapterModel) {
        track(
            "controlbar_chapter_list_item_click",
            true,
            hashMapOf(
                "chapter_title" to chapter.title,
                "chapter_starttime" to chapter.timeCodeIn.time,
                "chapter_endtime" to chapter.timeCodeOut.time,
                "controlbar_type" to "full"
            )
        )
    }

    // region AD METHODS

    fun trackAdStart(vararg params: Map<String, Any>) {
        // Repeated start calls are ignored until trackAdStop or trackAdManualStop clears the flag.
        if (isAdStarted) {
            return
        }
        isAdStarted = true

        val settings = Commons.Maps.merge(*params)
        track("ad_start", false, settings)
    }

    /**
     * Ignored unless an ad break is marked started.
     */
    fun trackAdManualStop(vararg params: Map<String, Any>) {
        if (!isAdStarted) {
            return
        }
        // Clears both flags, so after a manual stop both ad_start and ad_single_start can be sent
        // again.
        isAdStarted = false
        isAdSingleStarted = false

        val settings = Commons.Maps.merge(*params)
        track("ad_manual_stop", false, settings)
    }

    /**
     * Clears only the break flag. isAdSingleStarted is left unchanged.
     */
    fun trackAdStop(vararg params: Map<String, Any>) {
        if (!isAdStarted) {
            return
        }
        isAdStarted = false

        val settings = Commons.Maps.merge(*params)
        track("ad_stop", false, settings)
    }

    fun trackAdPlayClick(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_play_click", true, settings)
    }

    fun trackAdPauseClick(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_pause_click", true, settings)
    }

    /**
     * Repeated single-ad start calls are ignored until trackAdSingleStop or trackAdManualStop
     * clears the flag.
     */
    fun trackAdSingleStart(vararg params: Map<String, Any>) {
        if (isAdSingleStarted) {
            return
        }
        isAdSingleStarted = true

        val settings = Commons.Maps.merge(*params)
        track("ad_single_start", false, settings)
    }

    /**
     * Ignored unless a single ad is marked started, so a stop without a start sends nothing.
     */
    fun trackAdSingleStop(vararg params: Map<String, Any>) {
        if (!isAdSingleStarted) {
            return
        }
        isAdSingleStarted = false

        val settings = Commons.Maps.merge(*params)
        track("ad_single_stop", false, settings)
    }

    /**
     * The pause, resume, fail, skip and click events below have no guard flag and are sent on
     * every call.
     */
    fun trackAdSinglePause(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_single_pause", false, settings)
    }

    fun trackAdSingleResume(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_single_resume", false, settings)
    }

    fun trackAdSingleFail(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_single_fail", false, settings)
    }

    fun trackAdSingleSkip(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_single_skip", false, settings)
    }

    fun trackAdSingleClick(vararg params: Map<String, Any>) {
        val settings = Commons.Maps.merge(*params)
        track("ad_single_click", false, settings)
    }

    // endregion

    // region Wizard methods

    fun trackWizardAutoOpen() {
        // No argument maps are passed, so the payload carries only the default parameters from
        // computeDefaultParams.
        track("wizard_auto_open", false)
    }

    fun trackWizardOpen() {
        track("wizard_open", false)
    }

    /**
     * section_time_spent is sent as the Int passed in.
     */
    fun trackWizardClose(timeSpent: Int) {
        track("wizard_close", false, mapOf("section_time_spent" to timeSpent))
    }

    // endregion

    // region Chromecast methods

    fun trackChromecastOpen() {
        track("chromecast_open", false)
    }

    fun trackChromecastClose() {
        track("chromecast_close", false)
    }

    fun trackChromecastForeground() {
        track("chromecast_foreground", false)
    }

    fun trackChromecastBackground() {
        track("chromecast_background", false)
    }

    fun trackChromecastClick() {
        track("chromecast_click", true)
    }

    // endregion

    // region SETTINGS_POPUP methods

    fun trackSettingsOpen() {
        track("settings_open", false, HashMap())
    }

    fun trackSettingsClose() {
        track("settings_close", false, HashMap())
    }


    fun trackSettingsAudioClick(audioValue: String, audioLang: String, audioDisplayName: String) {
        track("settings_audio_selection", true, hashMapOf("audio_value" to audioValue, "audio_lang" to audioLang, "audio_display_name" to audioDisplayName))
    }

    fun trackSettingsCloseCaptionClick(ccValue: String, ccLang: String, ccDisplayName: String) {
        track("settings_closed_caption_selection", true, hashMapOf("closed_caption_value" to ccValue, "closed_caption_lang" to ccLang, "closed_caption_display_name" to ccDisplayName))
    }

    fun trackSettingsWizardClick() {
        track("settings_wizard_click", true, HashMap())
    }

    fun trackSettingsHDREnable() {
        track("settings_hdr_enable_click", true, HashMap())
    }

    fun trackSettingsHDRDisable() {
        track("settings_hdr_disable_click", true, HashMap())
    }

    // endregion

    // region Recomendation

    fun trackRecommendationOpen() {
        // Repeated open calls report once until trackRecommendationClose resets the flag.
        if (recommendationOpened) {
            return
        }
        recommendationOpened = true

        track("recommendation_open", false)
    }

    /**
     * A close with no matching open sends nothing.
     */
    fun trackRecommendationClose() {
        if (!recommendationOpened) {
            return
        }
        recommendationOpened = false

        track("recommendation_close", false)
    }

    fun trackRecommendationReplayClick() {
        track("recommendation_replay_click", true)
    }

    fun trackRecommendationNextClick() {
        track("recommendation_next_click", true)
    }

    fun trackRecommendationOtherClick() {
        track("recommendation_other_click", true)
    }

    // endregion

    // region -- ERROR METHODS

    fun trackErrorDai(code: Int, description: String) {
        track("ssai_request_error", false, mapOf("error_code" to code, "error_description" to description))
    }

    fun trackErrorVideodata(code: Int) {
        track("videodata_error", false, mapOf("error_code" to code))
    }

    fun trackErrorEntitlement(code: Int) {
        track("entitlement_error", false, mapOf("error_code" to code))
    }

    // endregion

    fun trackCommentaryOpen() {
        track("commentary_open", false, mapOf("overlay_id" to "commentary"))
    }

    fun trackCommentaryClose(time_spent: String) {
        track("commentary_close", false, mapOf("overlay_id" to "commentary", "section_time_spent" to time_spent))
    }

    fun trackCommentaryClick(pbpType: String?, pbpTime: String) {
        // An empty type is replaced by "generic". Callers must pass a non-null type, because the
        // !! throws on null.
        val type = if (pbpType?.isEmpty() == true) "generic" else pbpType!!
        track("commentary_click", true, mapOf("overlay_id" to "commentary", "playbyplay_type" to type, "playbyplay_time" to pbpTime))
    }

    fun trackCommentaryMulticamClick(pbpType: String?, pbpTime: String) {
        // Same type fallback as trackCommentaryClick.
        val type = if (pbpType?.isEmpty() == true) "generic" else pbpType!!
        track("commentary_multicam_click", true, mapOf("overlay_id" to "commentary", "playbyplay_type" to type, "playbyplay_time" to pbpTime))
    }

    fun trackCommentaryMulticam360Click(pbpType: String?, pbpTime: String) {
        // Same type fallback as trackCommentaryClick.
        val type = if (pbpType?.isEmpty() == true) "generic" else pbpType!!

        track("commentary_multicam360_click", true, mapOf("overlay_id" to "commentary", "playbyplay_type" to type, "playbyplay_time" to pbpTime))
    }

    fun trackExitFullscreen() {
        track("exit_fullscreen", false, mapOf())
    }

    fun trackEnterFullscreen() {
        track("enter_fullscreen", false, mapOf())
    }

    fun trackEnterZoomMode() {
        track("enter_zoommode", true, mapOf())
    }

    fun trackExitZoomMode() {
        track("exit_zoommode", true, mapOf())
    }

    fun trackOverlayOpen(overlayData: AnalyticOverlayDataModel) {
        track("overlay_open", false, mapOf("overlay_id" to overlayData.overlay_id, "overlay_template" to overlayData.overlay_template, "overlay_mode" to overlayData.overlay_mode))
    }

    fun trackOverlayClose(overlayData: AnalyticOverlayDataModel) {
        // Same keys as trackOverlayOpen plus section_time_spent from the overlay data.
        track("overlay_close", false, mapOf("overlay_id" to overlayData.overlay_id, "overlay_template" to overlayData.overlay_template, "overlay_mode" to overlayData.overlay_mode, "section_time_spent" to overlayData.time_spent))
    }

    fun trackVideoListItemClick(videoListType: String, overlayId: String) {
        val params = hashMapOf<String, Any>("videolist_type" to videoListType, "overlay_id" to overlayId)
        // Merging a single map passes its entries through as the event arguments.
        track("videolist_item_click", true, Commons.Maps.merge(params))
    }

    fun trackMenuCloseLandscape() {
        // Sends menu_close only when the current configuration is landscape. A null activity or
        // configuration sends nothing.
        if(activity?.currentConfiguration?.orientation == Configuration.ORIENTATION_LANDSCAPE) trackMenuClose()
    }

    fun trackHighlightsMode(highlightsMode: HighlightsMode) {
        track("highlights_mode", false, mapOf("highlights_type" to HighlightsMode.getString(highlightsMode)))
    }

    // region Native video event:
    fun trackVideoEvent(type: String, playingTime: Long?, playing: Long?, buffering: Long?, idle: Long?, waiting: Long?, bufferIdle: Long?, frames: Long?, droppedFrameCount: Long?, resolutionWidth: Long?, resolutionHeight: Long?) {
        track(type, false, mapOf())
    }
    // endregion

}
