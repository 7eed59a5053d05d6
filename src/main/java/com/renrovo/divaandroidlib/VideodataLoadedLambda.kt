/*
 * Continues the load pipeline once video data arrives, possibly with an ad-insertion error. The
 * new source first becomes the entitlement service's active source. An AdError stops playback,
 * disables polling and sends error reports, but the pipeline ends only when the URI is invalid,
 * and otherwise loading goes on. An empty url skips entitlement and goes to tokenization without
 * DRM data. A non-empty url starts an entitlement check that VideodataLoadedEntitlementLambda
 * completes.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.services.RequestType
import com.google.ads.interactivemedia.v3.api.AdError

internal class VideodataLoadedLambda(val engine: DivaEngine, private val url: String) : Function3<AdError?, VideoDataModel?, VideoDataModel, Unit> {
    override fun invoke(e: AdError?, oldVideoData: VideoDataModel?, newVideoData: VideoDataModel) {
        engine.entitlementService.activeVideoSource = newVideoData.preferredVideoSource
        e?.let { adError ->
            engine.mediaPlayerService.stop()
            engine.alertsService.backAlertShowIfNeeded()
            engine.videoDataService.canPoll(false)
            // A missing error code is sent as -1 and a missing message as an empty string.
            engine.analyticService.trackErrorDai(adError.errorCode?.errorNumber ?: -1, adError.message ?: "")
            engine.convivaAnalyticsService.errorSend("SSAIError")
            if (newVideoData.preferredVideoSource.uri == VideoSource.invalidUrl) {
                engine.exitVRModeIfNeeded()
                engine.errorService.error(
                        engine.vocabularyService.getTranslation("diva_ssai_request_error"),
                        "",
                        null
                )
                engine.pipelineDone()
                return
            }
        }

        if (url.isEmpty()) {
            Logger.debug("Skipping entitlement")
            engine.tokenization(oldVideoData, newVideoData, null)
            return
        }

        engine.entitlementService.check(RequestType.entitlement, VideodataLoadedEntitlementLambda(this, newVideoData, oldVideoData))
    }
}
