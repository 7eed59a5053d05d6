/*
 * Decides when a recommendations layer appears near the end of on-demand fullscreen playback, and
 * fetches the MRSS feed that fills it. Callers supply settings and video data, then call
 * visibilityManagement repeatedly with ad progress. When fewer than 10000 units remain it starts
 * one download, and when fewer than 1000 remain it shows the layer. The download result, or an
 * empty list, is posted to the main handler, which sets videoListModel and fires its change event.
 * Hiding the layer clears the list.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsRecommendationModel
import com.renrovo.divaandroidlib.parsers.MRSSParser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates.observable
import okhttp3.Call
import org.w3c.dom.Document

class RecommendationService(val stringResolverService: StringResolverService) {
    /**
     * The download threshold must stay above the show threshold, because the show branch is tested
     * first and would otherwise hide the download branch.
     */
    private val LIMIT_STARTING_DOWNLOAD: Long = 10000
    private val LIMIT_SHOW_LAYER: Long = 1000

    var visibilityChange = Event<Boolean>()

    private var isVisible = false
    /**
     * Acts only on a real change. Hiding empties the list, and showing re-arms the one-time
     * download in visibilityManagement.
     */
    var visibility: Boolean by observable(false) {
        _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue == false)
                cleanData()

            if(newValue == true)
                downloadedBeforeShow = false

            visibilityChange.trigger(newValue)
        }
    }

    private var recommendationSettings: SettingsRecommendationModel? = null
    internal var videoData: VideoDataModel? = null
    var videoListModelChange = Event<List<MRSSModel>?>()
    /**
     * The observable callback runs after assignment, so passing videoListModel sends the new
     * value.
     */
    var videoListModel: List<MRSSModel>? by observable(null as List<MRSSModel>?) {
        _, oldValue, newValue ->
        if (oldValue != newValue)
            videoListModelChange.trigger(videoListModel)
    }

    internal var downloadedBeforeShow = false
    /**
     * True while a feed request is in flight, so overlapping calls return early. It is cleared
     * only on the main handler.
     */
    internal var downloadingSemaphore = false
    internal var lastDownloadedUrl: String? = null
    internal var videoListXmlCall: Call? = null

    fun cleanData() {
        videoListModel = null
    }

    private fun downloadVideoList(feedUrl: String?) {
        val url = stringResolverService.resolve(feedUrl)
        if(feedUrl == null || downloadingSemaphore == true)
            return

        downloadingSemaphore = true

        this.videoListXmlCall = Http.get(url, { _, response, s ->
            if(videoListXmlCall?.isCanceled() == true) {
                postEmptyList()
                return@get
            }

            videoListXmlCall = null
            if (s == null) {
                postEmptyList()
                return@get
            }

            if (!Http.responseValidate(response)) {
                postEmptyList()
                return@get
            }

            var document: Document? = null
            try {
                document = ParserUtils.getDocument(s)
            } catch (e: Exception) {
            }

            if (document == null) {
                postEmptyList()
                return@get
            }

            val videoModelList = mutableListOf<MRSSModel>()
            var currentVideo: MRSSModel? = null
            // Only item elements under rss/channel, matched ignoring case, are parsed. Items the
            // parser rejects are skipped.
            val mrssNodes = ParserUtils.findIgnoreCaseAll(document, "rss", "channel", "item")

            for (mrssNode in mrssNodes) {
                val model = MRSSParser(stringResolverService, mrssNode).parse()
                if (model != null) {
                    val resolveCulture = stringResolverService.resolve("{d.culture}")
                    videoModelList.add(model.withLocale(resolveCulture))
                    if (model.id!!.toLowerCase() == videoData?.videoId?.toLowerCase())
                        currentVideo = model
                }
            }

            // The video currently playing is not offered as a recommendation
            if (currentVideo != null)
                videoModelList.removeAt(videoModelList.indexOf(currentVideo))

            val mainHandler = DivaHandlers.main
            // Fields and the observable setter are changed on the main thread, as in the
            // empty-list path.
            mainHandler.post {
                downloadingSemaphore = false
                lastDownloadedUrl = url
                videoListModel = videoModelList
            }
        }, false)
    }

    fun dispose() {
        visibility = false

        this.videoListXmlCall?.cancel()
        this.videoListXmlCall = null

        this.videoListModelChange.dispose()
    }

    /**
     * Built fresh on each read from the current video data, with empty strings for missing values.
     */
    val watchAgain: MRSSModel
        get() =
            MRSSModel(id =  videoData?.videoId ?:"",
                title = videoData?.title?: "",
                videoThumbnail = stringResolverService.resolve(videoData?.thumbnailUrl) ?:"")

    val isEnabled: Boolean
        get() = recommendationSettings != null

    fun isVisible(): Boolean {
        return isVisible
    }

    fun setVisible(isVisible: Boolean) {
        this.isVisible = isVisible
    }

    /**
     * Returns the first model whose id differs, ignoring case, from the current video id. Returns
     * null when there is no list or every item is the current video.
     */
    fun next(): MRSSModel? {
        if (videoListModel == null)
            return null

        for (model in videoListModel!!) {
            if (model.id!!.toLowerCase() != videoData?.videoId?.toLowerCase())
                return model
        }

        return null
    }

    fun readRecommendationVideoList() {
        if (!isEnabled)
            return

        val feedUrl = recommendationSettings?.feedUrl

        downloadVideoList(feedUrl)
    }

    fun receiveSettings(recommendationSettings: SettingsRecommendationModel?) {
        this.recommendationSettings = recommendationSettings
    }

    fun receiveVideoData(videoData: VideoDataModel) {
        this.videoData = videoData
    }

    fun returnEmptyList() {
        videoListModel = emptyList()
    }

    private fun postEmptyList() {
        DivaHandlers.main.post {
            downloadingSemaphore = false
            returnEmptyList()
        }
    }

    fun stop() {
        visibility = false
    }

    /**
     * Outside fullscreen, overlay ads or on-demand streaming, visibility is left unchanged.
     * Example: adDuration 30000 with adHeaderState 29500 leaves 500, so the layer shows. With
     * adHeaderState 25000, 5000 remain, so the feed is requested once and the layer stays hidden.
     */
    fun visibilityManagement(adHeaderState: Long, adDuration: Long,
                             playerSize: PlayerSizes, inOverlayAdvertising: Boolean,
                             coreStreamingState: StreamingType?) {
        if (playerSize == PlayerSizes.FULLSCREEN &&
                inOverlayAdvertising == false &&
                coreStreamingState != null &&
                 coreStreamingState == StreamingType.ON_DEMAND)
        {
            if (adDuration > 0 && adDuration.minus(adHeaderState) < LIMIT_SHOW_LAYER)
                visibility = true
            else if (adDuration > 0 && adDuration.minus(adHeaderState) < LIMIT_STARTING_DOWNLOAD)
            {
                if (downloadedBeforeShow == false) {
                    downloadedBeforeShow = true
                    readRecommendationVideoList()
                }

                visibility = false
            }
            else
                visibility = false
        }
    }
}
