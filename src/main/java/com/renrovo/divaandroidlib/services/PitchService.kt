/*
 * Loads a pitch view model with its camera entries from a URL taken from multicam settings, and
 * publishes it through observable properties with change events. receiveSettings only stores the
 * URL, so load must be called afterwards. Each load first cancels the previous request and clears
 * data. The URL is resolved through the string resolver, the response is parsed as JSON, and the
 * model is assigned through the main handler. Camera lookups and states read the latest data
 * together with camIdCurrent and camIdsActive.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.PitchViewCameraModel
import com.renrovo.divaandroidlib.models.PitchViewModel
import com.renrovo.divaandroidlib.models.PitchViewState
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call
import org.json.JSONObject
import kotlin.properties.Delegates

class PitchService(val resolver: StringResolverService) : DivaService {

    var currentVideoId: String? = null

    val dataChange: Event<PitchViewModel?> = Event()
    var data: PitchViewModel? by Delegates.obsEvent(null, dataChange)

    val visibleChange: Event<Boolean?> = Event()
    var visible: Boolean? by Delegates.obsEvent(null, visibleChange)

    val closeChange: Event<Boolean?> = Event()
    var close: Boolean? by Delegates.obsEvent(null, closeChange)

    val camIdCurrentChange: Event<String> = Event()
    var camIdCurrent by Delegates.obsEvent("", camIdCurrentChange)

    var camIdsActive: List<String> = listOf()

    val requestCamIndexChange = Event<Int>()
    var requestCamIndex by Delegates.obsEvent(-1, requestCamIndexChange)

    private var url: String = ""

    internal val handlers: DivaHandlers = DivaHandlers()

    private var call: Call? = null

    override var disposables: List<Disposable> = listOf()

    private fun reset() {

        // Cancelling the outstanding call sets its isCanceled flag, so that request's callback
        // drops any response that arrives afterwards.
        call?.cancel()

        handlers.dispose()
        data = null

    }

    override fun dispose() {

        listOf(camIdCurrentChange, dataChange).map { it.dispose() }

        super.dispose()

        reset()

    }

    val downloader = BitmapDownloader()

    fun getCamera(cameraId: String) : PitchViewCameraModel? {
        return data?.cameras?.find { it.id == cameraId }
    }

    fun getCameraState(cam: PitchViewCameraModel) : PitchViewState {
        // Selected takes priority over active, so a camera that is both current and listed in
        // camIdsActive reports selected.
        if (cam.id == camIdCurrent) {
            return PitchViewState.selected
        }
        if (camIdsActive.contains(cam.id)) {
            return PitchViewState.active
        }
        return PitchViewState.inactive
    }

    fun load() {

        reset()

        if (url.isEmpty()) return

        var url = this.resolver.resolve(this.url)

        // The callback checks its own call: a fast answer can arrive before `call` holds it
        var own: Call? = null
        own = Http.get(url, { error, headers, content ->

            if (own?.isCanceled == true) return@get

            var json: JSONObject? = null

            // Content that cannot be parsed leaves json null, so nothing is posted and data stays
            // null from reset.
            try { json = JSONObject(content) }
            catch (e: Exception) { }

            if (json != null) {
                val m = PitchViewModel.parse(json!!)
                this.handlers.main.post {
                    this.data = m
                }
            }

        }, false)
        call = own
    }

    fun receiveSettings(model: SettingsMulticamModel?) {
        if (model != null) {
            // A null model keeps the previous URL.
            this.url = model.configurationFieldURL
        }
    }

    companion object {

    }

}
