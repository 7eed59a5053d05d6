/*
 * Base control bar view that connects engine services to a fullscreen toggle and a VR icon.
 * `initialize` copies the services from the engine, refreshes the toggle, subscribes to
 * player-size, tablet-overlay and video-data changes, and attaches the toggle's click listener.
 * `dispose` reverses that work and then calls the parent. `vrIcon` and `fullScreenToggler` are not
 * assigned in this class, so they must be set before `initialize` or their listeners are never
 * attached.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.DivaEngineMulticam
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

abstract class ControlBarBaseView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : UIView(context, attrs, defStyle) {
    protected var mediaPlayerService: MediaPlayerService? = null
    protected var videoDataService: VideoDataService? = null
    var uiService: UIService? = null
    protected var settingsService: SettingsService? = null
    protected var activityService: ActivityService? = null
    protected var chaptersService: ChaptersService? = null
    var analyticsService: AnalyticService? = null
    protected var vrIcon: ImageView? = null
    var controlBarSeekView: ControlBarSeekView? = null
    protected var fullScreenToggler: ImageView? = null
    protected var isMulticam: Boolean = false

    // Records the analytics event first, then acts only when both `uiService` and
    // `activityService` are non-null. Inside the nested `run` blocks, `playerSize` belongs to
    // `uiService`, while `minimize` and `maximize` are called on `activityService`. Player sizes
    // other than the two embedded ones do nothing.
    private val fullscreenToggleOnClick = View.OnClickListener {
        analyticsService?.trackControlbarFullscreen()
        uiService?.run {
            activityService?.run {
                when (uiService?.playerSize) {
                    PlayerSizes.EMBEDDED_FULLSCREEN -> {
                        playerSize = PlayerSizes.EMBEDDED_WINDOWED
                        minimize()
                    }

                    PlayerSizes.EMBEDDED_WINDOWED -> {
                        playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
                        maximize()
                    }

                    else -> {
                    }
                }
            }
        }
    }

    // Returns early and leaves the icon's visibility and listener untouched when `uiService`,
    // `videoDataService`, `settingsService` or `videoData` is null. The view's context must be an
    // Activity, or the cast throws.
    private fun initVRIcon() {
        var show = false
        val uiService = uiService ?: return
        if (videoDataService == null) return
        if (settingsService == null) return
        if (videoDataService!!.videoData == null) return
        // Multicam engines read the VR flag from the multicam settings model, and other engines
        // read it from the video settings. Every condition must hold for the icon to show.
        if (isMulticam) {
            show = Commons.Android.isSmartPhone(context as Activity)
                    && uiService.playerSize.isFullscreen()
                    && videoDataService!!.videoData?.`is360` == true
                    && settingsService!!.settingData?.settingsMulticamModel?.isVREnabledFor360video == true
        } else {
            show = Commons.Android.isSmartPhone(context as Activity)
                    && uiService.playerSize.isFullscreen()
                    && settingsService!!.settingData?.video?.isVREnabledFor360video == true
                    && videoDataService!!.videoData?.`is360` == true
        }
        vrIcon?.run {
            visibility = if (show) VISIBLE else GONE
        }

        // The listener captures the local non-null `uiService`, so it keeps working after
        // `dispose` nulls the field, until `dispose` clears the listener.
        vrIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                analyticsService?.track360VrButtonClick(isMulticam)
                if (isMulticam && !uiService.vrCycle) {
                    analyticsService?.track360VrEnable(isMulticam)
                } else {
                    analyticsService?.track360VrEnable(isMulticam)
                }
                uiService.vrMode = true
            }
        })
    }

    // Services are assigned before `updateState` runs, because `updateState` reads `uiService`.
    // The subscriptions re-run `updateState` on each player-size or tablet-overlay change.
    override fun initialize(divaEngine: DivaEngine) {
        this.activityService = divaEngine.activityService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.videoDataService = divaEngine.videoDataService
        this.uiService = divaEngine.uiService
        this.settingsService = divaEngine.settingsService
        this.chaptersService = divaEngine.chaptersService
        this.analyticsService = divaEngine.analyticService
        // Multicam mode is decided only by the runtime type of the engine.
        this.isMulticam = divaEngine is DivaEngineMulticam

        updateState()

        this.uiService?.run {
            playerSizeChange?.subscribe(this@ControlBarBaseView) { updateState() }
            tabletOverlayActiveChange?.subscribe(this@ControlBarBaseView) { updateState() }
        }

        // Runs once now and again each time `videoDataChange` completes, since the video data may
        // still be null here.
        initVRIcon()

        this.videoDataService?.run {
            videoDataChange?.subscribeCompletion(this@ControlBarBaseView) { initVRIcon() }
        }

        fullScreenToggler?.setOnClickListener(fullscreenToggleOnClick)
    }

    // Visibility is set in two steps. A tablet overlay hides the toggle first, then the size check
    // may hide it as well. For example, a size that is neither embedded fullscreen nor embedded
    // windowed ends up GONE even when no overlay is active.
    private fun updateState() {
        uiService?.run {
            fullScreenToggler?.run {
                visibility = if (tabletOverlayActive) GONE else VISIBLE
            }

            when (uiService?.playerSize) {
                // In fullscreen the icon offers to minimize, and in windowed mode it offers to go
                // fullscreen.
                PlayerSizes.EMBEDDED_FULLSCREEN -> {

                    fullScreenToggler?.setImageDrawable(context.let { ContextCompat.getDrawable(it, R.drawable.minimize) })
                }

                PlayerSizes.EMBEDDED_WINDOWED -> {
                    fullScreenToggler?.setImageDrawable(context.let { ContextCompat.getDrawable(it, R.drawable.fullscreen) })
                }

                else -> fullScreenToggler?.run { visibility = GONE }
            }
        }
    }

    // Unsubscribes before nulling each service, because the unsubscribe calls reach the event
    // sources through those references. `super.dispose` runs last.
    override fun dispose() {
        uiService?.run {
            playerSizeChange?.unsubscribe(this@ControlBarBaseView)
            tabletOverlayActiveChange?.unsubscribe(this@ControlBarBaseView)
        }
        uiService = null

        videoDataService?.run {
            videoDataChange?.unsubscribe(this@ControlBarBaseView)
        }

        vrIcon?.run {
            setOnClickListener(null)
        }

        fullScreenToggler?.run {
            setOnClickListener(null)
        }

        mediaPlayerService = null
        chaptersService = null
        videoDataService = null
        settingsService = null
        activityService = null
        analyticsService = null

        super.dispose()
    }

}
