package com.renrovo.divaandroidlib.utils

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Gesture listener that claims every touch down, so the detector goes on to report taps and
 * flings; subclasses override the gestures they handle.
 */
open class GestureDetectorListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true
}
