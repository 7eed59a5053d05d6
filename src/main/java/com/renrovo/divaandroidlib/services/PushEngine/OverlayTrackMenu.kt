/*
 * Keeps the list of HAR menu items for the current data overlay in step with that overlay:
 * assigning a different dataOverlay runs dataFetch, which cancels pending requests and then chains
 * two HTTP requests. The first loads the overlay document from the settings' data folder and takes
 * the first HTMLUri under od/PNGOverlayList/PNGOverlay. The second loads that resource from the
 * rendering folder and turns its HAR elements into HARItem objects. The list is assigned to data
 * on the main handler, and each real change to data fires dataChange. settings must be set before
 * dataOverlay, because a fetch without settings sends nothing.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates
import okhttp3.Call

class OverlayTrackMenu(val resolver: StringResolverService) : OverlayTrack {
    /**
     * Pending requests are kept so abort can cancel them and each callback can check whether its
     * call was cancelled.
     */
    var overlayXmlCall: Call? = null
    var harCall: Call? = null

    override var settings: SettingsDataOverlayModel? = null

    var dataChange = Event<List<HARItem>?>()
    /**
     * dataChange fires only when the new list differs by equality from the old one, so assigning
     * an equal list stays silent.
     */
    var data: List<HARItem>? by Delegates.observable(null as List<HARItem>?) {
        _, oldValue, newValue ->
        if (oldValue != newValue)
            dataChange.trigger(oldValue)
    }

    /**
     * Re-assigning an equal overlay does not fetch again.
     */
    override var dataOverlay: DataOverlay? by Delegates.observable(null as DataOverlay?) {
        _, oldValue, newValue ->
        if (oldValue != newValue)
            dataFetch()
    }

    fun abort() {
        overlayXmlCall?.cancel()
        harCall?.cancel()
        overlayXmlCall = null
        harCall = null
    }

    fun dataClear() {
        abort()
        data = null
        // When the overlay was non-null, this also runs dataFetch through the observer, which
        // aborts again and finds nothing to load.
        dataOverlay = null
    }

    fun dataFetch() {
        abort()
        val dataOverlay = dataOverlay
        if (dataOverlay == null) {
            data = null
            return
        }
        val settings = settings
        // Without settings no request is sent, and data keeps its previous value.
        if (settings != null)
            overlayXmlCall = Http.get(resolver.resolve(settings.dataFolderUrl, "OverlayId", dataOverlay.id), { _, _, s ->
                if (overlayXmlCall?.isCanceled == true)
                    return@get
                if (s != null) {
                    // A response that cannot be parsed is swallowed, which leaves data unchanged.
                    val document = try {
                        ParserUtils.getDocument(s)
                    } catch (e: Exception) {
                        null
                    }
                    if (document != null) {
                        val url = ParserUtils.findIgnoreCaseAll(document, TAG_OD, TAG_PNG_OVERLAY_LIST, TAG_PNG_OVERLAY, TAG_HTML_URI).firstOrNull()?.textContent
                        // url is null when no HTMLUri element exists, and it is still passed to
                        // the resolver.
                        val href = resolver.resolve(settings.renderingFolderUrl, TAG_RESOURCE_URI, url)
                        harCall = Http.get(href, { _, _, s ->
                            if (harCall?.isCanceled == true)
                                return@get
                            if (s != null) {
                                val document = try {
                                    ParserUtils.getDocument(s)
                                } catch (e: Exception) {
                                    null
                                }
                                if (document != null) {
                                    val dataNew = ParserUtils.findIgnoreCaseAll(document, TAG_HARLIST, TAG_HAR).mapNotNull { node ->
                                        val id1 = ParserUtils.getAttribute(node, ATTR_ID).nonempty()
                                        val id2 = ParserUtils.getAttribute(node, ATTR_TRACKING_ID).nonempty()
                                        val title = ParserUtils.getAttribute(node, ATTR_TITLE).nonempty()
                                        val link = ParserUtils.getAttribute(node, ATTR_LINK).nonempty()
                                        val mode = ParserUtils.getAttribute(node, ATTR_MODE).nonempty()
                                        (id1 ?: id2 ?: title)?.let {
                                            val trackingId = id2 ?: title
                                            // items lacking a tracking id, title or link are skipped
                                            if (trackingId != null && title != null && link != null)
                                                HARItem(it, trackingId, title, link, HARItemUtils.parseMode(mode))
                                            else
                                                null
                                        }
                                    }
                                    // data is assigned through DivaHandlers.main, so dataChange
                                    // observers run there rather than inside the HTTP callback.
                                    DivaHandlers.main.post {
                                        data = dataNew
                                    }
                                }
                            }
                        }, false)
                    }
                }
            }, false)
    }

    override val trackId: String get() {
        val settings = settings
        // Falls back to a fixed placeholder when settings or its defaultTrack is null.
        return (if (settings != null) settings.defaultTrack else null) ?: "___TRACK_NOT_PRESENT___"
    }

    /**
     * Maps null and empty strings to null, so the ?: fallbacks skip empty attributes.
     */
    fun String?.nonempty() = this.run { if (isNullOrEmpty()) null else this }

    override fun dispose() {
        // Clearing first lets the final change to data still reach dataChange before it is
        // disposed.
        dataClear()
        dataChange.dispose()
    }

    companion object {
        private val TAG_OD = "od"
        private val TAG_PNG_OVERLAY_LIST = "PNGOverlayList"
        private val TAG_PNG_OVERLAY = "PNGOverlay"
        private val TAG_HTML_URI = "HTMLUri"
        private val TAG_HARLIST = "HARList"
        private val TAG_HAR = "HAR"
        private val ATTR_ID = "id"
        private val ATTR_TRACKING_ID = "trackingId"
        private val ATTR_TITLE = "title"
        private val ATTR_LINK = "navigation_link"
        private val ATTR_MODE = "mode"
        private val TAG_RESOURCE_URI = "ResourceURI"
    }
}
