/*
 * Builds a PushSentinel from the keys "p", "s" and "g"; org.json throws JSONException if any key
 * is missing or has the wrong type.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import org.json.JSONObject

object PushSentinelParser {
    fun parse(json: JSONObject): PushSentinel {
        val page = json.getInt("p")
        val s = json.getInt("s")
        val g = json.getString("g")
        return PushSentinel(page, s, g)
    }
}
