/*
 * Polls a push endpoint for one collection: a small sentinel document is fetched repeatedly, and
 * only when its p value differs from the stored one is the full document fetched, parsed on the
 * background handler and passed to callback on the main handler. Every response path ends in
 * reschedule, which posts the next sentinel fetch after the collection's timeout. The stored
 * sentinel is shared state: its g value becomes the v parameter of the full URL. startPolling must
 * be called to begin the cycle.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import android.os.Handler
import android.os.Looper

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http

import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class PushCollection(
    val handlers: DivaHandlers,
    val collectionName: String,
    val scope: String,
    val configUrl: String,
    val config: PushConfig,
    val resolver: StringResolverService) {

    var callback: ((List<JSONObject>) -> Unit)? = null

    /**
     * Checked by reschedule and by the posted runnable, so responses arriving after stopPolling do
     * not restart the loop.
     */
    var stopped = AtomicBoolean(false)
    var handler = Handler(Looper.getMainLooper())
    var fullCall: Call? = null
    var sentinelCall: Call? = null
    var sentinel: PushSentinel? = null

    fun startPolling() {
        this.stopPolling()
        this.stopped.set(false)
        getSentinel()
    }

    fun stopPolling() {
        this.stopped.set(true)
        this.sentinelCall?.cancel()
        this.fullCall?.cancel()
        // Passing null removes every pending runnable on this handler, including an already
        // scheduled sentinel fetch.
        this.handler.removeCallbacksAndMessages(null)
    }

    // The last timeout entry whose key matches the name (ignoring case) wins
    fun getTimeout(collectionName: String): Int =
            this.config.timeouts.entries
                .mapNotNull { if (it.key.equals(collectionName, true)) it.value else null }
                .lastOrNull() ?: 5000

    // The getter of the sentinel property already takes the JVM name getSentinel
    @JvmName("getSentinel_2")
    fun getSentinel() {
        val url = this.getResolvedUrl(PushConfigUtils.PathType.SENTINEL)
        this.sentinelCall = Http.get(url) { e, response, data ->
            this.sentinelCall = null
            if (e == null && response != null && data != null) {
                this.onSentinel(data)
            } else {
                this.reschedule()
            }
        }
    }

    fun getFull() {
        val url = this.getResolvedUrl(PushConfigUtils.PathType.FULL)
        this.fullCall = Http
            .get(url) { _, _, data ->
                this.fullCall = null
                // Rescheduling happens before onFull and whatever the outcome of the request, so a
                // failed full fetch still resumes sentinel polling.
                this.reschedule()

                if (data != null) this.onFull(data)
            }
    }

    fun getResolvedUrl(type: PushConfigUtils.PathType): String {
        val base = PushConfigUtils.computeUrl(
            this.resolver.resolve(this.collectionName),
            this.resolver.resolve(this.scope),
            type,
            this.config,
            this.resolver.resolve(this.configUrl),
            this.sentinel?.g ?: ""
        )
        return this.resolver.resolve(base)
    }

    fun reschedule() {
        if (this.stopped.get()) {
            Logger.debug("sentinel background stop")
            return
        }
        // A sentinel with s equal to 0 ends the loop until startPolling is called again; a null
        // sentinel does not stop it.
        if (this.sentinel?.s == 0) {
            Logger.debug("sentinel closed")
            return
        }
        // Clearing first keeps at most one pending sentinel fetch even if reschedule runs twice.
        this.handler.removeCallbacksAndMessages(null)
        this.handler.postDelayed(
            { if (!this.stopped.get()) this.getSentinel() },
            getTimeout(this.collectionName).toLong()
        )
    }

    fun onSentinel(data: String) {
        try {
            val s = PushSentinelParser.parse(JSONObject(data))
            // The first sentinel always counts as updated; after that, only a differing p triggers
            // a full fetch.
            val updated = this.sentinel == null || this.sentinel!!.p != s.p
            // Stored before getFull so that the full URL is built with this sentinel's g value.
            this.sentinel = s
            if (updated) this.getFull()
            else this.reschedule()
        } catch (e: JSONException) {
            Logger.error("json parse exception")
            this.reschedule()
        }
    }

    fun onFull(data: String) {
        this.handlers.background.post {
            try {
                val body = JSONObject(data)
                // Each element of the c array is parsed as a transport item, and only its i field
                // is kept for the callback.
                val collection = body
                    .getJSONArray("c")
                    .let { array -> (0 until array.length()).map { array.getJSONObject(it) } }
                    .map { PushTransportItemParser.parse(it).i }
                this.handlers.main.post {
                    // Exceptions thrown by the callback are caught and printed so they do not
                    // escape the main-thread runnable.
                    try { this.callback?.let { it(collection) } } catch (e: Exception) { e.printStackTrace() }
                }
            } catch (e: JSONException) {
                // Malformed payloads are ignored
            }
        }
    }
}
