/*
 * Global per-key counter that plus raises and minus lowers; report logs every key whose count is
 * not zero, and with raiseError it clears the map and throws IllegalStateException.
 */
package com.renrovo.divaandroidlib.events

import com.renrovo.divaandroidlib.logging.Logger

object AllocationTracker {

    var map : MutableMap<String,Int> = mutableMapOf()

    fun minus(key: String) {
        val n = map[key]
        // minus on a key never passed to plus is ignored instead of going to -1.
        if (n === null) return
        map[key] = n - 1
    }

    fun plus(key: String) {
        map[key] = (map[key] ?: 0) + 1
    }

    fun report(raiseError : Boolean = false) {
        var problemsFound = false
        for ((key, n) in map) {
            if (n != 0) {
                Logger.debug(key)
                problemsFound = true
            }
        }
        if (problemsFound) {
            Logger.error("leaking subscribers")
            if (raiseError) {
                map.clear()
                error("leaking subscribers")
            }
        }
    }
}
