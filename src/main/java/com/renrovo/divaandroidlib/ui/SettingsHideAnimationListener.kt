/*
 * At the end of a settings animation whose target state is hidden, removes the view from layout
 * and sets its alpha back to 0.88; for a visible target it does nothing.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/*
        ANIMATION LISTENER
 */

class SettingsHideAnimationListener(private val visible: Boolean, private val settingsView: SettingsView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!visible) {
            settingsView.visibility = View.GONE
            settingsView.alpha = 0.88f
        }
    }
}
