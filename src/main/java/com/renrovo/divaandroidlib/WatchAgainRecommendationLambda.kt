/*
 * Listens to player state pairs. On a change from any other state into PLAYING, it posts a
 * watch-again task that later uses subscriptionKey to remove this listener.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Tuple

internal class WatchAgainRecommendationLambda(val engine: DivaEngine, val subscriptionKey: Any) : Function1<Tuple.Tuple2<State, State>, Unit> {
    override fun invoke(it: Tuple.Tuple2<State, State>) {
        val old = it.first
        val new = it.second
        if ((old != new) && (new == State.PLAYING)) {
            DivaHandlers.main.post(
                WatchAgainRecommendationTask(
                    this
                )
            )
        }
    }
}
