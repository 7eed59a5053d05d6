/*
 * Builds a PushConfig from JSON, falling back to cache false, an empty root and scope pattern 2-2
 * when keys are absent. Timeouts and paths are copied key by key from optional objects, while
 * scopes always stays empty.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import org.json.JSONObject

object PushConfigParser {
    fun parse(json: JSONObject): PushConfig {
        val cache = json.optBoolean("cache", false)
        val root = json.optString("root", "")
        val scopeSplitPattern = json.optString("scopeSplitPattern", "2-2")
        val scopes = emptyMap<String, String>()
        val timeouts = mutableMapOf<String, Int>()
        val timeoutsJson = json.optJSONObject("timeouts")
        timeoutsJson?.let { obj ->
            obj.keys().forEach { key ->
                timeouts[key] = obj.optInt(key)
            }
        }
        val paths = mutableMapOf<String, String>()
        val pathsJson = json.optJSONObject("paths")
        pathsJson?.let { obj ->
            obj.keys().forEach { key ->
                obj.optString(key)?.let { paths[key] = it }
            }
        }
        return PushConfig(cache, root, scopeSplitPattern, scopes, timeouts, paths)
    }
}
