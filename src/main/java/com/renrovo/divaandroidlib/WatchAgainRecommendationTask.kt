/*
 * Only when video data exists does it unsubscribe the state listener, track watch-again with
 * Conviva and start the Akamai trace. Otherwise the listener stays subscribed.
 */
package com.renrovo.divaandroidlib

internal class WatchAgainRecommendationTask(private val lambda: WatchAgainRecommendationLambda) : Runnable {
    override fun run() {
        val videoData = lambda.engine.videoDataService.videoData
        videoData?.let { vd ->
            lambda.engine.mediaPlayerService.stateChanged.unsubscribe(lambda.subscriptionKey)
            lambda.engine.convivaAnalyticsService.watchAgainTrack(vd)
            lambda.engine.akamaiMediaAnalyticsService.startTrace()
        }
    }
}
