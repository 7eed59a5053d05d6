/*
 * Holds shared player UI state as observable properties. Each property is paired with an Event
 * that listeners subscribe to, and assigning the property triggers that event: most only when the
 * value changes, some on every assignment. The root view follows ActivityService's view lifecycle,
 * and view lookups go through it. The constructor seeds the pager and player size, then wires
 * rules that turn zoom off. dispose unsubscribes those handlers, disposes the events and
 * downloader, and drops held bitmap and touch data.
 */
package com.renrovo.divaandroidlib.services

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.ui.AdditionalInfo.AdditionalInfo
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import java.util.Date
import kotlin.properties.Delegates

class UIService constructor(private val activityService: ActivityService,
                            playerSize: PlayerSizes, multicamPagerTotal: Int = 1, multicamPagerSelected: Int = 0) : DivaService {
    /**
     * Starts empty; init appends zoomMode and chromecastDialogVisibleChange, so they are handled
     * through this list rather than by explicit calls in dispose.
     */
    override var disposables: List<Disposable> = emptyList()

    val rootChange = Event<View?>()
    /**
     * Compares with equals, so reassigning the same view does not fire. Setting null when the view
     * is destroyed fires rootChange with null.
     */
    var root: View? by Delegates.observable<View?>(null) { _, old, new ->
        if (old != new) rootChange.trigger(new)
    }

    /**
     * Returns null both when no root is attached and when the id is not found under it.
     */
    private fun findViewById(id: Int) = root?.findViewById<View>(id)

    var cookieName: String? = null

    var mediaPlayerCoverBitmap: Bitmap? = null

    var vrButtonInteracted: Event<Boolean> = Event<Boolean>()

    var touchDelta: PointF? = null

    val playerSizeChange = Event<PlayerSizes>()
    /**
     * Uses identity (!==), not equals, to decide whether to fire. Starts at UNINITIALIZED until
     * init assigns the constructor value.
     */
    var playerSize: PlayerSizes by Delegates.observable(PlayerSizes.UNINITIALIZED,
            { _, old, new ->
                if (old !== new)
                    playerSizeChange.trigger(new)
            })

    val currentVideoIdChange = Event<String>()
    /**
     * Null never fires, and the comparison ignores case: "abc" to "ABC" fires nothing. Going from
     * "abc" to null and back to "abc" does fire, because old is then null.
     */
    var currentVideoId: String? by Delegates.observable<String?>(null) { _, old, new ->
        if (new != null && !new.equals(old, ignoreCase = true)) {
            currentVideoIdChange.trigger(new)
        }
    }

    val settingsVisibilityChange = Event<Boolean>()
    var settingsVisible: Boolean by Delegates.observable(false) { _, old, new -> if (new != old) settingsVisibilityChange.trigger(new) }

    val menuVisibilityChange = Event<Boolean>()
    var menuVisible: Boolean by Delegates.observable(false) { _, old, new -> if (new != old) menuVisibilityChange.trigger(new) }

    val onChapterSelectedChange = Event<ChapterModel?>()
    /**
     * Fires on every assignment, even when the same chapter is chosen again.
     */
    var chapterSelected: ChapterModel? by Delegates.observable<ChapterModel?>(null) { _, _, new ->
        onChapterSelectedChange.trigger(new)
    }

    /**
     * These three flags are plain fields with no change events.
     */
    var chaptersIsOpen: Boolean = false
    var multistreamIsOpen: Boolean = false
    var timelineIsOpen: Boolean = false

    val shouldOpenWizardChange = Event<Boolean>()
    var shouldOpenWizard: Boolean by Delegates.observable(false) { _, old, new -> if (new != old) shouldOpenWizardChange.trigger(new) }
    var isWizardFeatureEnabledChange = Event<Boolean>()
    var isWizardFeatureEnabled: Boolean by Delegates.observable(false) { _, old, new ->
        if (new != old) {
            Logger.debug("[UIService] isWizardFeatureEnabled = $new [was: $old]")
            isWizardFeatureEnabledChange.trigger(new)
        }
    }
    var willPresentWizardEvent = Event<Boolean>()
    /**
     * Fires on every assignment, including a repeated false, so it works as a signal rather than
     * as state.
     */
    var willPresentWizard: Boolean by Delegates.observable(false) { _, _, new ->
        Logger.debug("[UIService] willPresentWizard = $new")
        willPresentWizardEvent.trigger(new)
    }

    var modalDismissEvent = Event<Boolean>()
    /**
     * Like willPresentWizard, this triggers on every assignment, not only on change.
     */
    var modalDismiss: Boolean by Delegates.observable(false) { _, _, new ->
        Logger.debug("[UIService] modalDismiss = $new")
        modalDismissEvent.trigger(new)
    }

        var progressBarWidthChangeEvent = Event<Int>()
        /**
         * Starts at -1, so the first assignment of any other width fires.
         */
        var progressBarWidth: Int by Delegates.observable(-1) { _, old, new ->
            if(old != new) {
                progressBarWidthChangeEvent.trigger(new)
            }
        }

        var videoDurationTimeChangeEvent = Event<Long>()
        var videoDurationTime: Long by Delegates.observable(-1L) { _, old, new ->
            if(old != new) {
                videoDurationTimeChangeEvent.trigger(new)
            }
        }

        var videoStartTimeChangeEvent = Event<Long>()
        var videoStartTime: Long by Delegates.observable(-1L) { _, old, new ->
            if(old != new) {
                videoStartTimeChangeEvent.trigger(new)
            }
        }

        var videoCurrentTimeChangeEvent = Event<Long>()
        /**
         * Unlike the duration and start time, this fires on every assignment, even if the time is
         * unchanged.
         */
        var videoCurrentTime: Long by Delegates.observable(-1L) { _, _, new ->
            videoCurrentTimeChangeEvent.trigger(new)
        }

        /**
         * dispose calls reset before dispose on this downloader.
         */
        var timelineBitmapDownloader = BitmapDownloader()

        var enhancedTimelineSelectedChangeEvent = Event<String>()
        /**
         * Fires on every assignment, even for the same value.
         */
        var enhancedTimelineSelected: String by Delegates.observable("") { _, _, new ->
            enhancedTimelineSelectedChangeEvent.trigger(new)
        }

        var enhancedTimelineDetailsVisibilityChangeEvent = Event<Boolean>()
        var enhancedTimelineDetailsVisibility: Boolean by Delegates.observable(false) { _, old, new ->
            if(new != old) {
                enhancedTimelineDetailsVisibilityChangeEvent.trigger(new)
            }
        }

        var tvSeekarFocusedChangeEvent = Event<Boolean>()
        var tvSeekarFocused: Boolean by Delegates.observable(false) { _, old, new ->
            if(new != old) {
                tvSeekarFocusedChangeEvent.trigger(new)
            }
        }

    var timelineEnabledChangeEvent = Event<Boolean>()
    /**
     * timelineEnabled, controlsVisibilityStatus, controlsShow and controlsInteraction all trigger
     * on every assignment, so setting the same value again still notifies.
     */
    var timelineEnabled: Boolean by Delegates.observable(false) { _, _, new ->
        timelineEnabledChangeEvent.trigger(new)
    }

    var controlsVisibilityStatusChangeEvent = Event<Boolean>()
    var controlsVisibilityStatus: Boolean by Delegates.observable(true) { _, _, new ->
        controlsVisibilityStatusChangeEvent.trigger(new)
    }

    var controlsShowChangeEvent = Event<Boolean>()
    var controlsShow: Boolean by Delegates.observable(true) { _, _, new ->
        controlsShowChangeEvent.trigger(new)
    }

    enum class ControlsInteraction {
        NONE,
        SHOW,
        HIDE,
        SCHEDULE_HIDE
    }
    var controlsInteractionChangeEvent = Event<ControlsInteraction>()
    var controlsInteraction: ControlsInteraction by Delegates.observable(ControlsInteraction.NONE) { _, _, new ->
        controlsInteractionChangeEvent.trigger(new)
    }

    var videoSwitchEvent = Event<Boolean>()
    /**
     * Logs every assignment but fires videoSwitchEvent only when the value differs.
     */
    var videoSwitch: Boolean by Delegates.observable(false) { _, old, new ->
        Logger.debug("[UIService] video switch = $new")
        if(old != new) {
            videoSwitchEvent.trigger(new)
        }
    }

    /**
     * Set by the vrMode observer on every assignment, even an unchanged one.
     */
    var vrModelLast: Boolean = false
    var vrModeLaunchedFromFullscreen: Boolean = false
    var vrCycle = false
    val vrModeChanged = Event<Boolean>()
    /**
     * On a change, fires vrModeChanged and then copies the value into vrOverTheTop, which fires
     * vrOverTheTopGone if that differs. For example, in fullscreen, false to true fires
     * vrModeChanged(true) and vrOverTheTopGone(true), and sets vrModeLaunchedFromFullscreen to
     * true. Assigning true again fires nothing but re-reads fullscreen.
     */
    var vrMode: Boolean by Delegates.observable(false) { _, old, new ->
        vrModelLast = new
        if (old != new) {
            vrModeChanged.trigger(new)
            vrOverTheTop = new
        }
        if(new) {
            vrModeLaunchedFromFullscreen = this.playerSize.isFullscreen()
        }
    }

    val vrOverTheTopGone = Event<Boolean>()
    var vrOverTheTop: Boolean by Delegates.observable(false) { _, old, new ->
        if(old != new) vrOverTheTopGone.trigger(new)
    }

    /**
     * Null when there is no root or no view with that id. A view of another type at that id makes
     * the cast throw ClassCastException.
     */
    val customOverlayView: AdditionalInfo?
        get() = findViewById(R.id.additionalInfo) as AdditionalInfo?

    var multicamPagerTotal: Int = 1
    val multicamPagerSelectedChange = Event<Int>()
    var multicamPagerSelected: Int by Delegates.observable(0) { _, old, new ->
        if (old != new) multicamPagerSelectedChange.trigger(new)
    }

    /**
     * Date(0) is the epoch start.
     */
    var multicamTimeSpent: Date = Date(0)

    val customOverlaySelectedTabChange = Event<Int>()
    var customOverlaySelectedTab: Int by Delegates.observable(0) { _, old, new ->
        if (old != new) customOverlaySelectedTabChange.trigger(new)
    }

    val contextualOverlayVisibilityChange = Event<Boolean>()
    var contextualOverlayVisibility: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) contextualOverlayVisibilityChange.trigger(new)
    }

    val tabletOverlayActiveChange = Event<Boolean>()
    var tabletOverlayActive: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) tabletOverlayActiveChange.trigger(new)
    }

    val tabletOverlayAnimationEnd = Event<Unit>()

    val hdrSettingsVisibleChange = Event<Boolean>()
    var hdrSettingsVisible: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) hdrSettingsVisibleChange.trigger(new)
    }

    val hdrEnabledChange = Event<Boolean>()
    var hdrEnabled: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) hdrEnabledChange.trigger(new)
    }

    /**
     * init subscribes to events that set zoomMode.active to false.
     */
    val zoomMode = ZoomMode()
    val chromecastDialogVisibleChange = Event<Unit>()

    /**
     * The constructor assigns its values before anyone outside can subscribe, so any events those
     * assignments trigger reach no listener.
     */
    init {
        this.multicamPagerTotal = multicamPagerTotal
        this.multicamPagerSelected = multicamPagerSelected
        this.playerSize = playerSize
        // The root tracks the activity's view: it is set on creation and cleared on destroy, which
        // also fires rootChange.
        activityService.onViewCreated.subscribe(this) { view -> root = view }
        activityService.onDestroyView.subscribe(this) { root = null }
        // Registered after playerSize is set, so the constructor's size does not pass through this
        // rule. Any later non-fullscreen size turns zoom off.
        playerSizeChange.subscribe(this) { playerSize -> if (!playerSize.isFullscreen()) zoomMode.active = false }
        // Any change of tablet overlay state, on or off, turns zoom off.
        tabletOverlayActiveChange.subscribe(this) { _ -> zoomMode.active = false }
        disposables = disposables + zoomMode
        disposables = disposables + chromecastDialogVisibleChange
    }

    /**
     * Calls super.dispose first, then unsubscribes from the activity's events so they can no
     * longer reassign root.
     */
    override fun dispose() {
        super.dispose()

        activityService.onViewCreated.unsubscribe(this)
        activityService.onDestroyView.unsubscribe(this)
        // Removes this service's own handlers before their events are disposed below.
        playerSizeChange.unsubscribe(this)
        tabletOverlayActiveChange.unsubscribe(this)

        rootChange.dispose()
        vrButtonInteracted.dispose()
        playerSizeChange.dispose()
        currentVideoIdChange.dispose()
        settingsVisibilityChange.dispose()
        menuVisibilityChange.dispose()
        onChapterSelectedChange.dispose()
        shouldOpenWizardChange.dispose()
        isWizardFeatureEnabledChange.dispose()
        willPresentWizardEvent.dispose()
        modalDismissEvent.dispose()
        videoSwitchEvent.dispose()
        vrModeChanged.dispose()
        multicamPagerSelectedChange.dispose()
        contextualOverlayVisibilityChange.dispose()
        tabletOverlayAnimationEnd.dispose()
        hdrSettingsVisibleChange.dispose()
        hdrEnabledChange.dispose()
        customOverlaySelectedTabChange.dispose()
        tabletOverlayActiveChange.dispose()
        vrOverTheTopGone.dispose()

        // The downloader is reset before it is disposed.
        timelineBitmapDownloader.reset()
        timelineBitmapDownloader.dispose()
        timelineEnabledChangeEvent.dispose()
        controlsVisibilityStatusChangeEvent.dispose()
        controlsShowChangeEvent.dispose()
        controlsInteractionChangeEvent.dispose()
        tvSeekarFocusedChangeEvent.dispose()
        enhancedTimelineSelectedChangeEvent.dispose()
        enhancedTimelineDetailsVisibilityChangeEvent.dispose()
        videoDurationTimeChangeEvent.dispose()
        videoCurrentTimeChangeEvent.dispose()
        progressBarWidthChangeEvent.dispose()
        videoStartTimeChangeEvent.dispose()

        // Releases the cover bitmap and the touch delta, so dispose does not leave them held by
        // this service.
        mediaPlayerCoverBitmap = null
        touchDelta = null

    }
}
