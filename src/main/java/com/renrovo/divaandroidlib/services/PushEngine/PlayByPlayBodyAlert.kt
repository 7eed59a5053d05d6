/*
 * Builds a play-by-play alert body from a JSON object, filling defaults for optional fields and
 * converting the seek time and validity to milliseconds. parse never produces the reserved
 * AlertBack type, so isAlertBack is true only for bodies built another way.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.extensions.getStringMandatory
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.TimeSpan2
import org.json.JSONObject

data class PlayByPlayBodyAlert(val type: String, val text: String, val detail: String,
                               val gameTime: String, val seekTime: Long,
                               val videoId: String, val eventId: String,
                               val validity: Long) : PlayByPlayBody() {
    companion object {
        val BACK_TYPE = "AlertBack"
        fun isAlertBack(body: PlayByPlayBodyAlert): Boolean {
            return body.type == BACK_TYPE
        }

        fun parse(json: JSONObject): PlayByPlayBodyAlert {
            // A missing or empty Type, and any spelling of AlertBack, ends up as "generic".
            var type = json.optString("Type")?.takeIf { value -> value.isNotEmpty() }
            if (type != null &&
                    type.equals(BACK_TYPE, ignoreCase = true)) // can't use reserved type...
                type = null
            if (type == null)
                type = "generic"
            if (type.equals(BACK_TYPE, ignoreCase = true))
                throw Exception("Can't use reserved $BACK_TYPE type")
            val text = json.getStringMandatory("Text")
            // optString yields an empty string for absent keys, so Detail, GameTime and EventId
            // default to empty.
            val detail = json.optString("Detail")

            val gameTime = json.optString("GameTime")

            val seekTimeString = json.getStringMandatory("SeekTime")
            // The !! throws when the string cannot be parsed as a UTC time.
            val seekTime = TimeAbsolute.parseUTCString(seekTimeString, null)!!.time

            val videoId = json.getStringMandatory("VideoId")
            val eventId = json.optString("EventId")

            var validity: Long? = TimeSpan2.parseMillis(json.optString("Validity"), false, 1)
            if (validity != null && validity < 0L) validity = null
            // An absent, unparsable or negative Validity becomes 120000 ms.
            val validity2 = validity ?: (2 * 60 * 1000L) // default = 2 minutes

            return PlayByPlayBodyAlert(type, text, detail, gameTime, seekTime, videoId, eventId, validity2)
        }
    }
}
