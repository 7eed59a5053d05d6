/*
 * Handles the entitlement check for a newly loaded video. An error is reported, a back alert may
 * be shown and the pipeline ends. A result has its content URL copied into the preferred source
 * and is passed with its DRM data to tokenization.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.EntitlementService

internal class VideodataLoadedEntitlementLambda(
        private val outer: VideodataLoadedLambda, private val newVideoData: VideoDataModel,
        private val oldVideoData: VideoDataModel?) : Function2<EntitlementService.Error?, EntitlementService.Result?, Unit> {
    override fun invoke(e: EntitlementService.Error?, result: EntitlementService.Result?) {
        if (e != null) {
            outer.engine.entitlementError(e)
            outer.engine.alertsService.backAlertShowIfNeeded()
            outer.engine.pipelineDone()
            return
        }
        // When there is neither an error nor a result, the method returns without calling
        // pipelineDone.
        result ?: return

        val videoSource = newVideoData.preferredVideoSource.copy(uri = result.contentUrl)
        val updatedVideoData = newVideoData.copy(preferredVideoSource = videoSource)
        this@VideodataLoadedEntitlementLambda.outer.engine.tokenization(oldVideoData, updatedVideoData, result.drmData)
    }
}
