/*
 * Interface only: after init with the settings and string-resolver services, it receives the
 * settings and each video-data change, where the previous value may be null. It exposes the video
 * list along with an event for changes to it, and steps through the list by id with next and
 * previus, either of which may return null.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel

/** The multistream video list of a video, polled from its MRSS feed (see MultistreamProvider). */
interface MultistreamService : DivaService {
    fun init(settingsService: SettingsService, stringResolverService: StringResolverService)
    fun receiveSettings(settings: SettingsVideoListModel?)
    fun receiveVideoData(previus: VideoDataModel?, new: VideoDataModel)
    fun startPolling()
    fun stopPolling()
    fun resume()
    var videoListModel: List<MRSSModel>
    var videoListModelChange: Event<List<MRSSModel>>
    fun next(id: String?): MRSSModel?
    fun previus(id: String?): MRSSModel?
}
