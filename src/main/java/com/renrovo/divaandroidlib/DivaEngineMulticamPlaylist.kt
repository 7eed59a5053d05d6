/*
 * Plays a list of multicam videos one at a time on top of a main DivaEngine. It opens one
 * DivaEngineMulticam fragment for the current item and forwards that engine's analytic,
 * custom-action and Firebase events to the main engine's listener. When an item ends, it moves to
 * the next item. play() opens and subscribes the fragment for currentItem, and stop() saves VR and
 * zoom state, closes the fragment and unsubscribes. Every switch of item therefore runs stop()
 * before play(). All subscriptions are keyed by this, which is what stop() and dispose() later
 * unsubscribe.
 */
package com.renrovo.divaandroidlib

import androidx.fragment.app.FragmentActivity
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.utils.DivaHandlers
import java.util.Date

class DivaEngineMulticamPlaylist(
    main: DivaEngine,
    vds: List<VideoDataModel>?,
    activity: FragmentActivity
) :
    DivaListener {

    var main: DivaEngine? = main
    var activity: FragmentActivity? = activity
    var multicam: DivaEngineMulticam? = null
    var multicamFragment: DivaFragment? = null
    var vds: List<VideoDataModel> = emptyList()

    /**
     * Set by stop() from the closing item's VR mode. While true, play() skips ahead to a 360 item,
     * and goToNextItem() keeps playing past the end of the list.
     */
    var isVRLast: Boolean = false
    /**
     * Carried from one item to the next, but only updated while the old player reports safeToDraw.
     */
    var isZoomMulticam: Boolean = false

    val handlers = DivaHandlers()

    /**
     * May go past the end of vds after goToNextItem(). goToNextVRItem() wraps it back to 0.
     */
    var currentItem: Int = 0

    override fun onEntitlementError(
        statusCode: kotlin.Int,
        message: kotlin.String,
        vds: com.renrovo.divaandroidlib.models.VideoDataModel
    ) {

    }

    init {
        this.vds = vds ?: emptyList()

        // Indexes the constructor list rather than the field. A missing camId or videoId returns
        // from the whole lambda, so executeMulticam() is skipped too. A missing pbp only skips the
        // tracking.
        main.pitchService.requestCamIndexChange.subscribe(this) {
            vds?.getOrNull(it)?.let { vd ->
                multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                    val camId = vd.camId ?: return@subscribe
                    val videoId = vd.videoId ?: return@subscribe

                    multicam?.analyticService?.trackMulticamFieldCameraClick(pbp.type, videoId, camId)
                }
                executeMulticam(it)
            }
        }
        main.pitchService.visibleChange.subscribe(this) {
            it?.let {
                multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                    if (!it)
                        multicam?.analyticService?.trackMulticamFieldClose(pbp.type)
                }
            }
        }
        main.pitchService.closeChange.subscribe(this) {
            it?.let {
                if (it)
                    multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                        multicam?.analyticService?.trackMulticamFieldCloseClick(pbp.type)
                    }
            }
        }
    }

    /**
     * Clamps the requested index to the list bounds: with 3 items, 5 becomes 2 and -1 becomes 0.
     * An empty list gives -1 and then 0.
     */
    private fun executeMulticam(it: Int) {
        // Clamp the requested index to the playlist bounds
        var index = it
        if (index >= vds.size) index = vds.size - 1
        if (index < 0) index = 0
        stop()

        currentItem = index
        play()
    }

    /**
     * Unlike stop(), this unsubscribes without calling DivaEngineMulticam.close. It also resets
     * the pitch downloader.
     */
    fun dispose() {
        if (multicam != null) {
            multicam?.uiService?.multicamPagerSelectedChange?.unsubscribe(this)
            multicam?.activityService?.onBackPressed?.unsubscribe(this)
            multicam?.activityService?.divaFragment?.onDestroy?.unsubscribe(this)
            multicam?.uiService?.vrButtonInteracted?.unsubscribe(this)
            multicam?.uiService?.vrModeChanged?.unsubscribe(this)
            multicam?.pitchService?.requestCamIndexChange?.unsubscribe(this)
            multicam = null
            multicamFragment = null
        }
        main?.pitchService?.requestCamIndexChange?.unsubscribe(this)
        main?.pitchService?.visibleChange?.unsubscribe(this)
        main?.pitchService?.closeChange?.unsubscribe(this)
        main?.pitchService?.downloader?.reset()
    }

    /**
     * Clearing activity makes any later play() or stop() return early.
     */
    fun exit() {
        main?.multicamService?.multicamMode = false
        main?.pitchService?.visible = false
        vds = emptyList()
        activity = null
    }

    fun goToNextItem() {
        currentItem += 1
        // With 2 items and currentItem 1, the index becomes 2 and getOrNull returns null. The
        // playlist then exits, unless VR was last and a 360 item exists, in which case play()
        // wraps around.
        if (vds.getOrNull(currentItem) == null) {
            if (isVRLast && vds.any { it.is360 }) {
                play()
            } else
                exit()
        } else
            play()
    }

    // Advances to the next 360 item, wrapping around to the start of the playlist
    fun goToNextVRItem() {
        // This guard keeps the loop below from spinning forever when no item is 360.
        if (vds.none { it.is360 }) return
        var item: VideoDataModel? = vds.getOrNull(currentItem)
        // Example: items [a, b(360), c] with currentItem 2 step to 3, which is null, so the index
        // wraps to 0. Item a is not 360, so the index moves to 1, where b stops the loop.
        while (item == null || !item.is360) {
            currentItem += 1
            item = vds.getOrNull(currentItem)
            if (item == null) {
                currentItem = 0
                item = vds.getOrNull(currentItem)
            }
        }
    }

    override fun onAnalyticEvent(payload: AnalyticsPayload) {
        main?.configuration?.divaListener?.onAnalyticEvent(payload)
    }

    override fun onCustomActionResponse(payload: CustomActionPayload) {
        main?.configuration?.divaListener?.onCustomActionResponse(payload)
    }

    /**
     * Called through the multicam's listener when its item ends, so ending an item advances the
     * playlist.
     */
    override fun onExit() {
        stop()
        goToNextItem()
    }

    override fun onFirebaseEvent(firebaseEvent: FirebaseEvent) {
        main?.configuration?.divaListener?.onFirebaseEvent(firebaseEvent)
    }

    fun play() {
        if (isVRLast) {
            goToNextVRItem()
        }
        val vd = vds.getOrNull(currentItem)
        val main = main ?: return
        val activity = activity ?: return
        main.multicamService.multicamMode = true
        main.pitchService.camIdCurrent = vd?.camId ?: ""
        multicamFragment = DivaEngineMulticam.open(
            main,
            activity,
            R.id.multicam_diva_container,
            vd,
            vds.size,
            currentItem,
            isVRLast
        )
            ?: return
        this.multicam = this.multicamFragment?.engine as DivaEngineMulticam

        // Pointing the multicam's listener at this class routes its exit and analytic callbacks
        // here.
        this.multicam?.let { it.configuration = it.configuration.copy(divaListener = this) }
        // Sharing the main pitch service means camera-index requests reach the subscription made
        // in init.
        this.multicam?.pitchService = main.pitchService
        multicam?.uiService?.multicamPagerSelectedChange?.subscribe(this) {
            executeMulticam(it)
        }
        // Emptying vds makes the onExit() below find no next item, so back ends the whole
        // playlist. Time spent is measured from multicamTimeSpent.
        multicam?.activityService?.onBackPressed?.subscribe(this) {
            vds = emptyList()

            multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                multicam?.analyticService?.trackMulticamCloseClick(pbp.type)

                multicam?.analyticService?.trackMulticamClose(
                    pbp.type,
                    (Date().time - (multicam?.uiService?.multicamTimeSpent?.time ?: 0L))
                )
            }

            onExit()
        }
        multicam?.activityService?.divaFragment?.onDestroy?.subscribe(this) {
            // Posted to the main handler so the check runs after the current callbacks. The main
            // engine reference is dropped only when no current item remains, which makes later
            // play() and stop() return early.
            handlers.main.post {
                if (vds.getOrNull(currentItem) == null)
                    this.main = null
            }
        }
        multicam?.uiService?.vrButtonInteracted?.subscribe(this) {
            onExit()
        }
        multicam?.uiService?.vrModeChanged?.subscribe(this) {
            main.uiService.vrOverTheTop = it
        }

        multicam?.uiService?.zoomMode?.active = this.isZoomMulticam
    }

    fun stop() {
        val main = this.main ?: return
        val activity = this.activity ?: return
        val multicamFragment = this.multicamFragment ?: return
        val multicam = this.multicam ?: return

        // VR and zoom are read before close, so the next play() can restore them.
        isVRLast = multicam.uiService?.vrMode ?: false
        if (multicam.mediaPlayerService.safeToDraw)
            isZoomMulticam = multicam.uiService?.zoomMode?.active ?: false

        DivaEngineMulticam.close(main, activity, multicamFragment)

        // Without these unsubscriptions, events from the closed fragment would still trigger
        // executeMulticam() or onExit().
        multicam.uiService.multicamPagerSelectedChange.unsubscribe(this)
        multicam.activityService.onBackPressed.unsubscribe(this)
        multicam.activityService.divaFragment?.onDestroy?.unsubscribe(this)
        multicam.uiService.vrButtonInteracted.unsubscribe(this)
        multicam.uiService.vrModeChanged.unsubscribe(this)
        this.multicam = null
        this.multicamFragment = null
    }
}
