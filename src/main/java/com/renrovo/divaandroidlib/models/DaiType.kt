/*
 * Represents either no setting, a Google live stream by asset key, or Google VOD by asset and
 * media keys.
 */
package com.renrovo.divaandroidlib.models

sealed class DaiType {
    object None : DaiType()
    data class GoogleLive(val assetKey: String) : DaiType()
    data class GoogleVOD(val assetKey: String, val mediaKey: String) : DaiType()
}
