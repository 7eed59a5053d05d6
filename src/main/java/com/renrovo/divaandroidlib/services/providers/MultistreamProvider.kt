/*
 * Keeps a list of MRSS video items for multistream playback by downloading and parsing a feed
 * named in the video-list settings. receiveSettings stores the settings, and receiveVideoData uses
 * each new video to decide whether to start polling, stop it or leave it running. init must come
 * first, because it creates the polling timer that startPolling, stopPolling and resume share.
 * Each download parses the feed's RSS items and posts the result to the main handler. There,
 * assigning videoListModel fires videoListModelChange only when the list differs, and next and
 * previus walk that list by item id.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel.Behaviours
import com.renrovo.divaandroidlib.parsers.MRSSParser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call
import org.w3c.dom.Document
import kotlin.properties.Delegates

internal class MultistreamProvider : MultistreamService {
    //region private properties
    private var settings:SettingsVideoListModel? = null
    /**
     * Latest video accepted by receiveVideoData; resume reads it to check that multistream is
     * still on.
     */
    private var videoData:VideoDataModel? = null
    private var stringResolverService: StringResolverService? = null
    private var timerPolling: TimerEx? = null
    /**
     * Latest feed request; dispose cancels it and clears the field.
     */
    private var videoListXmlCall: Call? = null
    //endregion

    //region DisposableBase method overrides
    override var disposables: List<Disposable> = emptyList()

    override fun dispose() {
        super.dispose()
        timerPolling?.dispose()
        videoListModelChange.dispose()
        videoListXmlCall?.cancel()
        videoListXmlCall = null
    }
    //endregion

    //region MultistreamService methods
    override fun init(settingsService: SettingsService, stringResolverService: StringResolverService) {
        this.stringResolverService = stringResolverService
        timerPolling = TimerEx(1000)
    }

    override fun receiveSettings(settings: SettingsVideoListModel?) {
        this.settings = settings
    }

    override fun receiveVideoData(previus: VideoDataModel?, new: VideoDataModel) {
        // Nothing happens until the settings, the resolver and a multistream entry in the settings
        // are all present; videoData is left unchanged in that case.
        if (settings == null || stringResolverService == null || videoListFrom(settings) == null) return

        videoData = new

        // A video without multistream stops the timer and clears the list, which fires
        // videoListModelChange only if the list was non-empty.
        if (!multistreamEnabled(new)) {
            stopPolling()
            videoListModel = emptyList()
            return
        }

        // The same video id, compared ignoring case, after a previous video that already had
        // multistream on means polling is running, so it is not restarted; ids "A1" then "a1",
        // both multistream, return here.
        if (new.videoId.equals(previus?.videoId, true) && (multistreamEnabled(previus) || !multistreamEnabled(new))) {
            return
        }

        startPolling()
    }

    private fun download(url: String?) {
        if (url == null) return
        val resolverService = stringResolverService ?: return
        // Placeholders in the feed URL are resolved before the request is made.
        videoListXmlCall = Http.get(resolverService.resolve(url), Http.LambdaCb { err, resp, xml ->
            if (videoListXmlCall?.isCanceled == true)
                return@LambdaCb

            if (xml != null) {
                // A body that comes with an invalid response is dropped and the current list kept.
                if (!Http.responseValidate(resp)) return@LambdaCb

                var xmlDocument: Document? = null
                // A parse failure leaves xmlDocument null, so nothing is posted and the previous
                // list stays.
                try {
                    xmlDocument = ParserUtils.getDocument(xml)
                } catch (ex: Exception) {
                }
                if (xmlDocument != null) {
                    val items = ParserUtils.findIgnoreCaseAll(xmlDocument, "rss", "channel", "item")
                    val videos = mutableListOf<MRSSModel>()
                    for (node in items) {
                        // Items the parser returns null for are skipped, and each kept item gets
                        // the locale resolved from {d.culture}.
                        MRSSParser(resolverService, node).parse()?.apply {
                            videos.add(withLocale(resolverService.resolve("{d.culture}")))
                        }
                    }
                    // The list is assigned on the main handler, so change listeners run there.
                    DivaHandlers.main.post {
                        videoListModel = videos
                    }
                }
            }
        }, false)
    }

    override fun startPolling() {
        // Clearing the old timer subscription first keeps repeated calls from stacking extra
        // download handlers on the tick event.
        stopPolling()

        val videoFeed = videoListFrom(settings) ?: return
        download(videoFeed.feedUrl)
        val interval = videoListFrom(settings)?.pollingInterval ?: 0L
        // The feed is fetched once right away, and only a positive interval adds a download on
        // every timer tick.
        if (interval > 0) {
            timerPolling?.timerTick?.subscribeCompletion(this) { download(videoFeed.feedUrl) }
            timerPolling?.start(interval.toLong(), false)
        }
    }

    /**
     * Relies on init having created timerPolling; the non-null assertion below throws before that.
     */
    override fun stopPolling() {
        //remove all the subscription added to timer pollin event
        timerPolling?.timerTick?.unsubscribe(this)

        // I stop the timer if it's active
        val isRunning = timerPolling!!.isTimerRunning()
        if (isRunning) {
            timerPolling?.stop()
        }
    }

    override fun resume() {
        // Unlike startPolling, this does not call stopPolling first, and it also requires the last
        // video to have multistream on.
        val videoFeed = videoListFrom(settings) ?: return

        if (!multistreamEnabled(videoData)) return

        download(videoFeed.feedUrl)

        val interval = videoListFrom(settings)?.pollingInterval ?: 0L
        if (interval > 0) {
            timerPolling?.timerTick?.subscribeCompletion(this) { download(videoFeed.feedUrl) }
            timerPolling?.start(interval.toLong(), false)
        }
    }

    /**
     * Lists are compared by content, so a poll that returns the same items does not fire the
     * event.
     */
    override var videoListModel: List<MRSSModel> by Delegates.observable<List<MRSSModel>>(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            videoListModelChange.trigger(videoListModel)
        }
    }

    override var videoListModelChange: Event<List<MRSSModel>> = Event()

    /**
     * Ids match ignoring case. An unknown or null id yields the first item and the last item
     * yields null; with ids [a,b,c], next("b") is c, next("c") is null and next("x") is a.
     */
    override fun next(id: String?): MRSSModel? {
        val index = videoListModel.indexOfFirst { id.equals(it.id, true) }
        return if (index < 0) videoListModel.firstOrNull()
        else videoListModel.getOrNull(index + 1)
    }

    /**
     * An unknown id and the first item both yield null; with ids [a,b,c], previus("b") is a.
     */
    override fun previus(id: String?): MRSSModel? {
        val index = videoListModel.indexOfFirst { id.equals(it.id, true) }
        return if (index < 0) null
        else videoListModel.getOrNull(index - 1)
    }
    //endregion

    companion object {
        /**
         * True only when isMultistream equals "true" ignoring case; null data or a null value give
         * false.
         */
        fun multistreamEnabled(videoData: VideoDataModel?) = videoData?.isMultistream.equals("true", ignoreCase = true)

        /**
         * Returns the first settings item whose behaviour is either multistream kind, or null when
         * the settings, their items or such an entry are absent.
         */
        fun videoListFrom(settings: SettingsVideoListModel?): SettingsVideoListModel.ItemModel? {
            val videoListModel = settings?.items
            val listServices = ArrayList<SettingsVideoListModel.ItemModel>()
            videoListModel?.forEach {
                if (it.behaviour == Behaviours.MULTISTREAM_SWITCH || it.behaviour == Behaviours.MULTISTREAM_MULTIVIEW) {
                    listServices.add(it)
                }
            }

            return listServices.firstOrNull();
        }
    }
}
