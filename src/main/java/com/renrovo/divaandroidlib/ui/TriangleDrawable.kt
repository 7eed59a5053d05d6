/*
 * Draws one filled path rebuilt from the current bounds on each draw, so a resize needs no extra
 * state. Alpha, colour filter and tint each change the shared paint and request a redraw.
 */
package com.renrovo.divaandroidlib.ui

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** The "go live" icon: a solid triangle pointing right, filling the bounds; tint or colour filter set its colour. */
class TriangleDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.FILL }
    private val path = Path()

    override fun draw(canvas: Canvas) {
        val b = bounds
        path.reset()
        path.moveTo(b.left.toFloat(), b.top.toFloat())
        // The tip sits at the vertical centre of the right edge; for example, bounds 0,0,20,10
        // give the points (0,0), (20,5) and (0,10).
        path.lineTo(b.right.toFloat(), b.exactCenterY())
        path.lineTo(b.left.toFloat(), b.bottom.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun setTintList(tint: ColorStateList?) {
        // The tint picks the colour for the current state; a null tint resets the colour to white.
        paint.color = tint?.getColorForState(state, tint.defaultColor) ?: Color.WHITE
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
