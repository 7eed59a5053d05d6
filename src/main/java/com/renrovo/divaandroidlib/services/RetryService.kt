/*
 * Fires retryEvent on the main looper after growing delays, at most attemptMax times until reset.
 * Each schedule call posts one delayed completion and doubles the next delay, capped at 64
 * seconds. With three attempts the waits are 1, 2 and 4 seconds. Reset cancels pending posts and
 * restarts the count.
 */
package com.renrovo.divaandroidlib.services

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.logging.Logger
import kotlin.math.min

class RetryService : DivaService {
    var attemptCurrent = 0
        private set
    private var timeout = 1

    override var disposables = listOf<Disposable>()

    val retryEvent: Event0 = Event0()
    private val handler: Handler by lazy {
        Looper.getMainLooper()?.let {
            Handler(it)
        } ?: throw Exception()
    }

    var attemptMax = 3

    override fun dispose() {
        super.dispose()
        reset()
        retryEvent.dispose()
    }

    fun reset() {
        timeout = 1
        attemptCurrent = 0
        handler.removeCallbacksAndMessages(null)
    }

    fun schedule() {
        if (attemptCurrent >= attemptMax)
            return

        attemptCurrent++

        Logger.debug("Will retry in ${timeout}s")
        handler.postDelayed({
            retryEvent.complete()
        }, timeout * 1000L)

        timeout = min(timeout * 2, 64)
    }
}
