/*
 * Keeps one shared pair of Handlers: one on the main looper and one on a HandlerThread that starts
 * lazily. The companion exposes only the main handler. quit disposes the shared instance and
 * replaces it with a fresh one, whose thread starts only when it is first used.
 */
package com.renrovo.divaandroidlib.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable

class DivaHandlers: Disposable {

    companion object {

        private var shared = DivaHandlers()

        val main get() = shared.main

        fun quit() {
            shared.dispose()
            shared = DivaHandlers()
        }
    }

    val main by lazy {
        // Throws if no main looper exists.
        val mainLooper = Looper.getMainLooper() ?: throw Exception()
        Handler(mainLooper)
    }

    val backgroundThread by lazy {
        val t = HandlerThread("DivaBackgroundThread")
        t.start()
        t
    }

    val background by lazy {
        Handler(backgroundThread.looper)
    }

    override fun dispose() {
        removeCallbacksAndMessages()
        background.looper?.quit()
        backgroundThread.looper?.quit()
        backgroundThread.quit()
    }

    fun removeCallbacksAndMessages() {
        main.removeCallbacksAndMessages(null)
        background.removeCallbacksAndMessages(null)
    }

}
