/*
 * Runs the show and hide cycle of an overlay of playback controls. Player state, errors, ads and
 * UI-service events call show(), hide() or scheduleHide(), and touches keep the controls up.
 * Visibility moves through APPEARING, APPEARED, DISAPPEARING and DISAPPEARED around alpha fades.
 * There is at most one pending hide runnable, and canAutoHide decides when it fires. initialize
 * must run first, since it sets the lateinit services and the gesture detector that scheduleHide
 * checks.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

open class BaseControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    companion object {
        const val ALPHA_IN_ANIMATION_DURATION = 300
        const val ALPHA_OUT_ANIMATION_DURATION = 600
        /**
         * This is shared through the companion object, so changeTimeHide on one view changes the
         * delay for every instance. That includes the TV value of 5000 set in initialize.
         */
        var TIME_DELTA_HIDE = 3000
    }

    interface OnVisibilityChangeListener {
        fun onVisibilityChange(visible: Boolean)
    }

    enum class VisibilityState {
        APPEARING,
        APPEARED,
        DISAPPEARING,
        DISAPPEARED
    }

    /**
     * This stays null until show, hide or hideWithoutAnimation first runs. show and hide read the
     * raw field, so a null state takes their animated path.
     */
    private var visibilityState: VisibilityState? = null

    /** Falls back to the view visibility while no animation state has been set yet */
    fun getVisibilityState(): VisibilityState {
        return if (visibilityState != null) {
            visibilityState!!
        } else {
            if (visibility == View.VISIBLE) VisibilityState.APPEARED else VisibilityState.DISAPPEARED
        }
    }

    private lateinit var activityService: ActivityService
    private var mediaPlayerService: MediaPlayerService? = null
    private lateinit var chromecastService: ChromecastService
    private var scheduledHide: Runnable? = null
    /**
     * Set when a fade-out is canceled, so the following onAnimationEnd skips making the view GONE;
     * it is cleared there.
     */
    private var hideCanceled = false
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * True from the start of dispatchTouchEvent until this view's onTouchEvent or an ACTION_UP
     * clears it. While it is true, auto-hide is blocked.
     */
    private var touchHandled = false
    private var onVisibilityChangeListener: OnVisibilityChangeListener? = null

    private lateinit var showControlsViewHandler: Event0
    fun showControlsViewLoaded(): Event<Unit> = showControlsViewHandler

    private lateinit var hideControlsViewHandler: Event0
    fun hideControlsViewLoaded(): Event0 = hideControlsViewHandler

    private lateinit var errorService: ErrorService
    private lateinit var uiService: UIService
    private var analyticService : AnalyticService? = null
    private var recommendationService: RecommendationService? = null

    private fun onMediaPlayerStateChanged() {
        mediaPlayerService?.also { mediaPlayerService ->
            val state = mediaPlayerService.state
            // With no active error, an open multistream hides the controls. The switch below may
            // show them again when the player is paused, stopped or buffering.
            if (errorService.error == null) {
                if (uiService.multistreamIsOpen) {
                    hide()
                }
            }
            when (state) {
                State.PAUSED, State.STOPPED, State.BUFFERING -> {
                    if (activityService.canShowControls())
                        show()
                }
                // Playing only starts the countdown; canAutoHide checks PLAYING again when it
                // fires.
                State.PLAYING -> scheduleHide()
                else -> { }
            }
        }
    }

    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        mediaPlayerService = divaEngine.mediaPlayerService
        chromecastService = divaEngine.chromecastService
        showControlsViewHandler = Event0()
        hideControlsViewHandler = Event0()
        this.errorService = divaEngine.errorService
        this.uiService = divaEngine.uiService
        this.analyticService = divaEngine.analyticService
        this.recommendationService = divaEngine.recommendationService

        // Without a media player, initialization stops here. No subscriptions are made and
        // gestureDetector stays null, which makes scheduleHide return at once.
        val mediaPlayer = mediaPlayerService ?: return

        onMediaPlayerStateChanged()

        mediaPlayer.stateChanged.subscribeCompletion(this) {
            onMediaPlayerStateChanged()
        }

        errorService.onError.subscribe(this) {
            onMediaPlayerStateChanged()
        }

        disposables += divaEngine.daiService.adActiveChange.subscribe {
            if (it) hide()
        }

        disposables += divaEngine.uiService.controlsShowChangeEvent.subscribe(this) {
            // A false value restarts the countdown instead of hiding at once.
            if (it) show() else refreshHide()
        }

        disposables += divaEngine.uiService.controlsInteractionChangeEvent.subscribe(this) {
            if (it == UIService.ControlsInteraction.SHOW) show()
            else if(it == UIService.ControlsInteraction.HIDE) hide()
            else if(it == UIService.ControlsInteraction.SCHEDULE_HIDE) refreshHide()
        }

        gestureDetector = GestureDetectorCompat(context, object : GestureDetectorListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // onTouchEvent clears touchHandled before the detector runs. A tap on this view
                // itself therefore hides the controls, unless the timeline details are open.
                if (touchHandled || uiService.enhancedTimelineDetailsVisibility)
                    return false
                hide()
                return false
            }
        })

        if (Commons.Android.isTv(context)) {
            changeTimeHide(5000)
        }
    }

    /**
     * Auto-hide needs a player. Each when branch names a case that keeps the controls up, such as
     * an alpha below 1 while a fade runs, and only when none matches is true returned.
     */
    protected open fun canAutoHide(): Boolean {
        mediaPlayerService?.also {
            when {
                alpha < 1 -> return false
                it.state != State.PLAYING -> return false
                (chromecastService.connectionState != ChromecastConnectionState.disconnected) -> return false
                uiService.enhancedTimelineDetailsVisibility -> return false
                (recommendationService?.isVisible() == true) -> return false
                touchHandled -> return false
                uiService.tvSeekarFocused -> return false
            }
            return true
        }
        return false
    }

    private fun autoHideIfNeeded() {
        if (canAutoHide()) {
            hide()
        }
    }

    fun changeTimeHide(timeInMillis: Int) {
        // Values of 1000 ms or less are ignored, so changeTimeHide(800) keeps the previous delay.
        if (timeInMillis > 1000) {
            TIME_DELTA_HIDE = timeInMillis
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // If this view's own onTouchEvent runs, it clears the flag. A true value after super means
        // a child took the event, so the controls stay shown with a fresh countdown.
        touchHandled = true
        val ret = super.dispatchTouchEvent(ev)
        if (touchHandled) {
            show()
            refreshHide()
        }
        // Clearing on release lets canAutoHide pass again once the finger is up.
        if (ev.action == MotionEvent.ACTION_UP) {
            touchHandled = false
        }
        return ret
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        touchHandled = false
        gestureDetector?.onTouchEvent(event)
        val visibilityState = getVisibilityState()
        // Consuming events while shown keeps the rest of the gesture, including ACTION_UP for the
        // tap detector, coming to this view.
        return touchHandled || visibilityState == VisibilityState.APPEARING || visibilityState == VisibilityState.APPEARED
    }

    fun refreshHide() {
        scheduleHide()
    }

    fun scheduleHide() {
        if (gestureDetector == null) return
        // Cancels the pending hide before posting a new check, so each call restarts the
        // countdown. With 3000 ms, calls at 0 and 2000 ms give one check at 5000 ms.
        removeCallbacks(scheduledHide)
        scheduledHide = Runnable { autoHideIfNeeded() }
        postDelayed(scheduledHide, TIME_DELTA_HIDE.toLong())
    }

    fun show() {
        // This runs even when the controls are already shown, so each show call extends the
        // visible time.
        refreshHide()
        val isShown = visibilityState == VisibilityState.APPEARING || visibilityState == VisibilityState.APPEARED
        if (isShown) return
        visibilityState = VisibilityState.APPEARING

        visibility = View.VISIBLE
        onVisibilityChangeListener?.onVisibilityChange(true)

        animate().apply {
            val baseAnimator = this
            alpha(1f)
            setDuration(ALPHA_IN_ANIMATION_DURATION.toLong())
            analyticService?.trackControlbarOpen()
            // The event, the analytics and the uiService status change when the fade starts, not
            // when it ends.
            showControlsViewHandler.complete()
            uiService.controlsVisibilityStatus = true

            setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // If hide started meanwhile, the state is no longer APPEARING and must not be
                    // overwritten.
                    if (visibilityState != VisibilityState.APPEARING) return
                    visibilityState = VisibilityState.APPEARED
                    // animate() returns the view's single ViewPropertyAnimator. The listener is
                    // removed so it does not fire for later animations.
                    baseAnimator.setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    Logger.debug("anim canceled")
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    fun hide() {
        if (visibilityState == VisibilityState.DISAPPEARING)
            return

        // An already hidden view skips the fade, but it is forced to GONE again and the listener
        // is notified again.
        if (visibilityState == VisibilityState.DISAPPEARED) {
            hideWithoutAnimation()
            return
        }

        analyticService?.trackControlbarClose()
        visibilityState = VisibilityState.DISAPPEARING

        animate().apply {
            val baseAnimator = this
            alpha(0f)
            setDuration(ALPHA_OUT_ANIMATION_DURATION.toLong())
            hideControlsViewHandler.complete()
            uiService.controlsVisibilityStatus = false
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    baseAnimator.setListener(null)
                    if (hideCanceled) {
                        hideCanceled = false
                    }
                    else {
                        // Only an uninterrupted fade ends GONE; a canceled one leaves the view
                        // VISIBLE at its current alpha.
                        hideWithoutAnimation()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    hideCanceled = true
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    fun hideWithoutAnimation() {
        visibility = View.GONE
        alpha = 0f
        visibilityState = VisibilityState.DISAPPEARED
        onVisibilityChangeListener?.onVisibilityChange(false)
    }

    override fun dispose() {
        // Nulling gestureDetector makes any later scheduleHide call return early.
        removeCallbacks(scheduledHide)
        scheduledHide = null
        gestureDetector = null
        mediaPlayerService?.also {
            it.videoModeChanged()?.also {event -> event.unsubscribe(this)}
        }
        mediaPlayerService?.also {
            it.stateChanged?.also {event -> event.unsubscribe(this)}
        }
        mediaPlayerService = null
        analyticService = null
        recommendationService = null
        errorService.onError.unsubscribe(this)

        onVisibilityChangeListener = null
        showControlsViewHandler.dispose()
        hideControlsViewHandler.dispose()
        super.dispose()
    }
}
