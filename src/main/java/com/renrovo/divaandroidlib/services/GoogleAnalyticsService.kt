package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent

/** Turns analytics events into Firebase events through the GA template (see GoogleAnalitycsProvider). */
interface GoogleAnalyticsService : DivaService {
    val firebaseEvent: Event<FirebaseEvent>
    fun initGA()
    fun track(type: String, key: String, value: String)
    fun track(type: String, map: Map<String, String>)
}
