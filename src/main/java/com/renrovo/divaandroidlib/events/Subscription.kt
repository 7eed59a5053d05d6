package com.renrovo.divaandroidlib.events

/**
 * One handler registered on an event by an owner. Disposing it removes it from the event.
 * Subscriptions are counted per owner class in AllocationTracker, so leaks show in its report.
 */
class Subscription<T>(val owner: Any, val event: Event<T>, val handler: (T) -> Unit) : Disposable {

    private val key: String get() = "subscription:" + owner.javaClass.name

    fun trackSubscription() {
        AllocationTracker.plus(key)
    }

    fun trackUnsubscription() {
        AllocationTracker.minus(key)
    }

    override fun dispose() {
        event.unsubscribe(this)
    }
}
