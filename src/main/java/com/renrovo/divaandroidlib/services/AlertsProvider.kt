/*
 * Polls a URL and publishes its alert entries on the main thread through dataChange. start stops
 * any earlier run and calls poll, which requests the url resolved through stringResolverService.
 * The callback parses the reply, posts the result, then schedules poll again on the main handler.
 */
package com.renrovo.divaandroidlib.services

import android.os.Handler
import android.os.Looper

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.asList
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayParser
import com.renrovo.divaandroidlib.web.Http

import okhttp3.Call
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException

class AlertsProvider(val stringResolverService: StringResolverService) {
    val main: Handler by lazy {
        Handler(Looper.getMainLooper() ?: throw Exception())
    }

    internal var active = false
    private var call: Call? = null
    /**
     * Each stop increments this, so a reply from an earlier run no longer matches its captured gen
     * and is dropped.
     */
    private var generation = 0
    private var url = ""
    /**
     * An interval of zero or less gives one poll with no repeat.
     */
    internal var interval: Long = -1

    val dataChange = Event<List<PlayByPlay>>()

    internal fun poll(){
        val gen = generation
        call = Http.get(stringResolverService.resolve(url), object : Http.LambdaCb {
            override fun invoke(e: IOException?, response: Response?, txt: String?) {
                // A dropped reply also skips rescheduling, which ends the old polling chain.
                if (!active || gen != generation) return

                if (txt != null) {
                    try {
                        val data = parse(txt)
                        // Parsing runs on the callback's thread; only the trigger is posted, so
                        // listeners run on the main looper.
                        main.post { dataChange.trigger(data) }
                    } catch (e: Exception){
                        // malformed responses are ignored, polling goes on
                    }
                }

                // reschedule
                if (interval > 0) main.postDelayed({ poll() }, interval)
            }
        }, false)
    }

    fun start(url: String, interval: Long){
        stop()
        this.url = url
        this.interval = interval
        // A blank url such as "  " leaves the provider stopped.
        if (url.trim().isEmpty()) return
        active = true
        poll()
    }

    fun stop(){
        active = false
        generation++
        main.removeCallbacksAndMessages(null)
        call?.cancel()
        call = null
    }

    companion object {
        /**
         * Invalid JSON throws, which poll catches; non-object entries, entries parseSafe maps to
         * null and non-alert bodies are skipped.
         */
        fun parse(txt: String): List<PlayByPlay> {
            val arr = JSONArray(txt)
            return arr.asList()
                    .filterIsInstance<JSONObject>()
                    .mapNotNull { json ->
                        PlayByPlayParser.parseSafe(json)
                    }
                    .filter { it.body is PlayByPlayBodyAlert }
                    .sortedBy { it.timecode }
        }
    }
}
