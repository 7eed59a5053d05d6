package com.renrovo.divaandroidlib.services

/** QoS analytics session of the media-analytics plug-in (see AkamaiMediaAnalyticsProvider). */
interface AkamaiMediaAnalyticsService : DivaService {
    fun initialize()
    fun startTrace()
    fun updateData(videoDataModel: com.renrovo.divaandroidlib.models.VideoDataModel)
    fun goInBackground(fullScreenModeIsSwitching: Boolean)
    fun resumeFromBackground()
    fun exit()
    fun close()
    fun endVideo()
}
