/*
 * Keeps the current television focus status and announces changes to it. The setter, resetFocus
 * and the observed property all write one status, and only a real change logs and fires
 * televisionFocusStatusChange, so subscribers never get repeats.
 */
package com.renrovo.divaandroidlib.services

import android.util.Log
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.services.TelevisionFocusStatus.*
import kotlin.properties.Delegates

class TelevisionService : DivaService {

    override var disposables: List<Disposable> = emptyList()

    var televisionFocusStatusChange: Event<TelevisionFocusStatus> = Event()

    /**
     * Starts at NONE, so calling setFocusStatus(NONE) or resetFocus() while already NONE fires
     * nothing.
     */
    private var televisionFocusStatus: TelevisionFocusStatus by Delegates.observable(NONE) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Log.d("Television Focus Change", "Old Status: " + oldValue.toString() + " --> new status: " + newValue.toString())
            televisionFocusStatusChange.trigger(newValue)
        }
    }

    override fun dispose() {
        super.dispose()
    }

    /**
     * True only for the error, recommendation and settings views, and false for NONE or any other
     * status.
     */
    fun focusInLayer(): Boolean {
        return televisionFocusStatus == ERROR_VIEW ||
                televisionFocusStatus == RECOMMENDATION_VIEW ||
                televisionFocusStatus == SETTINGS_VIEW
    }

    fun getFocusStatus(): TelevisionFocusStatus{
        return televisionFocusStatus
    }

    fun setFocusStatus(status : TelevisionFocusStatus){
        televisionFocusStatus = status
    }

    fun resetFocus() {
        televisionFocusStatus = NONE
    }
}
