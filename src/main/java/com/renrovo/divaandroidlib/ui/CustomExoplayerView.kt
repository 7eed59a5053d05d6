/*
 * Shows the player's video on one of two surfaces: a plain SurfaceView for flat video, or a
 * GLSurfaceView handed to mVRLibrary for 360 video. inflateLayout builds an aspect-ratio frame and
 * a 1x1 placeholder surface. initialize then builds mVRLibrary, puts both surfaces in the frame
 * and subscribes to engine events, most of which call update. update picks the surface through
 * updateVideoOutput, shows or hides the VR loading label and sets the resize mode and mVRLibrary
 * modes. inflateLayout must run before initialize, and initialize before any update call, because
 * contentFrame and mVRLibrary are lateinit.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat

import com.asha.vrlib.a
import com.asha.vrlib.b
import com.asha.vrlib.k_2
import com.asha.vrlib.m.h_2
import com.asha.vrlib.m.j_2
import com.asha.vrlib.m.n
import com.asha.vrlib.o.i.e_2
import com.renrovo.android.exoplayer2.ui.AspectRatioFrameLayout
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.DivaDefaultTrackSelector
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

class CustomExoplayerView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet?=null, defStyleAttr: Int = 0):UIView(context, attrs, defStyleAttr){
    private lateinit var contentFrame: AspectRatioFrameLayout
    /**
     * A 1x1 surface bound to the player whenever neither visible surface should receive video:
     * when drawing is not safe, and in 360 mode, where video goes to the raw surface instead.
     */
    private lateinit var surfaceViewNull: SurfaceView
    private val surfaceView = SurfaceView(context)
    private val glSurfaceView = GLSurfaceView(context)
    /**
     * The surface last bound to the player, so updateVideoOutput rebinds only when the wanted
     * surface changes; null means nothing is bound.
     */
    private var currentView: SurfaceView? = null
    /**
     * Raw surface from SurfaceReadyCallback; until it arrives, 360 video cannot be bound.
     */
    private var surface: Surface? = null
    /**
     * Cached translation shown by loadingShow; refreshed when vocabulary data loads.
     */
    private var vrLoadingLabel: String? = null
    var onTapListener: (() -> Unit)? = null
    lateinit var mVRLibrary: k_2
    var surfaceReadyCallback: SurfaceReadyCallback? = null
    /**
     * onSingleTapUp returns false, so the tap is reported to onTapListener without being consumed.
     */
    private var gestureDetectorCompat: GestureDetectorCompat? = GestureDetectorCompat(context,object: GestureDetectorListener(){
        override fun onSingleTapUp(motionEvent: MotionEvent?): Boolean {
            onTapListener?.invoke()
            return false
        }
    })

    /**********************************/
    /************* OVERRIDE ***********/
    /**********************************/
    /**
     * creates the inner layout of the current class
     * @param context context about the UI feature
     */
    override fun inflateLayout(context: Context) {
        val id = View.generateViewId()
        contentFrame = AspectRatioFrameLayout(context)
        contentFrame.setId(id)
        contentFrame.setAspectRatio(16f / 9) // Default aspect ratio
        contentFrame.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        // Index 0 puts the frame behind any children the layout already has.
        addView(contentFrame, 0)

        val idNull = View.generateViewId()
        surfaceViewNull = SurfaceView(context)
        surfaceViewNull.setId(idNull)
        surfaceViewNull.layoutParams = ConstraintLayout.LayoutParams(1, 1)
        // Also added at index 0, so it sits below contentFrame in drawing order.
        addView(surfaceViewNull, 0)


        /*************ACTIVATE CONSTRAINTS****************/
        val constraint = androidx.constraintlayout.widget.ConstraintSet()
        // Cloning first copies the constraints of the existing children, so applyTo keeps them
        // while adding the new ones.
        constraint.clone(this)
        constraint.connect(id, 6, 0, 6)
        constraint.connect(id, 7, 0, 7)
        constraint.connect(id, 3, 0, 3)
        constraint.connect(id, 4, 0, 4)
        constraint.constrainDefaultWidth(id, 0)
        constraint.constrainDefaultHeight(id, 0)


        // The placeholder gets only two connections to the parent, because it is 1x1 and only
        // needs a position.
        constraint.connect(idNull, 3, 0, 3)
        constraint.connect(idNull, 2, 0, 2)
        constraint.applyTo(this)
    }

    override fun initialize(divaEngine: DivaEngine) {
        // Both surfaces are set as media overlays so they draw above the window surface.
        surfaceView.isDrawingCacheEnabled = true
        glSurfaceView.setZOrderMediaOverlay(true)
        surfaceView.setZOrderMediaOverlay(true)
        surfaceReadyCallback = SurfaceReadyCallback()
        // Back-reference that lets the callback store the surface and rebind output; dispose
        // clears it.
        surfaceReadyCallback?.view = this
        // Built here and not at field creation because it takes the callback and directoryFactory.
        // It must exist before the first update, which calls into it.
        mVRLibrary = k_2.d(context.applicationContext)
                .a(101)
                .b(3)
                .a(surfaceReadyCallback)
                .a(h_2()
                        .c(1f).b(8f).a(0.1f))
                .a(false)
                .a(directoryFactory)
                .a(com.asha.vrlib.m.a().a(false).a(0.95f))

                .a(glSurfaceView)

        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER)
        // Both surfaces share the same full-frame centred params; updateVideoOutput hides the one
        // not in use.
        contentFrame.addView(surfaceView,layoutParams)
        contentFrame.addView(glSurfaceView,layoutParams)
        // Binds output once right away, so the view is correct before any event fires.
        update(false) // firstly call internally the function "updateVideoOutput", the "vrMode"
        // Rebuilds only when needToUpdate360 reports a 360-relevant change between the two values
        // in the pair.
        divaEngine.videoDataService.videoDataChange.subscribe(this) { x->
            if (x.second.needToUpdate360(x.first))
                update(false)
        }
        divaEngine.uiService.vrModeChanged.subscribe(this) { x->
            update(false)
        }
        disposables += divaEngine.advService.isAdPhaseChange.subscribe { x->
            update(false)
        }
        disposables += divaEngine.uiService.zoomMode.activeChange.subscribe { x ->
            update(false)
        }
        disposables += divaEngine.activityService.onPause.subscribe(this) { x->
            mVRLibrary.b(divaEngine.activityService.applicationContext)
        }
        disposables+=divaEngine.activityService.onResume.subscribe(this) { x->
            val context = divaEngine.activityService.applicationContext
            // Without an application context the resume step is skipped, including the touchDelta
            // restore.
            if (context==null)  return@subscribe
            // Restores the touchDelta saved by the playerSizeChange handler, then clears it so it
            // is applied only once.
            if (divaEngine.uiService.touchDelta != null){
                mVRLibrary.touchDelta = divaEngine.uiService.touchDelta
                divaEngine.uiService.touchDelta = null
            }
            mVRLibrary.c(divaEngine.activityService.applicationContext);
        }
        disposables += divaEngine.activityService.onConfigurationChanged.subscribe(this) { x->
            mVRLibrary.a(divaEngine.activityService.applicationContext);

        }

        // Saves mVRLibrary's current touchDelta so the onResume handler can hand it back.
        divaEngine.uiService.playerSizeChange.subscribe(this) { x ->
            divaEngine.uiService.touchDelta = this.mVRLibrary.touchDelta
        }


        disposables+=divaEngine.multicamService.multicamModeChanged.subscribe(this) { x ->
            update(false)
        }
        // Passes true so update skips updateVideoOutput and only refreshes loading and modes.
        divaEngine.mediaPlayerService.stateChanged.subscribe(this) { x ->
            update(true)
        }

        divaEngine.mediaPlayerService.safeToDraw().subscribe(this) {x ->
            update(false)
        }
        // Read now and again on every vocabulary load, so loadingShow uses the latest translation.
        vrLoadingLabel = divaEngine.vocabularyService.vocabularyData?.getTranslation("diva_vr_start_video_loading")
        divaEngine.vocabularyService.dataLoaded().subscribe(this) {x ->
            vrLoadingLabel = divaEngine.vocabularyService.vocabularyData?.getTranslation("diva_vr_start_video_loading")

        }
    }

    override fun dispose() {
        // Cleared even when engine is null; everything else is torn down only when an engine is
        // attached.
        currentView = null
        engine?.let {
            loadingHide()
            surfaceReadyCallback?.view = null
            surfaceReadyCallback = null
            removeView(contentFrame)
            removeAllViews()
            contentFrame.removeAllViews()
            surface = null
            onTapListener = null
            gestureDetectorCompat = null
            // Detaches both the raw surface and the surface view, so the player stops rendering
            // into views being removed.
            it.mediaPlayerService.basicPlayer.player.setVideoSurface(null)
            it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(null)
            it.mediaPlayerService.safeToDraw().unsubscribe(this)
            it.mediaPlayerService.stateChanged.unsubscribe(this)
            it.uiService.playerSizeChange.unsubscribe(this)
            it.uiService.vrModeChanged.unsubscribe(this)
            it.vocabularyService.dataLoaded().unsubscribe(this)
            // mVRLibrary.a() is deferred to activity destroy; the handler unsubscribes itself, so
            // it runs once.
            it.activityService.onDestroy.subscribe(this){ _ ->
                mVRLibrary.a()
                it.activityService.onDestroy.unsubscribe(this)
            }
            it.videoDataService.videoDataChange.unsubscribe(this)
            // Called only inside the engine block, after all unsubscribes.
            super.dispose()
        }
    }


    /**********************************/
    /************* METHODS ************/
    /**********************************/
    fun setResizeMode(value: Int){
        contentFrame.resizeMode = value
    }

    fun getCurrentFrameScreen(): Bitmap? {
        engine?.let {
            return if (!useSurfaceView(it.videoDataService,it.settingsService))
                null
            else
                null
        }
        return null
    }

    fun loadingHide() {
        // The tag matches the one loadingShow sets on its entity, so only that label is found and
        // removed.
        val holder = mVRLibrary.a("tag-md-text-view")
        if (holder != null)
            mVRLibrary.b(holder)
    }

    fun loadingShow() {
        // Returns early if the label already exists, so repeated buffering events never add it
        // twice.
        val holder = mVRLibrary.a("tag-md-text-view")
        if (holder != null)
            return
        // The context must be an Activity, or this cast throws.
        val textView = TextView((context as Activity))
        textView.setBackgroundColor(Color.TRANSPARENT)
        textView.setTextColor(Color.WHITE)
        textView.text = vrLoadingLabel
        // UNSPECIFIED specs give the text's natural size, which becomes the entity's width and
        // height.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val entity = n.a()
                .a(textView, textView.measuredWidth, textView.measuredHeight)
                .a(2f, .5f)
                .a(j_2.c().d(-8f))
                .b("Loading")
                .a("tag-md-text-view")
        val renderable: com.asha.vrlib.o.i.b = e_2(entity)
        renderable.e()

        // The label is prepared with e() before being handed to mVRLibrary.
        mVRLibrary.a(renderable)

    }

    fun loadingRefresh() {
        engine?.let {
            // Cases: vrMode off hides; vrMode on while BUFFERING shows; vrMode on in any other
            // state hides.
            when {
                !it.uiService.vrMode -> loadingHide()
                it.mediaPlayerService.state == State.BUFFERING -> loadingShow()
                else -> loadingHide()
            }
        }
    }

    /**********************************/
    /************* PUBLIC *************/
    /**********************************/
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        engine?.let {
            val trackSelector: DivaDefaultTrackSelector = it.mediaPlayerService.basicPlayer.trackSelector
            super.onLayout(changed, left, top, right, bottom)
            // Skips a zero-sized layout, so the track selector never gets a 0 viewport.
            if (arrayOf(width, height).contains(0)) { return }
            // Skips when either maximum already matches. For example, if a 1920x1080 view gives
            // height 1080 and maxVideoHeight is 1080, the parameters stay as they are.
            if (trackSelector.parameters.maxVideoHeight == height || trackSelector.parameters.maxVideoWidth == width) { return }
            // Rebuilds the selector parameters with the view's current size as the viewport.
            trackSelector.parameters = trackSelector.parameters.withViewportSize(width, height, true)
        }
    }


    fun update(fromTrackSelectionChange: Boolean = false){
        engine?.let {
            // During ads both surfaces are hidden and nothing else runs, including loading refresh
            // and mode changes.
            if (it.advService.isAdPhase){
                surfaceView.visibility = View.GONE
                glSurfaceView.visibility = View.GONE
                return
            }
            // true comes from the player state handler, where surfaces are left as bound.
            if (!fromTrackSelectionChange)
                updateVideoOutput(false)
            loadingRefresh()
            val is360 = it.videoDataService.videoData?.is360 ?: false
            val mode360 = it.videoDataService.videoData?.mode360 ?: VideoDataModel.Mode360.MONOSCOPIC
            val isMultiVideo = it.uiService.playerSize == PlayerSizes.EMBEDDED_MULTIVIDEO
            if (!is360) {
                // Flat video takes the 209 branch and returns before any VR setting.
                mVRLibrary.b(it.activityService.applicationContext, 209)
                val isSmartPhone = Commons.Android.isSmartPhone((context as Activity))
                // Zoom fills only when all hold: not multi-video, zoom active, and a smartphone. A
                // tablet with zoom on still gets FIT.
                if (!isMultiVideo && it.uiService.zoomMode.active && isSmartPhone) {
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                } else {
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                }
                return
            }
            // 201 is used for every 360 layout except UP_DOWN, which takes 213.
            var modeFor360 = 201
            when (mode360) {
                VideoDataModel.Mode360.UP_DOWN -> modeFor360 = 213
                else -> {
                }
            }

            mVRLibrary.b(it.activityService.applicationContext, modeFor360)
            // 360 video zooms to fill the frame unless the player is in multi-video size.
            if (isMultiVideo)
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            else
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            // The call order differs by branch: a(true) comes before the 102 call, while a(false)
            // comes after the 101 call.
            if (it.uiService.vrMode) {
                mVRLibrary.a(true)
                mVRLibrary.a(context, 102)
            } else {
                mVRLibrary.a(context, 101)
                mVRLibrary.a(false)
            }

        }
    }

    /**********************************/
    /************* UTILS **************/
    /**********************************/
    fun updateVideoOutput(force: Boolean = false){
        engine?.let {
            // When drawing is not safe, the raw surface is cleared and the placeholder is bound.
            // currentView is reset so the next safe call always rebinds.
            if (!it.mediaPlayerService.safeToDraw){
                it.mediaPlayerService.basicPlayer.player.setVideoSurface(null)
                it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceViewNull)
                currentView = null
                return
            }
            val is360 = it.videoDataService.videoData?.is360 ?: false
            val newView = if (is360) glSurfaceView else surfaceView
            // force makes it rebind even when the surface is unchanged, as after a new raw surface
            // arrives.
            if (currentView != newView || force) {
                if (is360) {
                    surfaceView.visibility = View.GONE
                    // Without a surface, currentView still becomes glSurfaceView. Binding then
                    // waits for SurfaceReadyCallback, which forces a rebind.
                    if (surface != null) {
                        // The placeholder view is bound before the raw surface is set, so video
                        // goes to the raw surface.
                        it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceViewNull)
                        it.mediaPlayerService.basicPlayer.player.setVideoSurface(surface)
                    }
                } else {
                    glSurfaceView.visibility = View.GONE
                    // The raw surface is cleared before surfaceView is bound, so only one output
                    // is attached.
                    it.mediaPlayerService.basicPlayer.player.setVideoSurface(null)
                    it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceView)
                }
                currentView = newView
            }
            // Visible only outside both ads and multicam. If both are active, the surface is
            // hidden at once and hidden again after 500 ms.
            if (!it.advService.isAdPhase && !it.multicamService.multicamMode) {
                newView.visibility = View.VISIBLE
            } else {
                // hidden at once during ads, after a delay in multicam mode
                if (it.advService.isAdPhase)
                    newView.visibility = View.GONE
                if (it.multicamService.multicamMode)
                    postDelayed(object : Runnable {
                        override fun run() {
                            newView.visibility = View.GONE
                        }
                    }, 500)
            }
        }
    }

    /**********************************/
    /********* INTERNAL CLASSES *******/
    /**********************************/
    class SurfaceReadyCallback : k_2.k_3 {
        var view: CustomExoplayerView? = null
        override fun onSurfaceReady(surface: Surface?) {
            view?.let {
                // Stored synchronously on the calling thread, so the posted rebind reads the new
                // surface.
                it.surface = surface
            }
            // Posted to the main handler, where view is checked again because dispose may have
            // cleared it.
            DivaHandlers.main.post {
                view?.let {
                    it.updateVideoOutput(true)
                }
            }
        }
    }


    /**********************************/
    /************** STATIC ************/
    /**********************************/
    companion object {
        /**
         * Elvis binds tighter than ||, so this is (is360 or false) || (androidForceSurfaceView or
         * false); missing data counts as false.
         */
        fun useSurfaceView(videoDataService: VideoDataService, settingsService: SettingsService): Boolean =
        videoDataService.videoData?.is360 ?: false || settingsService.settingData?.video?.let { it.androidForceSurfaceView } ?: false
    }



    /**********************************/
    /******* GESTURE DETECTOR *********/
    /**********************************/
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The detector's result is ignored and the event always reaches the children.
        gestureDetectorCompat?.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
    /**********************************/
    /*************CallBacks************/
    /**********************************/
    internal var directoryFactory:b = object:b(){
        override fun createDirector(type: Int): a {
            // Ignores type and returns the same director, built with 90f, for every value.
            return a.n().a(90f).a()
        }
    }
}
