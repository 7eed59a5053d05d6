/*
 * Hosts the multicam player screen: it wires a video player, a controls overlay, a pitch (camera
 * map) button, a VR layer and a window-level zoom mode to the services of a DivaEngine. Setup
 * happens in two steps: inflateLayout binds the child views, then initialize fetches the services
 * and subscribes to their events, so initialize must run after inflateLayout. Touches go through
 * dispatchTouchEvent. Events with more than one finger drive pinch-to-zoom, and single-finger
 * events drive horizontal flings that change the selected camera page. After a pinch, the
 * touchInhibition flag blocks flings and taps for a short time. dispose removes the listeners
 * registered with this view.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener
import com.renrovo.divaandroidlib.utils.Misc
import kotlin.properties.Delegates

/**
 * Requires a DivaEngine that provides every service read in initialize; the lateinit service
 * fields are unset until initialize runs.
 */
class MulticamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyle) {
    companion object {
        /**
         * Minimum horizontal fling speed, in pixels per second as reported by GestureDetector,
         * needed to change the camera page.
         */
        private const val FLING_VELOCITY_THRESHOLD = 600
    }
    /**
     * Runs on the main thread the delayed reset that clears touchInhibition.
     */
    val touchInhibitionHandler = DivaHandlers()
    lateinit var layerPlayer: CustomExoplayerView
    private lateinit var layerBackground: View
    private lateinit var layerControls: BaseControlsView
    private lateinit var controlsTitle: TextView
    private lateinit var controlsClose:View
    private lateinit var controlsCamTitle: TextView
    private lateinit var seekBarsWrapper: SeekBarsView

    private var controlsCamIcon: ImageView? = null
    private lateinit var controlsPitch: View
    private var vrLayer: View? = null
    private var mDetector: GestureDetectorCompat? = null

    private var pitchService: PitchService? = null
    private var settingsService: SettingsService? = null
    private var analyticService: AnalyticService? = null
    private var scaleDetectorCustom: ScaleGestureDetector? = null
    /**
     * Holds the zoom-mode state from before zoomInitialize turned zoom off, so it can be put back
     * once the player is safe to draw.
     */
    private var storeZoomState = false

    private var safeAreaView:SafeAreaView? = null

