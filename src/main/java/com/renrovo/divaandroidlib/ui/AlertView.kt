/*
 * Displays the current play-by-play alert from the engine's alerts service as a banner that slides
 * down to TOPMARGIN and slides up out of view by its own height. initialize subscribes to alert,
 * orientation, player-size, VR and recommendation events, and most of them lead to refresh.
 * refresh decides whether to show or hide the banner and arms dismissRunnable, which
 * auto-dismisses ordinary alerts after the configured display time. Touches pass through
 * dragDetector, which moves the banner with the finger, and through flingDetector. A swipe up, a
 * fast fling or a click on the open button all end in dismissNow, which hides the banner and then
 * asks the alerts service to invalidate the current alert.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

internal class AlertView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        UIView(context, attrs, defStyleAttr) {

    private val ANIMATION_DURATION = 300L
    /**
     * Mostly horizontal flings are ignored. An upward fling faster than 1500 px/s dismisses the
     * alert, unless dragDetector already dismissed it on this same ACTION_UP. onTouchEvent runs
     * dragDetector first, so that flag is already set and the close is not tracked twice.
     */
    private val flingDetector = GestureDetectorCompat(context, object : GestureDetectorListener() {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (Math.abs(velocityX) > Math.abs(velocityY)) return false
            if (velocityY < -1500 && !dragDetectorDismissed) {
                dismissNow()
                trackAlertCloseClick(engine?.alertsService?.currentPbp)
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    })

    /**
     * This is the y position the banner slides to when shown; nothing in this class reassigns it.
     */
    private var TOPMARGIN: Float = 0f
    /**
     * This starts from highlight mode and then follows recommendation visibility; while it is
     * true, refresh only hides the banner.
     */
    private var isDisabled: Boolean = false
    private var image: ImageView? = null
    private var openButton: View? = null
    private var title: FontTextView? = null
    private var subtitle: FontTextView? = null

    var dragDetectorMotionStart = Pair(0f, 0f)
    var dragDetectorViewInitialPosition = Pair(0f, 0f)
    var dragDetectorIsTap = false
    private var dragDetectorDismissed = false

    /**
     * The invalidation is delayed by ANIMATION_DURATION so the slide-out animation can finish
     * first. When no engine is attached, nothing happens.
     */
    private val dismissRunnable = Runnable {
        val engine = engine
        if (engine != null) {
            hide()
            postDelayed({ engine.alertsService.currentPbpInvalidate() }, ANIMATION_DURATION)
        }
    }

    /**
     * The open button deep-links and switches video, as an alert-back or a normal alert. It
     * dismisses the banner whether or not the current body is an alert.
     */
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.alert, this)
        image = this.findViewById(R.id.alert_play)
        openButton = this.findViewById(R.id.alert_open)
        openButton?.setOnClickListener {
            val engine = engine
            val alert = engine?.alertsService?.currentPbp?.body as? PlayByPlayBodyAlert
            if (alert != null) {
                trackAlertClick(engine?.alertsService?.currentPbp)
                if (PlayByPlayBodyAlert.isAlertBack(alert)) {
                    engine?.deepLinkToAlert(alert)
                    engine?.videoSwitch(VideoSwitchType.AlertBack(alert))
                } else {
                    engine?.deepLinkToAlert(alert)
                    engine?.videoSwitch(VideoSwitchType.Alert(alert))
                }
            }
            dismissNow()
        }
        title = this.findViewById(R.id.alert_title)
        subtitle = this.findViewById(R.id.alert_subtitle)
    }

    /**
     * Orientation changes and VR-overlay events call refresh(true), so the banner jumps straight
     * into place instead of animating.
     */
    override fun initialize(engine: DivaEngine) {
        ViewCompat.setElevation(this, 6f)
        isDisabled = engine.highlightsService.isHighlightMode()
        disposables += engine.alertsService.currentPbpChange.subscribe(this, handler = { (old, new) -> currentPbpChange(old, new) })
        disposables += engine.activityService.onOrientationChanged.subscribe(this, handler = { refresh(true) })
        disposables += engine.uiService.playerSizeChange.subscribe(this, handler = { playerSizeChange() })
        disposables += engine.uiService.vrOverTheTopGone.subscribe(this, handler = { visible -> if (visible) refresh(true) })
        disposables += engine.recommendationService.visibilityChange.subscribe(this, handler = { visible ->
            isDisabled = visible
            if (visible)
                hide()
        })
        refresh()
    }

    /**
     * Leaving fullscreen is reported as a close of whatever alert is current.
     */
    private fun playerSizeChange() {
        val engine = engine
        if (engine != null && !engine.uiService.playerSize.isFullscreen())
            trackAlertClose(engine.alertsService.currentPbp)
    }

    /**
     * The banner is refreshed on every change, but open and close analytics are sent only in
     * fullscreen. A non-null new alert counts as an open; a null one closes the old alert.
     */
    private fun currentPbpChange(oldPbp: PlayByPlay?, newPbp: PlayByPlay?) {
        val engine = engine
        if (engine != null) {
            refresh()
            if (engine.uiService.playerSize.isFullscreen()) {
                if (newPbp != null)
                    trackAlertOpen(newPbp)
                else
                    trackAlertClose(oldPbp)
            }
        }
    }

    /**
     * This does nothing until settings are loaded. It also does nothing for a pbp whose body is
     * not an alert. Each call restarts the auto-dismiss timer, and alert-back alerts get no timer,
     * so they stay until they are dismissed.
     */
    private fun refresh(fast: Boolean = false) {
        val engine = engine
        val pbp = engine?.alertsService?.currentPbp
        val setting = engine?.settingsService?.settingData
        if (setting == null) return
        if (pbp == null || isDisabled) {
            hide()
        } else {
            val alert = pbp.body as? PlayByPlayBodyAlert
            if (alert != null) {
                show(pbp, fast)
                removeCallbacks(dismissRunnable)
                if (!PlayByPlayBodyAlert.isAlertBack(alert))
                    postDelayed(dismissRunnable, setting.settingsAlertsModel.displayTime)
            }
        }
    }

    /**
     * In the embedded windowed size or with a VR overlay, the alert is invalidated instead of
     * shown. The subtitle joins the trimmed game time and the detail: a game time of " 45' " and a
     * detail of "Goal" give "45' Goal", and a blank game time gives just "Goal".
     */
    private fun show(pbp: PlayByPlay, fast: Boolean = false) {
        val alert = pbp.body as? PlayByPlayBodyAlert
        if (alert != null) {
            val engine = engine
            if (engine != null) {
                if (engine.uiService.playerSize == PlayerSizes.EMBEDDED_WINDOWED || engine.uiService.vrOverTheTop) {
                    engine.alertsService.currentPbpInvalidate()
                } else {
                    if (PlayByPlayBodyAlert.isAlertBack(alert))
                        image?.setImageResource(R.drawable.back_alert)
                    else
                        image?.setImageResource(R.drawable.play_alert)
                    if (PlayByPlayBodyAlert.isAlertBack(alert))
                        title?.text = engine.vocabularyService.getTranslation("diva_alert_back")
                    else
                        title?.text = alert.text
                    var gameTime = alert.gameTime!!.trim()
                    if (gameTime.isNotEmpty())
                        gameTime += " "
                    subtitle?.text = gameTime + alert.detail
                    engine.settingsService.settingData?.let {
                        subtitle?.setTextColor(it.customColor.getColor("alertHighlightFg", engine.stringResolverService)!!)
                    }
                    if (fast)
                        y = TOPMARGIN
                    else
                        animate().y(TOPMARGIN).setDuration(ANIMATION_DURATION).start()
                }
            }
        }
    }

    /**
     * The banner moves 3 px past its own height above the top edge. Heights of 10 or less, such as
     * a view not yet laid out, are skipped.
     */
    private fun hide() {
        if (height > 10)
            animate().y(-(height + 3f)).setDuration(ANIMATION_DURATION).start()
    }

    private fun trackAlertOpen(pbp: PlayByPlay?) {
        val engine = engine
        if (engine != null) {
            val alert = pbp?.body as? PlayByPlayBodyAlert
            if (alert != null)
                engine.analyticService.trackAlertOpen(alert.videoId, alert.type)
        }
    }

    private fun trackAlertClose(pbp: PlayByPlay?) {
        val engine = engine
        if (engine != null) {
            val alert = pbp?.body as? PlayByPlayBodyAlert
            if (alert != null)
                engine.analyticService.trackAlertClose(alert.videoId, alert.type)
        }
    }

    /**
     * This reports a close the user caused, by swipe or fling. trackAlertClose covers closes
     * caused by a change of state.
     */
    private fun trackAlertCloseClick(pbp: PlayByPlay?) {
        val alert = pbp?.body as? PlayByPlayBodyAlert ?: return
        val engine = engine ?: return
        engine.analyticService?.trackAlertCloseClick(alert.videoId, alert.type)
    }

    private fun trackAlertClick(pbp: PlayByPlay?) {
        val alert = pbp?.body as? PlayByPlayBodyAlert ?: return
        val engine = engine ?: return
        engine.analyticService?.trackAlertClick(alert.videoId, alert.type)
    }

    /**
     * Callbacks and listeners are dropped before the view references are cleared, so no pending
     * dismissal runs against a disposed view.
     */
    override fun dispose() {
        setOnTouchListener(null)
        removeCallbacks(dismissRunnable)
        engine?.alertsService?.currentPbpChange?.unsubscribe(this)
        engine?.uiService?.playerSizeChange?.unsubscribe(this)
        engine?.uiService?.vrModeChanged?.unsubscribe(this)
        engine?.uiService?.vrOverTheTopGone?.unsubscribe(this)
        openButton?.setOnTouchListener(null)
        openButton?.setOnClickListener(null)
        openButton = null
        title = null
        subtitle = null
        super.dispose()
    }

    /**
     * While the gesture is still a tap, this returns false so the open button receives the click.
     * Once the finger moves more than 5 px, the banner takes the events over for dragging.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        dragDetector(event)
        return !dragDetectorIsTap
    }

    /**
     * This returns true so the rest of the gesture keeps arriving here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dragDetector(event)
        flingDetector.onTouchEvent(event)
        return true
    }

    // Damping curve for downward drags: grows with x and saturates to 1.0 beyond n
    fun smooth(x: Double, n: Double): Double = if (x > n) 1.0 else 2 / n * x / (1 + Math.pow(x / n, 2.0))

    /**
     * Shifts are measured in raw screen coordinates, so moving the view itself does not change the
     * measurement.
     */
    fun dragDetector(event: MotionEvent?) {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                dragDetectorMotionStart = Pair(event.rawX, event.rawY)
                dragDetectorViewInitialPosition = Pair(this.x, this.y)
                dragDetectorIsTap = true
                dragDetectorDismissed = false
            }
            MotionEvent.ACTION_UP -> {
                // This snaps the banner back to TOPMARGIN and re-arms the timer that a move had
                // cancelled; the dismissal check that follows can then slide it out instead.
                refresh()
                val shiftY = event.rawY - dragDetectorMotionStart.second
                // The shift must exceed half the height, using integer division. With a height of
                // 200, an upward drag of 120 px gives -120 < -100, so the alert is dismissed.
                if (!dragDetectorIsTap && shiftY < -(height / 2)) {
                    dragDetectorDismissed = true
                    dismissNow()
                    trackAlertCloseClick(engine?.alertsService?.currentPbp)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val shiftX = event.rawX - dragDetectorMotionStart.first
                var shiftY = event.rawY - dragDetectorMotionStart.second
                if (shiftY > 0)
                    // Downward drags are damped and capped at 125 px. A 250 px drag gives
                    // 2/500·250/(1+0.25) = 0.8, and 0.8·125 = 100 px; any drag of 500 px or more
                    // gives the full 125 px.
                    shiftY = smooth(shiftY.toDouble(), 500.0).toFloat() * 125
                y = dragDetectorViewInitialPosition.second + shiftY
                // Movement of more than 5 px on either axis ends the tap and pauses auto-dismissal
                // for the rest of the drag.
                if (Math.abs(shiftY) > 5 || Math.abs(shiftX) > 5) {
                    dragDetectorIsTap = false
                    removeCallbacks(dismissRunnable)
                }
            }
        }
    }

    /**
     * Cancelling first keeps a pending timed dismissal from running a second time after this
     * immediate one.
     */
    private fun dismissNow() {
        removeCallbacks(dismissRunnable)
        dismissRunnable.run()
    }
}
