/*
 * Completes event on the main looper every interval ms from start until stop, and each poll
 * re-posts itself.
 */
package com.renrovo.divaandroidlib.utils

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Event0

class Timer {
    val main: Handler by lazy {
        Handler(Looper.getMainLooper() ?: throw Exception())
    }

    var interval = -1L

    val event = Event0()

    private fun poll() {
        event.complete()
        main.postDelayed({ poll() }, interval)
    }

    fun start(interval: Long)  {
        stop()
        this.interval = interval
        main.postDelayed({poll()}, interval)
    }

    fun stop() {
        // The Handler is this Timer's own, so clearing all its messages cancels just the pending
        // poll.
        main.removeCallbacksAndMessages(null)
    }
}
