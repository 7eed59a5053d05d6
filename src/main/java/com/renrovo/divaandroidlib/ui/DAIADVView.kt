/*
 * Hosts ad playback: the imacontent container is handed to the engine's daiService, and this view
 * shows while an ad is active. When the ad ends, the container is emptied and the view hides 800
 * ms later. Intercepted touches go to the gesture detector and onUserInteraction, which reveals
 * the play/pause wrapper; that wrapper auto-hides after 3000.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.core.view.GestureDetectorCompat

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

class DAIADVView: UIView {
    /**
     * Triggered from onInterceptTouchEvent with each intercepted event, before children receive
     * it.
     */
    val onUserInteraction: Event<MotionEvent?> = Event<MotionEvent?>()
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    val gestureDetector = GestureDetectorCompat(context, object : GestureDetectorListener() {
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return false
        }
    })

    override fun initialize(engine: DivaEngine) {
        val playPauseWrapper = findViewById<HidableView>(R.id.play_pause_wrapper)
        val adContainer = findViewById<ViewGroup>(R.id.imacontent)
        val handlers = DivaHandlers()
        disposables += handlers

        engine.daiService.containerView = adContainer
        playPauseWrapper.autohideTimeout = 3000
        // Takes the current ad state first, so the view is correct before any change arrives.
        visibility = if(engine.daiService.adActive) VISIBLE else GONE
        disposables += engine.daiService.adActiveChange.subscribe {
            if (engine.daiService.adActive) {
                // Cancels a pending delayed GONE from an earlier ad end, so a new ad is not hidden
                // by it.
                handlers.removeCallbacksAndMessages()
                visibility = VISIBLE
            } else {
                adContainer.removeAllViews()
                // Views are removed at once, but hiding waits 800 ms.
                handlers.main.postDelayed({
                    visibility = GONE
                }, 800)
            }
        }
        disposables += onUserInteraction.subscribe {
            playPauseWrapper.desiredState = HidableView.State.visible
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(ev)
        onUserInteraction.trigger(ev)
        // Touches are only observed here; whether the gesture is intercepted is left to the
        // superclass.
        return super.onInterceptTouchEvent(ev)
    }
}
