package com.renrovo.divaandroidlib.logging

import android.util.Log

/**
 * Library log: debug and error lines under the "DIVA" tag. A Throwable passed to error() is
 * logged with its stack trace.
 */
object Logger {
    private const val TAG = "DIVA"

    @JvmStatic
    fun debug(message: Any?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: Any?) {
        if (message is Throwable) Log.e(TAG, message.message ?: message.toString(), message)
        else Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun info(source: Any?, category: String, message: String) {
        Log.i(TAG, "[${source?.javaClass?.simpleName}][$category] $message")
    }
}
