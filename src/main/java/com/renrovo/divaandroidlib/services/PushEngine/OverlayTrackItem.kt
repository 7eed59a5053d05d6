/*
 * Turns an overlay assignment into a render URL for one track. Assigning a different dataOverlay
 * runs dataFetch, which cancels any pending request and resolves the overlay XML address from
 * settings. It then downloads and parses that XML and posts the resolved HTMLUri address to the
 * main thread as data, whose change fires dataChange. Set settings before dataOverlay, because a
 * fetch without settings returns without making a request.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http

import okhttp3.Call

import org.w3c.dom.Document
import org.w3c.dom.Node

import kotlin.properties.Delegates

class OverlayTrackItem(override val trackId: String, val resolver: StringResolverService) : OverlayTrack {

    var overlayXmlCall: Call? = null

    var dataChange = Event<String?>()
    override var settings: SettingsDataOverlayModel? = null
    /**
     * Assigning an equal value skips the refetch.
     */
    override var dataOverlay: DataOverlay? by Delegates.observable<DataOverlay?>(null) { _, old, new ->
        if (old!=new)
            dataFetch()
    }
    var data: String? by Delegates.observable<String?>(null) { _, old, new ->
        if (old!=new)
            dataChange.trigger(new)
    }

    fun abort()
    {
        overlayXmlCall?.cancel()
        overlayXmlCall = null
    }

    fun dataFetch()
    {
        abort()
        val dataOverlay = dataOverlay
        if (dataOverlay == null) {
            data = null
            return
        }
        val settingsDataOverlayModel = settings
        // Without settings, data keeps its old value and no request is made.
        settingsDataOverlayModel ?: return

        val url = resolver.resolve(settingsDataOverlayModel.dataFolderUrl, "OverlayId", dataOverlay.id)
        overlayXmlCall = Http.get(url, Http.LambdaCb { error, _, content ->

            if (overlayXmlCall?.isCanceled == true)
                return@LambdaCb
            if (error != null)
                return@LambdaCb

            if (content != null) {
                var document: Document? = null
                try {
                    document = ParserUtils.getDocument(content)
                } catch (e: Exception) {
                    // an unparsable response leaves the document null
                }

                // The path is matched ignoring case; a missing node or an unparsable body ends the
                // callback quietly.
                val renderNode: Node? = document?.let { ParserUtils.findIgnoreCase(it, "od", "PNGOverlayList", "PNGOverlay", "HTMLUri") }
                val renderUri = renderNode?.textContent ?: return@LambdaCb
                val renderUrl = resolver.resolve(settingsDataOverlayModel.renderingFolderUrl, "ResourceURI", renderUri)

                // Data is set on the main thread, so dataChange listeners run there.
                DivaHandlers.main.post {
                    data = renderUrl
                }

            }

        }, false)
    }

    override fun dispose() {
        abort()
        data = null
        // This runs dataFetch, which finds a null overlay and keeps data null without firing
        // another event.
        dataOverlay = null
    }

}
