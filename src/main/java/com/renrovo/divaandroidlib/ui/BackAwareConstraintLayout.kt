/*
 * Catches the back key before the input method sees it and passes it to an optional callback. It
 * also feeds every intercepted touch to a scale gesture detector and leaves normal touch routing
 * unchanged.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/** Enable to catch back button */
open class BackAwareConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    var onBackPressedListener: (()->Boolean)? = null

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Only the key release calls the callback, so the key-down of the same press still goes
        // through super.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val handler = onBackPressedListener
            if (handler != null) {
                // The key is consumed only when the callback returns true. If it returns false,
                // super is not called.
                return onBackPressedListener?.invoke() == true
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    val pinchDetectorListener: ScalePinchDetectorListener = ScalePinchDetectorListener()
    val scaleDetector = ScaleGestureDetector(context, pinchDetectorListener)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The detector only watches here; the return value still comes from super.
        scaleDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

}
