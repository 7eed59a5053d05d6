/*
 * Turns a finished pinch into at most one IN or OUT event. The span and focus are captured when
 * the gesture begins and compared once it ends; changes within the threshold produce no event.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.PointF
import android.view.ScaleGestureDetector
import com.renrovo.divaandroidlib.events.Event

class ScalePinchDetectorListener : ScaleGestureDetector.OnScaleGestureListener {

    data class EventData (val direction: Direction, val focusPoint: PointF)
    enum class Direction { IN, OUT }

    val event = Event<EventData>()

    var spanInitial = 0f
    var focusInitial = PointF()
    val threshold = 10

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        detector?.let {
            spanInitial = it.currentSpan
            focusInitial = PointF(it.focusX, it.focusY)
            return true

        }
        // Returning false when there is no detector declines the gesture.
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        detector?.also {
            // Span growth over 10 px is IN, e.g. 200 to 215; a shrink over 10 px, e.g. 200 to 185,
            // is OUT; 200 to 205 triggers nothing.
            if (it.currentSpan - spanInitial > threshold) {
                // IN reports the focus from where the pinch started, while OUT reports the focus
                // where it ended.
                event.trigger(EventData(Direction.IN, focusInitial))
            } else if (it.currentSpan - spanInitial < -threshold) {
                event.trigger(EventData(Direction.OUT, PointF(it.focusX, it.focusY)))
            }
        }
    }

    override fun onScale(detector: ScaleGestureDetector?) = true
}
