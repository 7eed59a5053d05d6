/*
 * Fades itself in or out when desiredState is set. A change to visible fades in over 300 ms and,
 * if autohideTimeout is positive, posts a switch to hidden after that many milliseconds. A change
 * to hidden fades out over 600 ms and then makes the view GONE. Every real state change first
 * clears pending callbacks, so an earlier autohide cannot hide a view shown again.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrovo.divaandroidlib.utils.DivaHandlers

import kotlin.properties.Delegates

class HidableView : UIView {

    enum class State {
        initial,
        visible,
        hidden
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    internal val handlers = DivaHandlers()

    /**
     * Milliseconds before auto-hiding. Zero or less disables it. It is read when the state becomes
     * visible, so a change applies from the next show.
     */
    var autohideTimeout = 0

    var desiredState: State by Delegates.observable(State.initial) {
        _, oldValue, value ->
        if (oldValue == value) return@observable

        handlers.removeCallbacksAndMessages()

        when (value) {
            State.visible -> {
                show()
                if (autohideTimeout > 0)
                    handlers.main.postDelayed({
                        desiredState = State.hidden
                    }, autohideTimeout.toLong())
            }
            State.hidden -> hide()
            else -> {}
        }
    }

    private val listener = object: Animator.AnimatorListener {
        override fun onAnimationEnd(p0: Animator?) {
            // After a fade-out the alpha is 0 and the view becomes GONE. After a fade-in the alpha
            // is 1, so the view stays.
            if (alpha < 0.1)
                visibility = View.GONE
        }

        override fun onAnimationRepeat(p0: Animator?) { }

        override fun onAnimationCancel(p0: Animator?) { }

        override fun onAnimationStart(p0: Animator?) {
            // Makes a GONE view visible again so that a fade-in can be seen.
            visibility = View.VISIBLE
        }
    }

    internal fun hide() {
        animate()
            .setListener(listener)
            .alpha(0f)?.duration = 600
    }

    internal fun show() {
        animate()
            .setListener(listener)
            .alpha(1f)?.duration = 300
    }

    override fun dispose() {
        super.dispose()
        handlers.dispose()
    }
}
