/*
 * Holds parsed push settings used to build polling URLs and poll intervals.
 */
package com.renrovo.divaandroidlib.services.PushEngine

class PushConfig(
    val cache: Boolean,
    val root: String,
    val scopeSplitPattern: String,
    val scopes: Map<String, String>,
    val timeouts: Map<String, Int>,
    val paths: Map<String, String>
)
