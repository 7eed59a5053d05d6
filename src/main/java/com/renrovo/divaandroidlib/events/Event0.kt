/*
 * Unit-valued event for completion signals: complete triggers it, and the subscribe forms wrap
 * no-argument handlers without replaying an earlier completion.
 */
package com.renrovo.divaandroidlib.events

import com.renrovo.divaandroidlib.utils.DivaHandlers

class Event0() : Event<Unit>() {

    fun complete() {
        this.trigger(Unit)
    }

    fun subscribe(target: Any, handler: Callback) {
        this.subscribe(target, false) {
            handler.invoke()
        }
    }

    // The handler is posted to the main thread
    fun subscribeCompletion(target: Any, handler: ()->Unit) {
        val sub = this.subscribe(target) {
            DivaHandlers.main.post {
                handler()
            }
        }

        // Nothing is returned here, so callers remove this handler through unsubscribe(target).
        sub.trackUnsubscription()
        sub.trackSubscription()
    }

    interface Callback {
        fun invoke()
    }
}
