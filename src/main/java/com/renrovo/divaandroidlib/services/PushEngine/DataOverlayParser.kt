/*
 * Builds a DataOverlay from a JSON object, returning null instead of throwing on bad input.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.utils.TimeAbsolute

import org.json.JSONObject

class DataOverlayParser {

    companion object {

        @JvmStatic
        fun parse(json: JSONObject): DataOverlay? {
            try {
                val id = json.getString("Id")
                val timeCodeText = json.getString("TimeCode")
                val timeCode = TimeAbsolute.parseUTCString(timeCodeText, null)
                // A time code that cannot be parsed also yields null.
                timeCode ?: return null
                val trackId = json.getString("TrackID")
                return DataOverlay(id, timeCode, trackId)
            } catch (e: Exception) {
                // Missing keys or wrong value types end up here; the trace is printed and null is
                // returned below.
                e.printStackTrace()
            }
            return null
        }

    }

}
