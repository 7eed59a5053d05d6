/*
 * Runs a function on a one-thread scheduled executor and cancels any run still waiting. If the
 * last run started more than delay ms ago, the new run starts at once. Otherwise it waits the full
 * delay: with delay 500 and a last run 200 ms ago, it waits 500 ms, not 300.
 */
package com.renrovo.divaandroidlib.utils

import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class Throttle {
    val executorService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    var previousRun = Date(0L)
    var future: ScheduledFuture<*>? = null

    fun throttle(delay: Long, f: () -> Unit) {

        // Prevent multiple Runnables to run
        future?.cancel(false)

        val delta = Date().time - previousRun.time
        var additionalDelay = if (delta > delay){
            0L
        } else {
            delay
        }

        future = executorService.schedule({
            // The timestamp is taken when a run starts, not when it is scheduled.
            previousRun = Date()
            f()

        }, additionalDelay, TimeUnit.MILLISECONDS)
    }
}
