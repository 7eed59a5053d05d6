/*
 * Keeps a global stack of earlier requested orientations, so nested lock calls are undone in
 * reverse order by restore. The stack is not tied to any one activity.
 */
package com.renrovo.divaandroidlib.utils

import android.app.Activity
import com.renrovo.divaandroidlib.logging.Logger

object OrientationLocker {

    var orientationStack = listOf<Int>()

    fun lock(activity: Activity, orientation: Int) {
        // insert into stack the previous value
        orientationStack += listOf(activity.requestedOrientation)
        activity.requestedOrientation = orientation
        Logger.debug(orientation)
    }

    fun restore(activity: Activity) {
        orientationStack.lastOrNull()?.let {
            activity.requestedOrientation = it
            // Pops the top entry. On an empty stack restore does nothing.
            orientationStack = orientationStack.subList(0, orientationStack.size - 1)
            Logger.debug(activity.requestedOrientation)
        }
    }

}
