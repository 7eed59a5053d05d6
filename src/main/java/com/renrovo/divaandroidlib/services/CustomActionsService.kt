package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.CustomActionPayload

/** Builds the payload of a custom action and hands it to the listeners (see CustomActionsProvider). */
interface CustomActionsService : DivaService {
    interface Listener {
        fun receive(payload: CustomActionPayload)
    }

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun dispatch(payload: CustomActionPayload)
    fun init(stringResolver: StringResolverService, videoDataService: VideoDataService)
    fun createResponse(actionId: String): CustomActionPayload
}
