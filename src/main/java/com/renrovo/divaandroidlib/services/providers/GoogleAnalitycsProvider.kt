/*
 * Forwards analytics payloads to Firebase-style subscribers by mapping each event type through a
 * JSON tracking template. The provider registers with the engine's analytic service when
 * constructed. initGA then loads the template, either from a URL resolved from the
 * "firebase-android" tracking setting or from a bundled raw resource, and sends any payloads
 * queued before it existed. Each template entry's values are resolved against the event's
 * arguments and emitted on firebaseEvent as a string Bundle. dispose detaches from the engine and
 * drops queued payloads.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.os.Bundle

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.web.Http

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Response

import org.json.JSONObject

class GoogleAnalitycsProvider(divaEngine: DivaEngine, private val context: Context): GoogleAnalyticsService, AnalyticService.Listener {
    override var disposables: List<Disposable> = emptyList()
    /**
     * Emits one FirebaseEvent per template entry or direct track call.
     */
    override val firebaseEvent: Event<FirebaseEvent> = Event()
    private var divaEngine: DivaEngine? = null
    /**
     * Event type to its list of key/value templates; while this is null, incoming payloads are
     * queued instead of sent.
     */
    private var jsonTemplate: Map<String,List<Map<String,String>>>? = null
    /**
     * Payloads waiting for a template; once MAX_QUEUE_SIZE is reached, new ones are dropped rather
     * than replacing old ones.
     */
    private val queuePayloadAnaltics = mutableListOf<AnalyticsPayload>()
    private var serviceEnabled = true

    companion object {
        const val MAX_QUEUE_SIZE = 20
    }

    init {
        this.divaEngine = divaEngine
        disposables += firebaseEvent
        this.divaEngine?.analyticService?.addListenerForGA(this)
    }

    /**
     * Sends queued payloads oldest first and removes each only after sending; synchronized so that
     * the HTTP callback and receive never drain at the same time.
     */
    @Synchronized
    private fun dequeueAnalyticsEvent() {
        while(queuePayloadAnaltics.isNotEmpty()) {
            queuePayloadAnaltics.firstOrNull()?.let {
                generateAndSendGAPayload(it)
                queuePayloadAnaltics.remove(it)
            }
        }
    }

    /**
     * Does nothing if the engine is gone, no template is loaded, or the event type has no
     * template.
     */
    private fun generateAndSendGAPayload(payload: AnalyticsPayload) {
        val divaEngine = divaEngine ?: return
        jsonTemplate?.let { jsonCallBack ->
            if (jsonCallBack.isNotEmpty()) {
                jsonCallBack[payload.event.type]?.let { template ->
                    val dictionary = payload.event.eventArguments.mapValues { it.value.toString() }.toMutableMap()
                    // Inverts interactive; for example, interactive=false stores "true".
                    dictionary["event.noninteraction"] = if (payload.event.interactive) "false" else "true"
                    // One track call per entry; for example, a type with two template maps
                    // produces two Firebase events.
                    template.map { obj ->
                        obj.mapValues { divaEngine.stringResolverService?.resolve(it.value, dictionary)!! }
                    }.forEach { track(payload.event.type, it) }
                }
            }
        }
    }

    /**
     * Expects {"tracking":[{"event":name,"track":[{key:value}]}]}. A repeated event name keeps its
     * last entry, and events with no track objects are skipped. An empty result becomes null, so
     * receive keeps queueing.
     */
    private fun generateJsonTemplate(json: JSONObject?): Map<String,List<Map<String,String>>>? {
        json?.let { jsonAllCBs ->
            val map = mutableMapOf<String,List<Map<String,String>>>()
            val arrayJson = jsonAllCBs.getJSONArray("tracking")
            (0 until arrayJson.length()).forEach { i ->
                val objectJson = arrayJson.getJSONObject(i)
                objectJson?.let { itjson ->
                    val nameArray = itjson.getString("event")
                    val content = itjson.getJSONArray("track")
                    val templates = ArrayList<Map<String,String>>()
                    (0 until content.length()).forEach { j ->
                        content.getJSONObject(j)?.let { itContent ->
                            val mapElement = LinkedHashMap<String,String>()
                            itContent.keys()?.forEach { key ->
                                val value = itContent.getString(key)
                                key?.let { itKey ->
                                    value?.let {
                                        mapElement[itKey] = it
                                    }
                                }
                            }

                            templates.add(mapElement)
                        }
                    }
                    if(templates.isNotEmpty())
                        map[nameArray] = templates
                }
            }
            return if(map.isNotEmpty()) map else null
        }
        return null
    }

    // Reads the bundled "google_analytics_default" raw resource used as fallback template
    private fun getEmbeddedJson(): JSONObject? {
        var jsonStr: String? = null
        val resources = divaEngine?.activityService?.activity?.resources ?: return null
        try {
            val `is` = resources.openRawResource(
                    divaEngine?.activityService?.activity?.resources!!.getIdentifier(
                            "google_analytics_default", "raw",
                            divaEngine?.activityService!!.activity?.packageName))
            val buffer = `is`.use {
                val size = it.available()
                ByteArray(size).also { b -> it.read(b) }
            }

            jsonStr = String(buffer,Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Null when there is no activity, the read failed, or the resource was empty.
        return if(jsonStr?.isNotEmpty() == true) JSONObject(jsonStr) else null
    }

    /**
     * A null or empty URL uses the embedded template. Otherwise the template is fetched
     * asynchronously, falling back to the embedded one on an I/O error, an empty body or a parse
     * failure. Either way, the queue is drained afterwards.
     */
    private fun initJson(json: String?) {
        if (json.isNullOrEmpty()) {
            jsonTemplate = generateJsonTemplate(getEmbeddedJson())
            dequeueAnalyticsEvent()
            return
        }
        Http.get(json, object : Http.LambdaCb {
            override fun invoke(exc: IOException?, response: Response?, responseData: String?) {
                jsonTemplate = if(exc != null || responseData == null || responseData.isEmpty()) {
                    generateJsonTemplate(getEmbeddedJson())
                } else {
                    try {
                        generateJsonTemplate(responseData.trim().run { JSONObject(this) })
                    }
                    catch (e: Exception) {
                        Logger.error(e)
                        generateJsonTemplate(getEmbeddedJson())
                    }
                }
                dequeueAnalyticsEvent()
            }
        })
    }

    override fun dispose() {
        super.dispose()
        this.jsonTemplate = null
        divaEngine?.analyticService?.removeListener(this)
        this.divaEngine = null
        queuePayloadAnaltics.clear()
        serviceEnabled = false
    }

    override fun initGA() {
        // Without a "firebase-android" tracking item, the provider disposes itself.
        divaEngine?.settingsService?.settingData?.settingsTrackingModel?.items?.firstOrNull{it.type == "firebase-android"} ?: return dispose()
        if(!serviceEnabled) {
            divaEngine?.analyticService?.addListenerForGA(this)
            serviceEnabled = true
        }
        initJson(divaEngine?.stringResolverService?.resolve(divaEngine?.settingsService?.settingData?.settingsTrackingModel?.items?.firstOrNull{it.type == "firebase-android"}?.setting2))
    }

    /**
     * For example, while no template is loaded the 21st pending payload is discarded. After
     * loading, leftovers are flushed first, so order is kept.
     */
    override fun receive(payload: AnalyticsPayload) {
        if (jsonTemplate == null) {
            if(queuePayloadAnaltics.size < MAX_QUEUE_SIZE)
                queuePayloadAnaltics.add(payload)
            return
        }
        dequeueAnalyticsEvent()
        generateAndSendGAPayload(payload)
    }

    override fun track(type: String, key: String, value: String) {
        track(type, mapOf(key to value))
    }

    override fun track(type: String, map: Map<String, String>) {
        val bundle = Bundle()
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        // For example, type "VideoStart" is sent as "videostart".
        firebaseEvent.trigger(FirebaseEvent(type.toLowerCase(), bundle))
    }
}
