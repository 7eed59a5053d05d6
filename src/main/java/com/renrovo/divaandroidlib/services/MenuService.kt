/*
 * Builds the list of entries for the player's overlay menu and keeps it current as its inputs
 * change. It merges four sources: commentary, non-contextual push overlay items, video-list and
 * multistream entries from settings, and custom overlays from settings. Each of the four
 * subscribed events in init calls refresh to rebuild the list. Changes to items, indexSelected and
 * xrayTrackName are published through their own Event fields. Menu opens, closes and overlay views
 * are reported to analyticOverlayService, depending on screen orientation and menu visibility.
 * dispose clears the list and detaches every subscription made in init.
 */
package com.renrovo.divaandroidlib.services

import android.content.res.Configuration
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.PushEngine.HARItemMode
import com.renrovo.divaandroidlib.services.PushEngine.HARItemUtils
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Throttle
import kotlin.properties.Delegates

class MenuService (
    val settingsService: SettingsService,
    val pushService: PushService,
    val vocabularyService: VocabularyService,
    val stringResolverService: StringResolverService,
    val multistreamService: MultistreamService,
    val activityService: ActivityService,
    val uiService: UIService,
    val analyticOverlayService: AnalyticOverlayService,
    val isHighlightMode: Boolean) {
    /**
     * Set by receiveVideoData. refresh reads its capabilities to decide whether data panels and
     * commentary are allowed.
     */
    var videoData : VideoDataModel? = null
    val handlers = DivaHandlers()
    val trottle = Throttle()

    var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * The event fires only when the new list differs from the old one. trackMenuOpen fires only
     * when the list goes from empty to non-empty, for example from 0 items to 3 on the first
     * refresh that finds data.
     */
    var items: List<MenuItem> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.debug("items: ${oldValue.map { it.title }.joinToString(", ")} => " +
                    newValue.map { it.title }.joinToString(", "))
            itemsChange.trigger(newValue)

            if (oldValue.size == 0 && newValue.size > 0) {
                analyticOverlayService.trackMenuOpen()
            }
        }
    }
    val itemsChange = Event<List<MenuItem>>()

    /**
     * Starts at -1 and changes only through setActualIndex. That method ignores calls while items
     * is empty, so the value stays -1 until the list has entries.
     */
    var _actualIndex = -1
    // never updated; the current index is kept in _actualIndex
    val actualIndex : Int = -1

    var indexSelected: Int? by Delegates.observable(null as Int?) { _, old, new ->
        if (old != new) {
            Logger.debug("indexSelected moving from $old to $new")
            indexSelectedChange.trigger(new)
        }
    }
    val indexSelectedChange = Event<Int?>()
    /**
     * Taken from the navigation link of the first CONTEXTUAL push item, and null when there is
     * none.
     */
    var xrayTrackName: String? by Delegates.observable(null as String?) { _, old, new ->
        if (old != new) {
            xrayTrackNameChange.trigger(new)
        }
    }
    val xrayTrackNameChange = Event<String?>()

    /**
     * Four sources trigger a full rebuild. Configuration and visibility changes only update
     * orientation and analytics.
     */
    init {
        settingsService.settingsLoaded().subscribe(this) {
            refresh()
        }
        pushService.overlayTrackMenu.dataChange.subscribe(this) {
            refresh()
        }
        pushService.timelineEnabledChanged.subscribeCompletion(this) {
            refresh()
        }
        multistreamService.videoListModelChange.subscribe(this) {
            refresh()
        }

        activityService.onConfigurationChanged?.subscribe(this) { conf ->
            orientation = conf.orientation
            trackAnalitics()
        }
        uiService.menuVisibilityChange.subscribe(this) { visible ->
            activityService.currentConfiguration?.let {
                orientation = it.orientation
                if (visible) {
                    trackAnalitics()
                } else {
                    analyticOverlayService.trackClose()
                }
            }
        }
    }

    /**
     * items is emptied before itemsChange is disposed, so subscribers still receive the empty
     * list.
     */
    fun dispose() {
        items = listOf()
        itemsChange.dispose()
        indexSelectedChange.dispose()
        xrayTrackNameChange.dispose()
        settingsService.settingsLoaded().unsubscribe(this)
        pushService.overlayTrackMenu.dataChange.unsubscribe(this)
        pushService.timelineEnabledChanged.unsubscribe(this)
        multistreamService.videoListModelChange.unsubscribe(this)
        activityService.onConfigurationChanged.unsubscribe(this)
        uiService.menuVisibilityChange.unsubscribe(this)
        handlers.dispose()
    }

    /**
     * A negative or zero index maps to 0. With 2 items, -1 gives items[0], while 5 gives null.
     */
    val menuItemSelected: MenuItem?
        get() {
            if (items.size == 0) return null
            val index = if (_actualIndex <= 0) 0 else _actualIndex
            return when {
                index >= items.size -> null
                else -> items[index]
            }
        }

    /**
     * refresh runs only when capabilities differ. On the first call, previousData is null, so it
     * refreshes unless data.capabilities is also null.
     */
    fun receiveVideoData(previousData: VideoDataModel?, data: VideoDataModel) {
        videoData = data

        if (previousData?.capabilities != data.capabilities) {
            refresh()
        }
    }

    /**
     * Takes the orientation from the current configuration when one exists. The final order is
     * commentary, then data overlays, then video lists, then custom overlays.
     */
    fun refresh() {
        activityService.currentConfiguration?.orientation?.let { orientation = it }

        val itemXRay = pushService.overlayTrackMenu.data?.firstOrNull {
            it.mode == HARItemMode.CONTEXTUAL
        }

        xrayTrackName = if (itemXRay == null) {
            null
        } else {
            HARItemUtils.parseTrackName(itemXRay.navigationLink)
        }

        // The contextual push item is not added to the menu. It is opened as an overlay right away
        // instead.
        pushService.overlayTrackMenu.data
                ?.filter { it.mode == HARItemMode.CONTEXTUAL }
                ?.firstOrNull ()
                ?.let {
                    val item = MenuItem(it.id, it.title, it.trackingId,
                            MenuItemType.DATA_OVERLAY, it.navigationLink, 0)
                    analyticOverlayService.openOverlay(item, true)

                }

        // Missing video data or capabilities count as enabled. Only an explicit false hides data
        // panels.
        val enableDataPanels = videoData?.capabilities?.dataPanels != false
        val items1 = when {
            !enableDataPanels -> listOf()
            else -> pushService.overlayTrackMenu.data
                    ?.filter { it.mode != HARItemMode.CONTEXTUAL }
                    ?.map {
                        MenuItem(it.id, it.title, it.trackingId,
                                MenuItemType.DATA_OVERLAY, it.navigationLink, 0)
                    } ?: listOf()
        }

        // videoList + multistream
        val multistreamModel = MultistreamProvider.videoListFrom(settingsService.settingData?.settingsVideoListModel)
        // Needs a non-empty word tag from the provider model and a non-empty multistream list.
        val multistreamAvailable =
            (multistreamModel?.wordTag ?: "").isNotEmpty() &&
                    !multistreamService.videoListModel.isEmpty()
        var multistreamAdded = false

        // Entries with an empty wordTag are dropped. Of the multistream-behaviour entries, only
        // the first becomes an item, so with both SWITCH and MULTIVIEW present only the earlier
        // one is listed.
        val items2 = (settingsService.settingData?.settingsVideoListModel?.items)?.mapNotNull {
            when {
                it.wordTag.isEmpty() -> null

                listOf(SettingsVideoListModel.Behaviours.MULTISTREAM_SWITCH,
                    SettingsVideoListModel.Behaviours.MULTISTREAM_MULTIVIEW).contains(it.behaviour) ->
                    when {
                        multistreamAvailable && !multistreamAdded -> {
                            multistreamAdded = true
                            MenuItem("D3_multistream", it.wordTag, it.analyticsTag,
                                MenuItemType.MULTISTREAM, "", 0, it)
                        }

                        else -> null
                    }

                else -> MenuItem("D3_videolist_${it.wordTag}", it.wordTag, it.analyticsTag,
                        MenuItemType.VIDEO_LIST, "", it.pollingInterval.toLong(), it)
            }
        }?: arrayListOf<MenuItem>()

        // custom overlay
        val customModel = settingsService.settingData?.settingsCustomOverlayModel
        val items3 = customModel?.items?.mapNotNull {
            when {
                // Skipped without a feed URL value or a wordTag. A blank analyticsTag falls back
                // to "customOverlay".
                it.feedUrl?.value.isNullOrEmpty() || it.wordTag.isNullOrEmpty() -> null
                else -> MenuItem(it.wordTag, it.wordTag,
                        if (it.analyticsTag.isNullOrEmpty()) "customOverlay" else it.analyticsTag,
                        MenuItemType.CUSTOM_OVERLAY, it.feedUrl.value,
                        it.pollingInterval?.toMilliseconds() ?: 0)
            }
        } ?: arrayListOf<MenuItem>()

        //commentary
        val commentaryFound = videoData?.capabilities?.commentary ?: true
        // Requires the commentary setting to be true, commentary capability not false (null counts
        // as true), and push data to be present.
        val items4 = if (settingsService.settingData?.behaviour?.isCommentaryEnabled == true &&
                commentaryFound && pushService.getHasData()){
            listOf(MenuItem("d3_commentary", "diva_playbyplay", "commentary",
                    MenuItemType.COMMENTARY_OVERLAY, "", 0))
        } else {
            listOf()
        }

        // Captured before items is replaced, so the selection can be found again in the new list
        // by equality.
        val selectedItem = indexSelected?.let { items.getOrNull(it) }

        // Highlight mode shows only the commentary entry.
        items = if(isHighlightMode) {
               items4
        } else {
            items4 + items1 + items2 + items3
        }

        // With no surviving selection, index 0 is chosen. The overlay-open analytics call is
        // passed through the throttle with 1000.
        if (selectedItem == null){
            setActualIndex(0)
            if (items.size > 0 && _actualIndex >= 0) {
                val item = items[_actualIndex]
                trottle.throttle(1000) {
                    analyticOverlayService.openOverlay(item)
                }
            }
        } else {
            // Moves the selection to the item's new position, or to 0 if the item is gone from the
            // list.
            indexSelected = items.indexOf(selectedItem).let { pos ->
                when {
                    pos != -1 -> pos
                    else -> 0
                }
            }
        }
    }

    /**
     * A no-op while the list is empty or when the index is unchanged.
     */
    fun setActualIndex(newIndex: Int) {
        if (newIndex != _actualIndex && items.size > 0) {
            _actualIndex = newIndex
        }
    }

    /**
     * The index is clamped like menuItemSelected and the method returns when the list is empty.
     * Portrait reports a menu open plus the current overlay, landscape reports a close, and any
     * other orientation reports nothing.
     */
    fun trackAnalitics() {
        val index = if (_actualIndex <= 0) 0 else _actualIndex
        if (index == -1 || index >= items.size) return

        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val item = items[index]
                analyticOverlayService.trackMenuOpen()
                analyticOverlayService.openOverlay(item)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                analyticOverlayService.trackClose()
            }
        }
    }
}
