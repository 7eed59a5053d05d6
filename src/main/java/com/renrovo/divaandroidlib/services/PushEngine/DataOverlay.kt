/*
 * Holds one parsed overlay entry: its id, time code and track id.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import java.util.Date

data class DataOverlay (
        val id: String,
        val timeCode: Date,
        val trackId: String
)
