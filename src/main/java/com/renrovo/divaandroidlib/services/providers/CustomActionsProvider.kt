/*
 * Builds custom-action payloads from the current video and hands each dispatched payload to every
 * registered listener. createResponse reads the video data from the VideoDataService and the
 * string map from the StringResolverService, so init must supply both services before it is
 * called. dispose empties the listener list and drops the string resolver, after which
 * createResponse can no longer succeed.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.CustomActionResponse
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VideoDataService

class CustomActionsProvider : CustomActionsService {

    private var videoDataService: VideoDataService? = null
    private var stringResolver : StringResolverService? = null
    override var disposables: List<Disposable> = listOf()
    /**
     * Listeners are called in the order they were added; the same listener added twice receives
     * each payload twice, and one remove call drops only one of the copies.
     */
    val listeners = ArrayList<CustomActionsService.Listener>()

    override fun addListener(listener: CustomActionsService.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: CustomActionsService.Listener) {
        listeners.remove(listener)
    }

    override fun dispatch(payload: CustomActionPayload) {
        for (listener in listeners) {
            // Each listener runs inside its own try, so an exception from one is logged and the
            // remaining listeners still receive the payload.
            try {
                listener.receive(payload)
            } catch (ex: Exception) {
                Logger.error("Error invoking $listener.receive $payload")
            }
        }
    }

    override fun dispose() {
        super.dispose()
        stringResolver = null
        // Removing the list's own elements from itself leaves it empty, so later dispatch calls
        // reach no listener.
        listeners.removeAll(listeners)
    }

    override fun init(stringResolver: StringResolverService, videoDataService: VideoDataService) {
        this.videoDataService = videoDataService
        this.stringResolver = stringResolver
    }

    override fun createResponse(actionId: String): CustomActionPayload {

        val params : HashMap<String, Any> = HashMap()
        val videoData = this.videoDataService?.videoData
        // assetState 2 gives "live" and 3 gives "on demand"; any other state, or no video data at
        // all, gives null, so no videoType entry is added.
        val videoType = when(videoData?.assetState) {
            2 -> "live"
            3 -> "on demand"
            else -> null
        }

        addToParamsIfNotNull(params, "videoId", videoData?.videoId)
        addToParamsIfNotNull(params, "thumbnailUrl", videoData?.thumbnailUrl)
        addToParamsIfNotNull(params, "videoTitle", videoData?.title)
        addToParamsIfNotNull(params, "description", videoData?.videoDescription)
        addToParamsIfNotNull(params, "lang", videoData?.lang)
        addToParamsIfNotNull(params, "publicationDate", videoData?.publicationDate)
        addToParamsIfNotNull(params, "area", videoData?.area)
        addToParamsIfNotNull(params, "kind", videoData?.kind)
        addToParamsIfNotNull(params, "section", videoData?.section)
        addToParamsIfNotNull(params, "tournament", videoData?.tournament)
        addToParamsIfNotNull(params, "category1", videoData?.category1)
        addToParamsIfNotNull(params, "category2", videoData?.category2)
        addToParamsIfNotNull(params, "category3", videoData?.category3)
        addToParamsIfNotNull(params, "category4", videoData?.category4)
        addToParamsIfNotNull(params, "category5", videoData?.category5)
        addToParamsIfNotNull(params, "category6", videoData?.category6)
        addToParamsIfNotNull(params, "category7", videoData?.category7)
        addToParamsIfNotNull(params, "category8", videoData?.category8)
        addToParamsIfNotNull(params, "category9", videoData?.category9)
        addToParamsIfNotNull(params, "category10", videoData?.category10)
        addToParamsIfNotNull(params, "assetId", videoData?.assetId)
        addToParamsIfNotNull(params, "eventId", videoData?.eventId)
        addToParamsIfNotNull(params, "isMultistream", videoData?.isMultistream)
        // toString on a nullable value never returns null, so this key is always present and holds
        // the text "null" when there is no video data; is360 and 360_type below behave the same
        // way.
        addToParamsIfNotNull(params, "assetState", videoData?.assetState.toString())

        addToParamsIfNotNull(params, "videoType", videoType)
        addToParamsIfNotNull(params, "videoSource", videoData?.preferredVideoSource?.uri)
        addToParamsIfNotNull(params, "videoSourceOffset", videoData?.preferredVideoSource?.offset?.toString())
        addToParamsIfNotNull(params, "timeCodeIn", videoData?.timeCodeIn)
        addToParamsIfNotNull(params, "duration", videoData?.duration)
        // The trim value is rounded to the nearest whole number before it is stored, e.g. 12.6
        // becomes "13" and 12.4 becomes "12".
        addToParamsIfNotNull(params, "trimIn", videoData?.trimIn?.let { Math.round(it.toFloat()).toString() })
        addToParamsIfNotNull(params, "trimOut", videoData?.trimOut?.let { Math.round(it.toFloat()).toString() })
        addToParamsIfNotNull(params, "preroll", videoData?.prerollTemplate)
        addToParamsIfNotNull(params, "postroll", videoData?.postrollTemplate)
        addToParamsIfNotNull(params, "is360", videoData?.is360.toString())
        addToParamsIfNotNull(params, "360_type", videoData?.mode360.toString())
        addToParamsIfNotNull(params, "alternateId", videoData?.alternateId)
        addToParamsIfNotNull(params, "tags", videoData?.tags)

        // The !! throws a NullPointerException if init has not run or dispose has cleared the
        // resolver, so the string map is the one part of the response that must be present.
        val strings = this.stringResolver?.toMap()!!

        val response = CustomActionResponse(actionId = actionId, eventArguments = params, pathComposer = strings)

        return CustomActionPayload(response)
    }

    /**
     * Only non-null values enter the map, so each key is either absent or holds a String, even
     * though the map accepts Any.
     */
    private fun addToParamsIfNotNull(params: HashMap<String, Any>, key: String, value: String?) {
        value?.let {
            params[key] = value
        }
    }

}
