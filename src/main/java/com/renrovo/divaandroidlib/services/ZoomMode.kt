/*
 * Keeps saved window UI values and an active flag whose assignments are bound to activeChange
 * through obsEvent.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import kotlin.properties.Delegates

class ZoomMode: Disposable {
    var systemUiVisibilityOld: Int? = 0
    var windowFlagsOld: Int? = 0
    var layoutCutoutMode: Int? = 0

    val activeChange = Event<Boolean>()
    var active: Boolean by Delegates.obsEvent(false, activeChange)

    override fun dispose() {
        // Reset happens before the event is disposed, while activeChange is still live.
        this.active = false
        this.activeChange.dispose()
    }

}