    private lateinit var uiService: UIService
    private lateinit var videoDataService: VideoDataService
    private lateinit var vocabularyService: VocabularyService
    private lateinit var activityService: ActivityService
    private lateinit var multicamService: MulticamService
    private var stringResolverService: StringResolverService? = null

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.multicam_view, this)

        layerBackground = findViewById(R.id.player_backgroud)
        layerPlayer = findViewById(R.id.player_view)
        layerControls = findViewById(R.id.control_container)
        controlsTitle = findViewById(R.id.title_text)
        controlsClose = findViewById(R.id.back_button)
        controlsCamTitle = findViewById(R.id.cam_title)
        seekBarsWrapper = findViewById(R.id.seek_bar_wrapper)
        controlsCamIcon = findViewById(R.id.cam_icon)
        controlsPitch = findViewById(R.id.pitch_button)
        vrLayer = findViewById(R.id.vr_layer_multicam)
        safeAreaView = findViewById(R.id.safearea)
    }

    /**
     * Always hides the icon first, so a non-360 video (or missing video data) leaves it hidden.
     * Only 360 videos get the 360 drawable.
     */
    private fun iconVisibility() {
        val is360Enabled = videoDataService.videoData?.is360?:false
        controlsCamIcon?.visibility = View.GONE

        if (is360Enabled) {
            controlsCamIcon?.setImageDrawable(null)
            controlsCamIcon?.visibility = View.VISIBLE
            controlsCamIcon?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.commentary_multicam360_white, null))
        }
    }

    /**
     * Runs once at init and again on each pitch data change. Each call replaces the click
     * listener, so there is never more than one.
     */
    private fun loadPitchViewButton() {
        if (pitchService?.visible == true) layerControls.hideWithoutAnimation()

        controlsPitch.setOnClickListener {
            pitchService?.visible = true

            multicamService.multicamPbpCurrent?.let { pbp ->
                analyticService?.trackMulticamFieldClick(pbp.type)
            }
        }

        // Null data or a null camera list counts as 0, so the button shows only when there is at
        // least one pitch camera.
        if (pitchService?.data?.cameras?.size ?: 0 > 0) controlsPitch.visibility = View.VISIBLE
        else controlsPitch.visibility = View.GONE
    }

    /**
     * Turns zoom mode off while the player is not ready to draw. It restores the saved state, and
     * refreshes the safe area, each time safeToDraw emits.
     */
    private fun zoomInitialize(it: DivaEngine) {
        // Zoom Mode
        storeZoomState = this.engine?.uiService?.zoomMode?.active?: false
        this.engine?.uiService?.zoomMode?.active = false
        safeAreaView?.refresh()

        disposables += it.mediaPlayerService.safeToDraw().subscribe(this) {
            this.engine?.uiService?.zoomMode?.active = storeZoomState
            safeAreaView?.refresh()
        }
    }

    /**
     * Saves the engine services, fills in the titles and registers every listener and gesture
     * detector. Views bound in inflateLayout must already exist.
     */
    override fun initialize(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        multicamService = divaEngine.multicamService
        settingsService = divaEngine.settingsService
        pitchService = divaEngine.pitchService
        analyticService = divaEngine.analyticService
        stringResolverService = divaEngine.stringResolverService

        controlsTitle.text = StringBuilder().run {
            append("${multicamService.multicamPbpCurrent?.gameTime} ")
            append("${multicamService.multicamPbpCurrent?.text}")
        }

        controlsCamTitle.text = Misc.getVideoCamId(videoDataService.videoData, vocabularyService)

        // it.second is the new video data; the pitch service, the camera title and the 360 icon
        // all follow it.
        videoDataService.videoDataChange.subscribeCompletion(this) {
            pitchService?.currentVideoId = it.second.videoId
            controlsCamTitle.text = Misc.getVideoCamId(it.second, vocabularyService)
            iconVisibility()
        }

        // Taps bring back the controls only while the pitch view is hidden and no recent pinch has
        // set touchInhibition.
        layerPlayer.onTapListener = {
            if (pitchService?.visible != true && !touchInhibition) {
                layerControls.show()
            }
        }

        layerBackground.setOnClickListener {
            if (pitchService?.visible != true && !touchInhibition) layerControls.show()
        }

        controlsClose.setOnClickListener { activityService.triggerBackPressed() }

        vrLayer?.setOnClickListener {
            analyticService?.track360VrInteraction(true)
            uiService.vrButtonInteracted.trigger(true)
        }

        // The control-bar-open event is not tracked on start while the pitch view covers the
        // screen.
        activityService.onStart.subscribe(this) {
            if (pitchService?.visible == true) return@subscribe
            analyticService?.trackControlbarOpen()
        }

        layerControls.showControlsViewLoaded().subscribe(this) {
            analyticService?.trackControlbarOpen() }

        layerControls.hideControlsViewLoaded().subscribe(this) {
            analyticService?.trackControlbarClose() }

        mDetector = GestureDetectorCompat(context, object : GestureDetectorListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Ignores flings whose start point is below the seek bar wrapper's top, so drags
                // near the seek bars don't switch cameras.
                if(e1.y > seekBarsWrapper.y) return false
                if(pitchService?.visible == true) return false

                val is360Enabled = videoDataService.videoData?.is360?:false
                val controlsVisible = layerControls.getVisibilityState() != BaseControlsView.VisibilityState.DISAPPEARED
                // 360 videos only allow swiping while the controls are shown
                if (is360Enabled && !controlsVisible) {
                    return false
                }

                // A fast leftward fling that is more horizontal than vertical selects the next
                // page. For example, velocityX -900 and velocityY 200 moves from page 1 to 2. A
                // rightward one selects the previous page.
                if (velocityX < -FLING_VELOCITY_THRESHOLD && Math.abs(velocityY) < Math.abs(velocityX)) {
                    multicamPagerSelectPage(uiService.multicamPagerSelected + 1)
                }

                if (velocityX > FLING_VELOCITY_THRESHOLD && Math.abs(velocityY) < Math.abs(velocityX)) {
                    multicamPagerSelectPage(uiService.multicamPagerSelected - 1)
                }

                // Reads the selected page after any change. The swipe analytics below are sent for
                // every fling that passes the checks above, even when its speed was too low to
                // change the page.
                val currentVideoData = multicamService.videoDatas[uiService.multicamPagerSelected] as VideoDataModel

                multicamService.multicamPbpCurrent?.let {
                    analyticService?.trackMulticamSwipeNavigation(it.type, multicamService.is360Enabled && PlayByPlayPbpComUtils.isMulticam360(it, settingsService?.settingData?.video?.videoPlatformsPriority?: emptyList()), currentVideoData.videoId ?: "")
                }
                // Returning false leaves the event unconsumed.
                return false
            }
        })

        loadPitchViewButton()
        disposables += divaEngine.pitchService.dataChange.subscribe(this) { loadPitchViewButton() }

        // Showing the pitch view hides the controls. Hiding it shows them again only when playback
        // is paused.
        disposables += pitchService?.visibleChange?.subscribe(this) { visible ->
            if (visible == true) layerControls.hide()
            else {
                if (divaEngine.mediaPlayerService.state == State.PAUSED) layerControls.show()
            }
        }

        // Entering zoom mode lets the layout reach into the display cutout and past the screen
        // limits, and saves the old values in uiService.zoomMode. Leaving zoom mode puts those
        // saved values back.
        disposables += uiService.zoomMode.activeChange.subscribe(this) { active ->
            if (active) {
                // The cutout mode attribute exists only from API 28 (P), so older devices change
                // the window flags alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    // Temporarily saves layout in display cutout mode and sets it to short edges
                    uiService.zoomMode.layoutCutoutMode = ((context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode)
                    (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                // Temporarily saves window flags and lets the layout extend beyond the screen
                uiService.zoomMode.windowFlagsOld = ((context as? Activity)?.window?.attributes?.flags)
                (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                // When leaving zoom mode, setFlags uses FLAG_LAYOUT_NO_LIMITS as its mask, so only
                // that bit is restored from the saved flags and other flags are left as they are.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    // restores layout in display cutout mode
                    uiService.zoomMode.layoutCutoutMode?.let {
                        (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = it.toInt()
                    }
                }
                // restores window flags.
                uiService.zoomMode.windowFlagsOld?.let {
                    (context as? Activity)?.window?.setFlags(it.toInt(), WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
            }
        }

        // Zoom is decided once, when the pinch ends, by comparing the finger span at that point
        // with the span at the start. onScale only keeps the gesture going.
        scaleDetectorCustom = ScaleGestureDetector(context, object: ScaleGestureDetector.OnScaleGestureListener {
            // Finger span in pixels when the current pinch began; set in onScaleBegin.
            var spanInitial: Float = 0f

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                if (detector != null) { spanInitial = detector.currentSpan }
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                if (detector != null) {
                    val span = detector.currentSpan
                    val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    val isFullscreen = engine?.uiService?.playerSize?.isFullscreen() == true

                    val is360Enabled = videoDataService.videoData?.is360 == true
                    val isTabletOverlayActive = this@MulticamView.uiService.tabletOverlayActive

                    // Pinch zoom works only in fullscreen landscape, for non-360 video, and while
                    // no tablet overlay is shown.
                    val canScaleGesture = isFullscreen && isLandscape && !is360Enabled && !isTabletOverlayActive

                    // "PINCH TO ZOOM IN" EVENT.
                    if ((span - spanInitial > 10) && canScaleGesture) {
                        val wasZoomModeActive: Boolean? = engine?.uiService?.zoomMode?.active
                        // Enter and exit are tracked only on a real state change, not when a pinch
                        // repeats the current state.
                        if (wasZoomModeActive == false) { engine?.analyticService?.trackEnterZoomMode() }

                        engine?.uiService?.zoomMode?.active = true
                    }

                    // "PINCH TO ZOOM OUT" EVENT.
                    if ((span - spanInitial < -10) && canScaleGesture) {
                        val wasZoomModeActive: Boolean? = engine?.uiService?.zoomMode?.active
                        if (wasZoomModeActive == true) { engine?.analyticService?.trackExitZoomMode() }

                        engine?.uiService?.zoomMode?.active = false
                    }
                }
            }

            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                return true
            }
        })

        zoomInitialize(divaEngine)
    }

    @SuppressLint("WrongConstant")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Multi-finger events go only to the scale detector. Single-finger events reach the fling
        // detector only if touchInhibition is clear. Every event is still passed to super, so
        // child views receive it.
        if(ev.pointerCount > 1){
            scaleDetectorCustom?.onTouchEvent(ev)
            // Multi-touch restarts the inhibition of single-touch gestures
            touchInhibition = false
            // Each assignment of true restarts the 500 ms timer, so inhibition lasts until 500 ms
            // after the last multi-finger event.
            touchInhibition = true
        }else if(!touchInhibition){
            mDetector?.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)

    }

    /**
     * Indices outside 0..total-1 are ignored. With 3 pages, page 3 or -1 leaves the selection
     * unchanged, and with 0 pages the range is empty, so nothing is ever selected.
     */
    fun multicamPagerSelectPage(page: Int) {
        val pageCount = uiService.multicamPagerTotal - 1

        if (page in 0..pageCount) uiService.multicamPagerSelected = page
    }

    /**
     * Showing the VR layer hides the controls, and hiding it shows them again.
     */
    fun setVRLayout(context: Context, enabled: Boolean) {
        layerPlayer ?: return

        if (enabled) {
            vrLayer?.visibility = View.VISIBLE
            layerControls.hide()
        }
        else {
            vrLayer?.visibility = View.GONE
            layerControls.show()
        }
    }

    // Once set, resets itself to false after 500 ms
    var touchInhibition: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            touchInhibitionHandler.main.removeCallbacksAndMessages(null)
            // Posts the reset on touchInhibitionHandler's main handler; the assignment above first
            // drops any reset still pending, so only the most recent one remains.
            touchInhibitionHandler.main.postDelayed( { touchInhibition = false }, 500)
        }
    }

    /**
     * Removes the subscriptions and listeners registered with this view and drops the fling
     * detector before the base class disposes. Without this, event sources could keep calling into
     * a detached view.
     */
    override fun dispose() {
        videoDataService.videoDataChange.unsubscribe(this)
        settingsService?.settingsLoaded()?.unsubscribe(this)
        layerControls.showControlsViewLoaded().unsubscribe(this)
        layerControls.hideControlsViewLoaded().unsubscribe(this)
        activityService.onStart.unsubscribe(this)
        layerPlayer.onTapListener = null
        layerBackground.setOnClickListener(null)
        controlsClose.setOnClickListener(null)
        vrLayer?.setOnClickListener(null)
        mDetector = null
        super.dispose()
    }
}
