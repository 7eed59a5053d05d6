package com.renrovo.divaandroidlib.services

/** Codes sent with analytics error events. */
object AnalyticEventValues {
    /** "error_code" of videodata_error: the video data could not be downloaded, or not parsed. */
    object D3_VIDEODATA_ERROR {
        const val LOADING = 1
        const val PARSING = 2
    }
}
