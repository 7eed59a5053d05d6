/*
 * Shows a play/pause button and a loading indicator over a playing ad, and fades those controls in
 * and out. initialize takes its services from the engine and subscribes to ad-state events, and
 * each event calls refresh. refresh first decides between loader and button, then chooses the
 * button icon and whether the controls are shown. Every show() restarts a 3000 ms timer, after
 * which the controls fade out unless a fade is running, the ad is paused or touchHandled is set.
 * visibilityState follows the fade cycle so show and hide do not restart a fade already in
 * progress. The lateinit views are assigned in inflateLayout, so it must run before any method
 * that touches them.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService

class AdvPlayPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    /**
     * Called with true when the controls become visible, before the fade-in runs, and with false
     * from every hideWithoutAnimation call, even when the controls are already hidden.
     */
    interface OnVisibilityChangeListener {
        fun onVisibilityChange(visibility: Boolean)
    }

    /**
     * visibilityState starts as null, which show and hide treat like a hidden state that still
     * needs a fade.
     */
    enum class VisibilityState {
        APPEARING,
        APPEARED,
        DISAPPEARING,
        DISAPPEARED
    }

    companion object {
        /**
         * All three values are milliseconds: the first goes to postDelayed, the other two to
         * setDuration.
         */
        const val TIME_DELTA_HIDE = 3000
        const val ALPHA_IN_ANIMATION_DURATION = 300
        const val ALPHA_OUT_ANIMATION_DURATION = 600
    }

    private var activityService: ActivityService? = null
    private var chromecastService: ChromecastService? = null
    private var settingsService: SettingsService? = null
    private var vocabularyService: VocabularyService? = null
    private var uiService: UIService? = null
    private var advService: ADVService? = null
    /**
     * When true, canAutoHide refuses to hide; adTapped is the only place here that sets it, and it
     * sets it to false.
     */
    private var touchHandled: Boolean = false
    private var visibilityState: VisibilityState? = null
    /**
     * Set when the fade-out is cancelled and cleared in the next onAnimationEnd, so a cancelled
     * fade does not also hide the controls.
     */
    private var hideCanceled: Boolean = false
    /**
     * Kept so scheduleHide can remove the pending runnable before posting a new one, leaving only
     * the latest timer active.
     */
    private var scheduledHide: Runnable? = null
    private var loaderWrapper: View? = null
    private var loadingTextView: TextView? = null
    private var analyticService: AnalyticService? = null
    private lateinit var playPauseButton: ImageButton
    private lateinit var adControls: RelativeLayout
    private var onVisibilityChangeListener: OnVisibilityChangeListener? = null

    /**
     * Completed each time a fade-in starts (show) or a fade-out starts (hide).
     */
    private val showControlsViewHandler = Event0()
    private val hideControlsViewHandler = Event0()

    private fun autoHideIfNeeded() {
        if (canAutoHide()) {
            hide()
        }
    }

    private fun hideLoader() {
        if (loaderWrapper != null) {
            loaderWrapper!!.visibility = View.GONE
        }
        playPauseButton.visibility = View.VISIBLE
    }

    private fun initText() {
        if (loadingTextView != null) {
            loadingTextView!!.text = vocabularyService?.getTranslation("diva_ad_loading_text")
        }
    }

    /**
     * The paused check runs first. The tracking call goes before resume or pause, and a click
     * while the ad is neither paused nor playing does nothing.
     */
    private fun onPlayPauseClick() {
        // ignore taps while the loader is shown
        if (loaderWrapper != null && loaderWrapper!!.visibility == View.VISIBLE) {
            return
        }
        val adIsPlaying = advService?.adIsPlaying ?: false
        if (advService?.adIsPaused ?: false) {
            advService?.trackAdPlayClick()
            advService?.resume()
        } else if (adIsPlaying) {
            advService?.trackAdPauseClick()
            advService?.pause()
        }
    }

    private fun showLoader() {
        playPauseButton.visibility = View.GONE
        if (loaderWrapper != null) {
            loaderWrapper!!.visibility = View.VISIBLE
        }
    }

    /**
     * Trace: hidden or fading in, so show. Fully shown while the cast state is anything but
     * disconnected, including a null chromecastService, so show again, which only restarts the
     * timer. Fully shown with no cast, so try to auto-hide. While fading out, autoHideIfNeeded
     * sees alpha below 1 and does nothing.
     */
    fun adTapped() {
        touchHandled = false
        if (visibilityState != VisibilityState.DISAPPEARING) {
            if (visibilityState != VisibilityState.APPEARED) {
                show()
                return
            }
            if (chromecastService?.connectionState != ChromecastConnectionState.disconnected) {
                show()
                return
            }
        }
        autoHideIfNeeded()
    }

    /**
     * Alpha below 1 means a fade is still running, and a paused ad keeps its play button on
     * screen.
     */
    protected fun canAutoHide(): Boolean {
        if (adControls.alpha < 1f) {
            return false
        }
        return if (advService?.adIsPaused == true) {
            false
        } else !touchHandled
    }

    /**
     * The vocabulary completion is not in disposables, so it is unsubscribed here. Nulling the
     * services turns later ?. calls into no-ops.
     */
    override fun dispose() {
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        advService = null
        activityService = null
        playPauseButton.setOnClickListener(null)
        uiService = null
        settingsService = null
        advService = null
        vocabularyService = null
        chromecastService = null
        analyticService = null
        activityService = null
        super.dispose()
    }

    /**
     * An already hidden view only has its hidden state reapplied, which also notifies the listener
     * again. Otherwise alpha fades to 0 over 600 ms and the view becomes GONE at the end.
     */
    fun hide() {
        if (visibilityState == VisibilityState.DISAPPEARING) {
            return
        }
        if (visibilityState === VisibilityState.DISAPPEARED) {
            hideWithoutAnimation()
        } else {
            visibilityState = VisibilityState.DISAPPEARING
            val animator = adControls.animate()
            animator.setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // adControls.animate() returns the same animator each time, so the listener is
                    // removed to keep it from firing for a later fade.
                    animator.setListener(null)
                    // a cancelled fade-out leaves the controls as they are
                    if (hideCanceled) {
                        hideCanceled = false
                    } else {
                        hideWithoutAnimation()
                    }
                }

                // Animator calls onAnimationEnd after onAnimationCancel, and that end callback
                // reads this flag.
                override fun onAnimationCancel(animation: Animator) {
                    hideCanceled = true
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
            animator.alpha(0f)?.setDuration(ALPHA_OUT_ANIMATION_DURATION.toLong())
            hideControlsViewHandler.complete()
        }
    }

    /**
     * Resetting alpha to 0 makes the next show fade in from fully transparent.
     */
    fun hideWithoutAnimation() {
        adControls.visibility = View.GONE
        adControls.alpha = 0f
        visibilityState = VisibilityState.DISAPPEARED
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener!!.onVisibilityChange(false)
        }
    }

    override fun inflateLayout(context: Context) {
        // Inflates with getContext() rather than the parameter, attaching the layout to this view.
        View.inflate(getContext(), R.layout.adv_play_pause_view, this)
        playPauseButton = findViewById(R.id.ad_play_pause_button)
        loadingTextView = findViewById(R.id.ad_loader_text)
        loaderWrapper = findViewById(R.id.ad_loader_wrapper)
        adControls = findViewById(R.id.ad_controls)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {
        settingsService = divaEngine.settingsService
        advService = divaEngine.advService
        vocabularyService = divaEngine.vocabularyService
        chromecastService = divaEngine.chromecastService
        analyticService = divaEngine.analyticService
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        // orientationChange runs once right away so the padding fits the current orientation
        // before any change event arrives.
        this.disposables += activityService?.onOrientationChanged?.subscribe(this) { orientationChange() }
        orientationChange()
        // The text is set now and set again once the vocabulary finishes loading, because the
        // translation may not be available yet.
        vocabularyService?.dataLoaded()?.subscribeCompletion(this, {
            initText()
        })
        initText()
        this.disposables += advService?.adIsTapped?.subscribe(this){
            adTapped()
        }
        this.disposables += advService?.isAdPhaseChange?.subscribe(this) { refresh() }
        this.disposables += advService?.isAdLoadingChange?.subscribe(this) { refresh() }
        this.disposables += advService?.adIsPlayingChange?.subscribe(this) { refresh() }
        this.disposables += advService?.adIsInSingleChange?.subscribe(this){ refresh() }
        this.disposables += advService?.adIsPausedChange?.subscribe(this){ refresh() }
        this.disposables += uiService?.videoSwitchEvent?.subscribe(this){
            // On a video switch the paused flag is cleared before refresh, so the button shows the
            // pause state instead of keeping the view up as paused.
            if(it){
                advService?.adIsPaused = false
                this.refresh()
            }
        }
        refresh()

        playPauseButton.setOnClickListener {
            onPlayPauseClick()
        }
    }

    /**
     * While loading, the loader takes the button's place and the controls are shown so it can be
     * seen.
     */
    fun loaderVisibility() {
        if (advService?.isAdLoading ?: false) {
            showLoader()
            show()
        } else {
            hideLoader()
        }
    }

    fun orientationChange() {
        // 7 dp padding in portrait and 15 dp otherwise, which includes a null activityService.
        if (activityService?.currentOrientation === ActivityService.DisplayOrientation.PORTRAIT) {
            val dpToPx = Commons.Math.dpToPx(context, 7)
            playPauseButton.setPadding(dpToPx, dpToPx, dpToPx, dpToPx)
        } else {
            val dpToPx = Commons.Math.dpToPx(context, 15)
            playPauseButton.setPadding(dpToPx, dpToPx, dpToPx, dpToPx)
        }
    }

    fun playPauseVisibility() {
        // Leaves the button alone while loading, since showLoader has hidden it and it must stay
        // hidden.
        if (advService?.isAdLoading == true) {
            return
        }
        val adIsPlaying = advService?.adIsPlaying ?: false
        if (advService?.adIsPaused ?: false) {
            playPauseButton.setImageResource(R.drawable.adv_control_play)
            // The tag records which icon is set: "play" when paused, "pause" when playing.
            playPauseButton.tag = "play"
            show()
        } else if (adIsPlaying) {
            playPauseButton.setImageResource(R.drawable.adv_control_pause)
            playPauseButton.tag = "pause"
            // Playing hides the controls at once, with no fade. Later taps bring them back.
            hideWithoutAnimation()
        }
    }

    fun refresh() {
        // Must run before playPauseVisibility, which relies on the loading check having already
        // been applied.
        loaderVisibility()
        playPauseVisibility()
    }

    fun refreshHide() {
        scheduleHide()
    }

    fun scheduleHide() {
        // Example: show at 0 ms and again at 2000 ms leaves one hide check, at 5000 ms.
        removeCallbacks(scheduledHide)
        scheduledHide = Runnable {
                autoHideIfNeeded()
        }
        postDelayed(scheduledHide, TIME_DELTA_HIDE.toLong())
    }

    fun show() {
        // The hide timer restarts even when the controls are already visible or fading in.
        refreshHide()
        if (visibilityState != VisibilityState.APPEARING && visibilityState !== VisibilityState.APPEARED) {
            visibilityState = VisibilityState.APPEARING
            adControls.visibility = View.VISIBLE
            if (onVisibilityChangeListener != null) {
                onVisibilityChangeListener!!.onVisibilityChange(true)
            }
            val animator = adControls.animate()
            animator.setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    visibilityState = VisibilityState.APPEARED
                    animator.setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            // Alpha fades from its current value to 1 over 300 ms, and the state becomes APPEARED
            // only when the animation ends.
            animator.alpha(1f).setDuration(ALPHA_IN_ANIMATION_DURATION.toLong())
            showControlsViewHandler.complete()
        }
    }

}
