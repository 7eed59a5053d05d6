package com.renrovo.divaandroidlib.models

/**
 * One analytics event: its name, whether the user caused it, its arguments, the resolver's
 * parameters at that time and the four resolved settings of the tracking item.
 */
class AnalyticEvent(
        @JvmField val type: String,
        @JvmField val interactive: Boolean,
        @JvmField val eventArguments: Map<String, Any>,
        @JvmField val context: Map<String, Any?>,
        @JvmField val setting1: String?,
        @JvmField val setting2: String?,
        @JvmField val setting3: String?,
        @JvmField val setting4: String?
)
