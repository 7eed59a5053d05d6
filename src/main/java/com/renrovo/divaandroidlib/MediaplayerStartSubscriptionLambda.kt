/*
 * Handles safe-to-draw updates. A true value disposes the shared subscription and clears the
 * engine's deep link, and a false value does nothing.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.Subscription
import kotlin.jvm.internal.Ref

internal class MediaplayerStartSubscriptionLambda(val task: MediaplayerStartTask, private val sub: Ref.ObjectRef<Subscription<Boolean>?>) : Function1<Boolean, Unit> {
    override fun invoke(readyToPlay: Boolean) {
        if (readyToPlay) {
            // The element can still be null if the callback runs before subscribe has returned the
            // subscription.
            sub.element?.dispose()
            task.engine.deepLink = null
        }
    }
}
