/*
 * Keeps one saved copy of the decor view's UI flags between enter and exit. The first enter saves
 * them, later enters keep that first save, and exit restores and clears it so the next enter saves
 * anew.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.view.View
import android.view.WindowManager

/** Hides the status and navigation bars of [activity] on enter, and puts them back on exit. */
class FullScreenMode {
    var activity: Activity? = null
    private var savedUiVisibility: Int? = null

    fun enter() {
        // With no activity set, both enter and exit do nothing.
        val window = activity?.window ?: return
        if (savedUiVisibility == null) savedUiVisibility = window.decorView.systemUiVisibility
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Immersive sticky lets bars that were swiped in hide again by themselves.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun exit() {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        savedUiVisibility?.also { window.decorView.systemUiVisibility = it }
        savedUiVisibility = null
    }
}
