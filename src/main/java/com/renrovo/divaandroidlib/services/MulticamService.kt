/*
 * Loads the camera list for a play-by-play item and turns it into the multicam video list, using
 * multicam settings, platform priority and the current video's capabilities. configure must run
 * first, because load does nothing while the settings are null. receiveVideoData keeps the current
 * video, whose capabilities gate multicam and 360 cameras. load resolves the list URL, fetches and
 * parses it, filters and retitles the entries, orders them, and stores the result in videoDatas.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.parsers.VideoDataListParser
import com.renrovo.divaandroidlib.web.Http
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import kotlin.properties.Delegates

class MulticamService(val resolver: StringResolverService): DivaService {

    companion object

    var multicamPbpCurrent: PlayByPlayBodyPbpCom? = null

    override var disposables: List<Disposable> = listOf()

    private var multicamSettings: SettingsMulticamModel? = null

    /**
     * Missing videoData or capabilities counts as allowed, so only an explicit false capability or
     * absent settings disables multicam.
     */
    val isEnabled : Boolean get(){
        val b1 = videoData?.capabilities?.multicam ?: true
        val b2 = multicamSettings?.let{true} ?: false
        return b2 && b1
    }

    val is360Enabled : Boolean get(){
        val b1 = videoData?.capabilities?.multicam360 ?: true
        val b2 = multicamSettings?.enable360Cameras ?: false
        return b2 && b1
    }

    /**
     * The same priority list is later passed as both priority arguments of
     * withPreferredVideoSource.
     */
    fun configure(multicamSettings: SettingsMulticamModel?, videoPatformsPriority: List<String>) {
        this.multicamSettings = multicamSettings
        this.videoPatformsPriority = videoPatformsPriority
    }

    override fun dispose() {
        super.dispose()

        videoDatasChange.dispose()
        videoDatas = listOf()
        multicamSettings = null
    }

    val multicamModeChanged = Event<Boolean>()
    var multicamMode: Boolean by Delegates.obsEvent(false, multicamModeChanged)

    /**
     * With mainId "123" and text "Goal", camId "C2" gives "123 - Goal - C2", and a null or empty
     * camId gives "123 - Goal".
     */
    fun titleFix(it: VideoDataModel, mainId: String, text: String): VideoDataModel {
        return when(it.camId.isNullOrEmpty()){
            true -> it.copy(title = "${mainId} - ${text}")
            false -> it.copy(title = "${mainId} - ${text} - ${it.camId}")
        }
    }

    fun load(pbp: PlayByPlayBodyPbpCom,
             fetch: (String, (List<VideoDataModel>?)->Unit) -> Unit = { a, b -> this.fetch(a, b) },
             callback: (List<VideoDataModel>?)->Unit){
        // While settings are null, nothing is fetched and callback is never called.
        multicamSettings?.let { settings ->
            videoDatas = listOf()
            // The template's cam.VideoRef and cam.VideoRefVersion placeholders take the values
            // from pbp.
            val videoListUrl = resolver.resolve(settings.videoListUrl, mapOf("cam.VideoRef" to pbp.videoRef, "cam.VideoRefVersion" to pbp.videoRefVersion))
            // When "{v.id}" resolves to null, titles start with an empty id.
            val mainId = resolver.resolve("{v.id}") ?: ""
            val text = pbp.text

            fetch(videoListUrl){
                if(it != null) {
                    // Unlike is360Enabled, missing capabilities here means 360 cameras are not
                    // allowed.
                    val allow360 = (videoData?.capabilities?.multicam360 ?: false) && settings.enable360Cameras
                    videoDatas = it.mapNotNull {
                        // The inner when is true, which drops the entry, only when 360 is not
                        // allowed and the entry is a 360 camera.
                        when(when(allow360) {
                            false -> it.is360
                            else -> false
                        }){
                            true -> null
                            // Entries whose chosen video source is invalid are dropped instead of
                            // being retitled.
                            false -> it.withPreferredVideoSource(videoPatformsPriority, videoPatformsPriority, isChromecastConnected = false, preferHdr10 = false)
                                .let { if(!it.preferredVideoSource.isInvalid) titleFix(it, mainId, text) else null }
                        }
                    }.let { list ->
                        // 360 cameras first; within each group, cameras with an id before those without
                        val l1 = list.filter{ !it.camId.isNullOrEmpty() && it.is360 }
                        val l2 = list.filter{ it.camId.isNullOrEmpty() && it.is360 }
                        val l3 = list.filter{ !it.camId.isNullOrEmpty() && !it.is360 }
                        val l4 = list.filter{ it.camId.isNullOrEmpty() && !it.is360 }

                        // For example, [flat without camId, 360 with camId] becomes [360 with
                        // camId, flat without camId].
                        l1 + l2 + l3 + l4
                    }

                    // On fetch failure, videoDatas stays the empty list assigned above and
                    // callback receives null.
                    callback(videoDatas)
                }
                else
                    callback(null)
            }
        }
    }

    var videoData: VideoDataModel? = null

    private var videoPatformsPriority: List<String> = listOf()

    /**
     * prev is ignored, and only the latest video feeds the capability checks.
     */
    fun receiveVideoData(prev: VideoDataModel?, curr: VideoDataModel) {
        videoData = curr
    }

    /**
     * A transport error, a response that fails validation and a parser exception all give null, so
     * callers cannot tell these failures apart.
     */
    fun fetch(videoListUrl: String, callback: (List<VideoDataModel>?)->Unit){
        Http.get(videoListUrl, Http.LambdaCb { error, response, dataString ->
            if(error != null) callback(null)
            else when(Http.responseValidate(response)){
                true -> {
                    try{
                        val s = VideoDataListParser(dataString)
                        val l = s.parse()
                        callback(l)
                    }
                    catch(e: Exception){
                        callback(null)
                    }
                }
                false -> callback(null)
            }
        })
    }

    val videoDatasChange = Event<List<VideoDataModel>>()
    var videoDatas: List<VideoDataModel> by Delegates.obsEvent(listOf(), videoDatasChange)

}
