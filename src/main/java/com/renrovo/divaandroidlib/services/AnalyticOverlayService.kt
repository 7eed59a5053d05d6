/*
 * Reports menu, overlay, commentary and contextual overlay open and close transitions to
 * AnalyticService, sending each one only once. The isMenuOpen, isOverlayOpen and isContextualOpen
 * flags block repeat reports. overlayTrackLast and contextualOverlayTrackLast hold the model for
 * the current overlay; its time_spent first stores the start time in milliseconds and is turned
 * into elapsed time on close. overlayTrackEvents must close the previous overlay before opening
 * the next. Contextual overlays are only stored when opened, and are reported later through
 * trackContextualOpen.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.AnalyticOverlayDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.PushEngine.HARItem
import com.renrovo.divaandroidlib.services.PushEngine.HARItemMode
import com.renrovo.divaandroidlib.services.PushEngine.HARItemUtils
import com.renrovo.divaandroidlib.services.PushEngine.OverlayTrackMenu
import com.renrovo.divaandroidlib.ui.PlayerSizes

class AnalyticOverlayService(
        var analyticService: AnalyticService,
        var uiService: UIService,
        var activityService: ActivityService
) : DivaService {

    override var disposables: List<Disposable> = emptyList<Disposable>()

    var isContextualOpen: Boolean = false
    var isMenuOpen: Boolean = false
    var isOverlayOpen: Boolean = false

    var contextualOverlayTrackLast: AnalyticOverlayDataModel? = null
    var overlayTrackLast: AnalyticOverlayDataModel? = null

    /**
     * Data overlays use the parsed track name, falling back to the title; commentary gets an empty
     * id; any other type uses its analyticsTag, or the enum name when that tag is empty.
     */
    private fun getOverlayId(item: MenuItem): String {
        return if (item.type == MenuItemType.DATA_OVERLAY)
            HARItemUtils.parseTrackName(item.navigationLink) ?: item.title
        else if (item.type == MenuItemType.COMMENTARY_OVERLAY) ""
        else if (item.analyticsTag.isNotEmpty()) item.analyticsTag else item.type.toString()

    }

    /**
     * The isOverlayOpen guard turns repeat calls into no-ops until trackOverlayClose or
     * trackCommentaryClose clears the flag.
     */
    private fun trackOverlayOpen(model: AnalyticOverlayDataModel) {
        if (!isOverlayOpen) {
            analyticService.trackOverlayOpen(model)
            isOverlayOpen = true
        }
    }

    /**
     * True for a smartphone in portrait or a non-smartphone in landscape; it is computed on each
     * read from ActivityService.
     */
    var menuCouldBeVisible: Boolean = false
        get() = Commons.Android.isSmartPhone(activityService.activity) && activityService.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT ||
                !Commons.Android.isSmartPhone(activityService.activity) && activityService.currentOrientation == ActivityService.DisplayOrientation.LANDSCAPE

    /**
     * Goes through trackOverlayClose, so it is gated by isOverlayOpen rather than
     * isContextualOpen.
     */
    fun closeContextualOverlay() {
        if (contextualOverlayTrackLast != null) {
            trackOverlayClose(contextualOverlayTrackLast!!)
        }
    }

    fun closeMenu() {
        if (isMenuOpen) {
            analyticService.trackMenuClose()
            isMenuOpen = false
        }
    }

    /**
     * Turns the stored start time into elapsed milliseconds, for example 1500 minus 1000 gives
     * 500, then reports it through the commentary or overlay close path and clears the slot. With
     * no typed model, it stores an empty model instead.
     */
    fun closeOverlay() {
        if (overlayTrackLast != null && overlayTrackLast!!.overlay_type != null) {
            val endTime = System.currentTimeMillis().toInt()
            overlayTrackLast!!.time_spent = endTime - overlayTrackLast!!.time_spent
            if(overlayTrackLast!!.overlay_type == MenuItemType.COMMENTARY_OVERLAY) {
                trackCommentaryClose(overlayTrackLast!!.time_spent)
                overlayTrackLast = null
            }
            else {
                trackOverlayClose(overlayTrackLast!!)
                overlayTrackLast = null
            }
        }
        else {
            overlayTrackLast = AnalyticOverlayDataModel()
        }
    }

    override fun dispose() {
        super.dispose()
        overlayTrackLast = null
        contextualOverlayTrackLast = null
    }

    /**
     * Nothing is tracked while the player is embedded windowed.
     */
    fun openOverlay(item: MenuItem, contextual: Boolean = false) {
        if (uiService.playerSize == PlayerSizes.EMBEDDED_WINDOWED) {
            return;
        }
        var overlayTrack = AnalyticOverlayDataModel()
        overlayTrack.overlay_type = item.type

        if (item.type == MenuItemType.DATA_OVERLAY) {
            overlayTrack.overlay_id = (item.let { getOverlayId(it) })
        }
        else if (item.type == MenuItemType.COMMENTARY_OVERLAY) {
            // Commentary is reported straight away and returns before the template or mode are
            // set.
            overlayTrack.time_spent = System.currentTimeMillis().toInt()
            overlayTrackLast = overlayTrack
            trackCommentaryOpen();
            return
        }
        else {
            overlayTrack.overlay_id = (item.let { getOverlayId(it) })
        }

        if (item.type != MenuItemType.COMMENTARY_OVERLAY) {
            overlayTrack.overlay_template = if (contextual) "mobileContextual" else "fullVideo"
            overlayTrack.overlay_mode = if (contextual) "contextual" else "default"
        }

        // The start time is kept here until closeOverlay subtracts it from the end time.
        overlayTrack.time_spent = System.currentTimeMillis().toInt()

        // A contextual model is only stored; trackContextualOpen sends it later. A default model
        // replaces overlayTrackLast and is reported right away.
        if (contextual) {
            contextualOverlayTrackLast = overlayTrack
        } else {
            overlayTrackLast = overlayTrack
            trackOverlayOpen(overlayTrack)
        }
    }

    /**
     * Closing first reports the previous overlay and clears isOverlayOpen, so the following open
     * is not suppressed.
     */
    fun overlayTrackEvents(item: MenuItem, contextual: Boolean = false) {
        closeOverlay()
        openOverlay(item, contextual)
    }

    /**
     * Takes the first contextual-mode HAR entry, wraps it as a data-overlay menu item and opens it
     * contextually. When no such entry exists, nothing happens.
     */
    fun storeContextualData(overlayTrackMenu: OverlayTrackMenu) {
        val contextualHARItem: HARItem? = overlayTrackMenu.data?.find {
            (it as HARItem).mode == HARItemMode.CONTEXTUAL
        } as HARItem?

        contextualHARItem?.let {
            val contextualItem = MenuItem(
                    it.id,
                    it.title,
                    it.trackingId,
                    MenuItemType.DATA_OVERLAY,
                    it.navigationLink,
                    0)
            openOverlay(contextualItem, contextual = true)
        }
    }

    fun trackClose() {
        closeOverlay()
        closeMenu()
    }

    fun trackCommentaryClose(timeSpent: Int) {
        // Integer division drops the remainder, so 45300 ms is reported as "45".
        val timeSpentSeconds = timeSpent / 1000
        if (isOverlayOpen) {
            isOverlayOpen = false
            analyticService.trackCommentaryClose(timeSpentSeconds.toString())
        }
    }

    fun trackCommentaryOpen() {
        if (!isOverlayOpen) {
            analyticService.trackCommentaryOpen()
            isOverlayOpen = true;
        }
    }

    fun trackContextualClose() {
        if (isContextualOpen && contextualOverlayTrackLast != null) {
            analyticService.trackOverlayClose(contextualOverlayTrackLast!!)
            isContextualOpen = false;
        }
    }

    fun trackContextualOpen() {
        if (!isContextualOpen && contextualOverlayTrackLast != null) {
            analyticService.trackOverlayOpen(contextualOverlayTrackLast!!)
            isContextualOpen = true;
        }
    }

    fun trackMenuClick() {
        analyticService.trackMenuClick()
    }

    fun trackMenuClose() {
        if (isMenuOpen) {
            analyticService.trackMenuClose()
            isMenuOpen = false
        }
    }

    fun trackMenuCloseClick() {
        analyticService.trackMenuCloseClick()
    }

    /**
     * Reports opening only when the menu can be visible and has items. A second call while it is
     * open closes the overlay and then the menu.
     */
    fun trackMenuEvents(items: List<MenuItem>) {
        if (menuCouldBeVisible && !isMenuOpen && items.size > 0)
            trackMenuOpen()
        else if (menuCouldBeVisible && isMenuOpen) {
            closeOverlay()
            closeMenu()
        }
    }

    fun trackMenuItemClick(item: MenuItem) {
        val menuItemId = getOverlayId(item)
        analyticService.trackMenuItemClick(menuItemId)
    }

    fun trackMenuOpen() {
        if (!isMenuOpen) {
            analyticService.trackMenuOpen()
            isMenuOpen = true
        }
    }

    fun trackOverlayClose(overlayTrackLast: AnalyticOverlayDataModel) {
        if (isOverlayOpen) {
            isOverlayOpen = false
            analyticService.trackOverlayClose(overlayTrackLast)
        }
    }

    /**
     * Reports straight to analyticService without checking or setting isOverlayOpen, and replaces
     * overlayTrackLast. The id prefers analyticsTag and falls back to wordTag.
     */
    fun openOverlay(videoItem: SettingsVideoListModel.ItemModel?) {
        if (videoItem == null) return

        val overlayModel = AnalyticOverlayDataModel().apply {
            overlay_id = if (videoItem.analyticsTag.isNotEmpty())
                videoItem.analyticsTag
            else videoItem.wordTag
            overlay_template = "fullVideo"
            overlay_mode = "default"
            time_spent = System.currentTimeMillis().toInt()
        }

        overlayTrackLast = overlayModel
        analyticService.trackOverlayOpen(overlayModel)
    }
}
