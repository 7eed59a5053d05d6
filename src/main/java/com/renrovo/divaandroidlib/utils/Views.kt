/*
 * Shows and hides views instantly or by fading, sliding or tinting their background. Plain show
 * and hide set alpha and, unless animate is true, visibility. The Animation variants drive
 * ViewPropertyAnimator or ObjectAnimator, some posting through DivaHandlers.main. The slide
 * methods finish a hide by setting GONE and restoring alpha, so a later instant show is visible.
 */
package com.renrovo.divaandroidlib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View

object Views {

    @JvmStatic
    fun show(view: View?, animate: Boolean = false) {
        // With animate true only alpha is set and visibility is left alone, so a GONE view stays
        // hidden until the caller changes it.
        view ?: return
        view.alpha = 1f
        if (!animate) {
            view.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun hide(view: View?, animate: Boolean = false) {
        view ?: return
        view.alpha = 0f
        if (!animate) {
            view.visibility = View.GONE
        }
    }

    object Animation {
        @JvmStatic
        fun show(view: View?, duration: Long = 400, body: ()->Unit) {
            view ?: return
            // The animation starts on its own, and body runs only if the fade ends normally.
            view.animate().alpha(1f).setDuration(duration).withEndAction {
                body()
            }
        }

        @JvmStatic
        fun show(view: View?, duration: Long = 400) {
            view ?: return
            // Only alpha is animated and visibility is untouched, so fading in a GONE view shows
            // nothing.
            DivaHandlers.main.post({
            view.animate().alpha(1f).setDuration(duration)
            })
        }

        @JvmStatic
        @Throws(Exception::class)
        fun hide(view: View?, duration: Long = 100, body: ()->Unit) {
            view ?: return
            view.animate().alpha(0f).setDuration(duration).withEndAction {
                body()
            }
        }

        @JvmStatic
        fun hide(view: View?, duration: Long = 100) {
            view ?: return
            // Fading out leaves visibility as is, so the view still takes its layout space.
            DivaHandlers.main.post({
            view.animate().alpha(0f).setDuration(duration)
            })
        }

        /**
         * Anything that is not a View is ignored. The target is newColor passed through
         * Misc.getColorWithAlpha with 0.8f. With repeat set, one REVERSE repeat runs, so at
         * duration 300 the color reaches the target in 300 ms and returns to oldColor over 300
         * more.
         */
        @JvmStatic
        fun colors(o: Any?, oldColor: Int, newColor: Int, duration: Long, repeat: Boolean = false) {
            if (o is View) {
                 val backgroundColorAnimator = ObjectAnimator.ofObject(o, "backgroundColor", ArgbEvaluator(), oldColor, Misc.getColorWithAlpha(
                      newColor, 0.8f))
                 if (repeat) {
                     backgroundColorAnimator.repeatCount = 1
                     backgroundColorAnimator.repeatMode = ValueAnimator.REVERSE
                 }
                 backgroundColorAnimator.duration = duration
                 backgroundColorAnimator.start()
             }
         }


        /**
         * With intro false, alpha is set to 0.88 and visibility to VISIBLE or GONE, with no
         * animation. With intro true on an 1800 px tall screen, motionAmount is 600. Showing then
         * starts 600 px right at alpha 0 and slides to 0 while fading to 0.88. Hiding slides 600
         * px right while fading to 0. Without resources the height falls back to 600, giving 200.
         */
        @JvmStatic
        fun visibilitySlideLeftAndRight(context: Context, o: Any?, visible: Boolean, intro: Boolean, duration: Long = 200) {
            if (o is View) {
                val alphaTarget = 0.88f
                if (intro) {
                    o.alpha = if (visible) 0f else alphaTarget
                    if (visible)
                        o.visibility = View.VISIBLE

                    var motionAmount = (context.resources?.displayMetrics?.heightPixels
                            ?: 600) / 3

                    if (visible)
                        o.translationX = motionAmount.toFloat()

                    DivaHandlers.main.post {
                        o.animate()
                                .translationX(if (visible) 0f else motionAmount.toFloat())
                                .alpha(if (visible) alphaTarget else 0f)
                                .setDuration(duration)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        // Restoring alpha after GONE keeps a later non-animated
                                        // show at the target rather than invisible.
                                        if (!visible) {
                                            o.visibility = View.GONE
                                            o.alpha = alphaTarget
                                        }
                                    }
                                })
                    }
                }
                else {
                    o.alpha = alphaTarget
                    o.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Same as the left-and-right version but along Y, and the animation starts directly rather
         * than through DivaHandlers.main.
         */
        @JvmStatic
        fun visibilitySlideUpAndDown(context: Context, o: Any?, visible: Boolean, intro: Boolean, duration: Long = 200) {
            if (o is View) {
                val alphaTarget = 0.88f
                if (intro) {
                    o.alpha = if (visible) 0f else alphaTarget
                    if (visible)
                        o.visibility = View.VISIBLE

                    var motionAmount = (context.resources?.displayMetrics?.heightPixels ?: 600) / 3

                    if (visible)
                        o.translationY = motionAmount.toFloat()

                    o.animate()
                            .translationY(if (visible) 0f else motionAmount.toFloat())
                            .alpha(if (visible) alphaTarget else 0f)
                            .setDuration(duration)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    if (!visible) {
                                        o.visibility = View.GONE
                                        o.alpha = alphaTarget
                                    }
                                }
                            })
                }
                else {
                    o.alpha = alphaTarget
                    o.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
