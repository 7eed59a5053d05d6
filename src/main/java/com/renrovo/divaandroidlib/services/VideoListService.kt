/*
 * Downloads a video list feed and keeps the parsed result in videoListModel. The feed URL goes
 * through the string resolver and is fetched over HTTP. Each rss/channel/item node becomes an
 * MRSSModel, and the finished list is posted to the main handler. pollingStart downloads at once
 * and repeats on timer ticks when the interval is positive. pollingStop and dispose cancel the
 * in-flight call and detach the timer.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.parsers.MRSSParser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates
import okhttp3.Call

class VideoListService(
        val stringResolverService: StringResolverService,
        val videoList: SettingsVideoListModel.ItemModel
) {
    private val timerPolling = TimerEx(1000)
    /**
     * The pending request is kept so that pollingStop and dispose can cancel it; the response
     * callback clears it.
     */
    internal var videoListXmlCall: Call? = null

    val pollEvent = Event0()

    /**
     * Lists are compared by element equality, so a poll that returns the same items does not fire
     * videoListModelChange again.
     */
    var videoListModel: List<MRSSModel> by Delegates.observable(listOf<MRSSModel>()) { _, old, new ->
        if (old != new)
            this.videoListModelChange.trigger(this.videoListModel)
    }
    var videoListModelChange: Event<List<MRSSModel>> = Event()

    /**
     * Downloads the video list xml from the given url.
     * If successful, the video list xml will be used to update the videoListModel
     */
    private fun download(url: String?) {
        url ?: return

        val resolvedUrl = stringResolverService.resolve(url)
        videoListXmlCall = Http.get(resolvedUrl, Http.LambdaCb { _, response, content ->
            if (videoListXmlCall?.isCanceled() == true) return@LambdaCb
            videoListXmlCall = null

            // This completes for every finished request, before the content or response is
            // checked, so listeners learn of failed polls too.
            pollEvent.complete()

            if (content == null)
                return@LambdaCb

            if (!Http.responseValidate(response))
                return@LambdaCb
            
            // Unparseable content becomes null and ends the callback, which leaves the previous
            // list unchanged.
            val document = try { ParserUtils.getDocument(content) } catch (e: Exception) { null }
            document ?: return@LambdaCb

            //if success parse
            val mrssNodes = ParserUtils.findIgnoreCaseAll(document, "rss", "channel", "item")
            val videoList = ArrayList<MRSSModel>()
            for (it in mrssNodes) {
                val newMRSS = MRSSParser(stringResolverService, it).parse()
                // Items the parser rejects are skipped, so a feed with three items and one invalid
                // item yields a two-element list.
                if(newMRSS != null)
                    videoList.add(newMRSS)
            }

            // The assignment runs on the main handler, so the change event fires on that thread.
            DivaHandlers.main.post {
                this.videoListModel = videoList
            }
        }, false)
    }

    fun dispose() {
        this.pollingStop()
        this.timerPolling.dispose()
        this.videoListModelChange.dispose()
        this.videoListXmlCall?.cancel()
        this.videoListXmlCall = null
    }

    fun pollingStart() {
        pollingStop()

        download(videoList.feedUrl)

        val pollingInterval = this.videoList.pollingInterval
        // An interval of zero or less gives only the single download above, with no timer.
        if (pollingInterval > 0) {
            // This is used as the subscriber key, so pollingStop can remove exactly this
            // subscription.
            this.timerPolling.timerTick?.subscribeCompletion(this) { download(this.videoList.feedUrl) }
            this.timerPolling.start(pollingInterval, false)
        }
    }

    fun pollingStop() {
        this.videoListXmlCall?.cancel()
        this.timerPolling.timerTick?.unsubscribe(this)
        if (this.timerPolling.isTimerRunning())
            this.timerPolling.stop()
    }

    companion object
}
