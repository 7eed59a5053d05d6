/*
 * Keeps this view inside the display cutout's safe area while the engine's zoom mode is active,
 * and flush with its parent otherwise. On API 28 and up, initialization installs a window-insets
 * listener. That listener rewrites the parent's constraints so the cutout insets become margins.
 * Initialization also calls refresh, which removes those margins, and refresh runs again on each
 * zoom mode change; dispose removes the listener.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.logging.Logger

class SafeAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    override fun inflateLayout(context: Context) {
        super.inflateLayout(context)
    }

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        // Display cutouts are only reported from API 28, so older devices get no listener and stay
        // flush with the parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOnApplyWindowInsetsListener { _, windowInsets ->
                val zoomModeActive = engine?.uiService?.zoomMode?.active == true
                // Outside zoom mode the insets pass through untouched and the current constraints
                // are left as they are.
                if (!zoomModeActive) {
                    return@setOnApplyWindowInsetsListener windowInsets
                }
                windowInsets.displayCutout?.let { cutout ->

                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    val safeRect = Rect(location[0],
                            location[1],
                            location[0] + measuredWidth,
                            location[1] + measuredHeight)

                    val rects = cutout.boundingRects

                    // Pin all four edges to the parent, inset by the cutout's safe area
                    val c = ConstraintSet()
                    // Cloning from and applying to the parent requires the parent to be a
                    // ConstraintLayout and this view to carry an id, otherwise the cast fails.
                    c.clone(parent as ConstraintLayout)
                    // Clears this view's existing anchors so the connections below replace, rather
                    // than add to, earlier ones.
                    c.clear(id, 3)
                    c.clear(id, 4)
                    c.clear(id, 1)
                    c.clear(id, 2)

                    // Each safe inset becomes the margin on its edge, e.g. a top inset of 80 px
                    // places the view's top 80 px below the parent's top.
                    c.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                            cutout.safeInsetTop)

                    c.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                            cutout.safeInsetBottom)

                    c.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                            cutout.safeInsetLeft)

                    c.connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                            cutout.safeInsetRight)

                    c.applyTo(parent as ConstraintLayout)

                    parent.requestLayout()

                    Logger.debug("SAFE INSETS: ${cutout.safeInsetLeft} ${cutout.safeInsetRight} ${cutout.safeInsetTop} ${cutout.safeInsetBottom}")

                }
                // Returns the insets unconsumed, so the view's children still receive them.
                windowInsets
            }
        }

        // Runs once at setup so the view starts flush with its parent, then again on every zoom
        // mode change.
        refresh()
        disposables += engine?.uiService?.zoomMode?.activeChange?.subscribe { refresh() }
    }

    fun refresh() {
        val zoomModeActive = engine?.uiService?.zoomMode?.active == true
        if (zoomModeActive) {

        }
        else {
            // Pin all four edges to the parent without any inset
            val c = ConstraintSet()
            c.clone(parent as ConstraintLayout)
            c.clear(id, 3)
            c.clear(id, 4)
            c.clear(id, 1)
            c.clear(id, 2)

            // Connections without a margin place the edges directly on the parent's edges, undoing
            // any cutout insets set by the listener.
            c.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            c.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            c.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            c.connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)

            c.applyTo(parent as ConstraintLayout)

            parent.requestLayout()
            Logger.debug("SAFE INSETS REMOVED")
        }
    }
    override fun dispose() {
        super.dispose()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Detaches the listener so insets dispatched after disposal no longer rewrite the
            // parent's constraints.
            setOnApplyWindowInsetsListener(null)
        }
    }

}
