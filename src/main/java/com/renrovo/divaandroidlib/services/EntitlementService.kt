/*
 * Builds a signed JSON request describing the current user, video, active source and its preferred
 * DRM, posts it to a configured URL, checks the response signature and hands the caller either a
 * content URL with DRM data or an Error. The same check() also drives a heartbeat loop:
 * heartBeatStart or heartBeatResume calls heartBeatSchedule, which posts a heartbeat check on a
 * main-looper handler and schedules the next one from that check's callback. settings and
 * videoData must be set first, or check returns without calling back. A non-null entitlementError
 * or heartBeatError stops further scheduling, and heartBeatActive lets queued work detect a stop.
 */
package com.renrovo.divaandroidlib.services

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.HashMap
import java.util.UUID
import kotlin.properties.Delegates

class EntitlementService(private val resolver: StringResolverService)
    : DivaService {

    class Result(val contentUrl: String, val drmData: DRMData)

    /**
     * The two- and one-argument constructors default action to 1, and the empty constructor also
     * uses response code 22; all of them leave actionParameters null.
     */
    class Error(val responseCode: Int, val action: Int, val actionParameters: String?) {
        constructor(responseCode: Int, action: Int): this(responseCode, action, null)
        constructor(responseCode: Int): this(responseCode, 1, null)
        constructor(): this(22, 1, null)
    }

    /**
     * Holds the most recent request so cancel, heartBeatStop and dispose can abort it; each check
     * call replaces it.
     */
    private var call: Call? = null

    var settings: SettingsEntitlementCheckModel? = null
    var videoData: VideoDataModel? = null

    var activeVideoSource: VideoSource = VideoSource.invalid()

    var entitlementError: Error? = null

    val responseEvent = Event0()

    var user: String? = null

    var heartBeatActive: Boolean = false
    var heartBeatEnabled: Boolean = false
        get() {
            // Enabled only when a heartbeat path is configured and not blank; assigned values are
            // never read, because this getter ignores the backing field.
            return settings?.heartBeatCallPath?.trim().isNullOrEmpty().not()
        }

    var heartBeatIntervalRequested: Long = 0

    var heartBeatTimeExpected: Long? = null
    /**
     * Error is a plain class, so != compares references and the event fires whenever a different
     * instance or null is stored.
     */
    var heartBeatError: Error? by Delegates.observable(null as Error?) {
        _, old, new -> val hasChanged = (old != new); if (hasChanged) this.heartBeatErrorChange.trigger(new) }

    val heartBeatErrorChange = Event<Error?>()

    /**
     * Created on first use and bound to the main looper, so every posted heartbeat runs on the
     * main thread.
     */
    val heartBeatHandler: Handler by lazy {
        val looper = Looper.getMainLooper()
        if (looper != null)
            Handler(looper)
        else
            throw Exception()
    }

    private fun ensureString(s: String?): String {
        if (s.isNullOrEmpty()) { return "" }
        return s!!
    }

    fun cancel() {
        call?.cancel()
    }

    fun check(requestType: RequestType = RequestType.entitlement, callback: (entitlementError: Error?, result: Result?) -> Unit) {

        // With no settings or video data the callback is never invoked.
        val settings = this.settings ?: return
        val videoData = this.videoData ?: return

        entitlementError = null

        var url = settings.processingUrlCallPath
        if (requestType == RequestType.heartbeat)
            url = settings.heartBeatCallPath

        var bodyDict = HashMap<String,String>()
        bodyDict["Type"] =  requestType.value
        bodyDict["User"] =  ensureString(user)

        bodyDict["VideoId"] =  ensureString(videoData.videoId)
        bodyDict["VideoSource"] =  ensureString(activeVideoSource.uri)
        bodyDict["VideoKind"] =  ensureString(videoData.kind)
        bodyDict["AssetState"] =  videoData.assetState.toString()
        bodyDict["PlayerType"] =  resolver.resolve("{p.platform}")
        bodyDict["VideoSourceFormat"] =  activeVideoSource.format.name
        bodyDict["VideoSourceName"] =  activeVideoSource.name

        bodyDict["Other"] =  resolver.resolve(ensureString(settings.other))

        val drm = activeVideoSource.preferredDrm
        bodyDict["DRMType"] =  drm?.type ?: ""
        bodyDict["AuthType"] =  drm?.authType ?: ""
        bodyDict["ContentKeyData"] =  drm?.contentKeyData ?: ""

        // A fresh random challenge is signed into the request and reused below to verify the
        // response, so a reply cannot be matched to a different request.
        val challenge = UUID.randomUUID().toString()
        bodyDict["Challenge"] =  challenge
        // The hash is computed before "Signature" is added, so the signature itself is not part of
        // the signed map.
        bodyDict["Signature"] =  EntitlementSignature.requestHash(settings.secretTxt, challenge, bodyDict)

        try {
            // Pretty-printed copy for the debug log only; replacing "\/" undoes JSONObject's slash
            // escaping so URLs read normally.
            val asString = JSONObject(bodyDict).toString(2).replace("\\/","/")
            Logger.debug(asString)
        }
        catch (e: Exception) {}

        val finalUrl = resolver.resolve(url)

        val finalBody = JSONObject(bodyDict).toString().replace("\\/","/")

        call = Http.post(finalUrl, finalBody, { e, response, s ->
            if (call?.isCanceled ?: false)
                return@post

            responseEvent.complete()

            if (e != null) {
                // on heartbeat, network failures are ignored unless failOnNetworkError is set
                if (settings.failOnNetworkError.not() && (requestType == RequestType.heartbeat)) {
                    // An empty Result with no error keeps heartBeatError null, so the heartbeat
                    // loop keeps running through network failures.
                    callback(null, Result("",DRMData("","")))
                    return@post
                }
                // issue error handling
                entitlementError = EntitlementService.Error()
                callback(EntitlementService.Error(), null)
                return@post
            }

            if (Http.responseValidate(response).not()) {
                // on heartbeat, network failures are ignored unless failOnNetworkError is set
                if (settings.failOnNetworkError.not() && (requestType == RequestType.heartbeat)) {
                    callback(null, Result("",DRMData("","")))
                    return@post
                }

                // issue error handling
                entitlementError = EntitlementService.Error()
                callback(EntitlementService.Error(), null)
                return@post
            }

            try {
                val obj = JSONObject(s)
                var ds = mutableMapOf<String, String>()
                for (k in obj.keys()) {
                    // JSON nulls become empty strings so the response hash sees the same value for
                    // each key whether the server sent null or "".
                    ds[k] = if (obj.isNull(k)) { "" } else obj.optString(k)
                }

                var signature = EntitlementSignature.responseHash(settings.secretTxt, challenge, ds)
                // A missing or mismatched signature rejects the whole response before any field is
                // read.
                if (obj.optString("Signature") != signature) {
                    Logger.error("Entitlement signature verification error")
                    entitlementError = EntitlementService.Error(21, 1)
                    callback(EntitlementService.Error(21, 1), null)
                    return@post
                }

                try {
                    val asString = obj.toString(2).replace("\\/","/")
                    Logger.debug(asString)
                }
                catch (e: Exception) {}

                val response = obj.optString("Response")
                val responseCode = obj.optInt("ResponseCode")
                val description = obj.optString("Message")
                val action = obj.optInt("Action")
                val contentUrl = obj.optString("ContentUrl")
                // The server sends seconds, so 30 becomes 30000 ms; a missing field gives 0, which
                // later falls back to the configured interval.
                val heartBeatTime = obj.optLong("HeartBeatTime") * 1000
                val actionParameters = obj.optString("ActionParameters")

                heartBeatIntervalRequested = heartBeatTime

                val drmToken = obj.optString("AuthToken", "")
                val drmServer = obj.optString("LicenseURL")

                val drmData = DRMData(drmServer, drmToken)

                // On a non-OK reply the caller receives the server's own code, action and
                // parameters.
                if (response != "OK") {
                    entitlementError = EntitlementService.Error(21, 1)
                    callback(EntitlementService.Error(responseCode, action, actionParameters), null)
                    return@post
                }

                callback(null, Result(contentUrl, drmData))
            }
            catch (ex: JSONException) {
                // Malformed JSON is reported with code 21 and the "PARSING_ERROR" parameter rather
                // than as an exception.
                ex.printStackTrace()
                entitlementError = EntitlementService.Error(21,1,"PARSING_ERROR")
                callback(EntitlementService.Error(21,1,"PARSING_ERROR"), null)
            }
        })
    }

    override fun dispose() {
        super.dispose()

        // Stops the loop first so no queued heartbeat fires after the error event is disposed.
        heartBeatStop()

        heartBeatErrorChange.dispose()
        call?.cancel()
        call = null
    }

    fun heartBeatResume() {
        // An existing error keeps the loop stopped until reset or heartBeatStart clears it.
        if (heartBeatError != null)
            return
        if (entitlementError != null)
            return

        heartBeatActive = true

        heartBeatSchedule()
    }

    /**
     * Keeps any pending heartBeatTimeExpected, so resuming after a pause fires at the original
     * deadline rather than a full interval later.
     */
    fun heartBeatSchedule() {
        val settings = this.settings ?: return

        val act = Date().time

        if (heartBeatError != null)
            return

        if (entitlementError != null)
            return

        var delta: Long
        val timeExpected = heartBeatTimeExpected

        if (timeExpected != null) {
            delta = timeExpected - act
            // A deadline already in the past is clamped so the heartbeat fires at once.
            if (delta < 0) { delta = 0 }
        }
        else {
            var confInterval: Long = heartBeatIntervalRequested
            // no interval requested by the server: use the configured one
            if (confInterval <= 0)
                confInterval = settings.heatBeatInterval
            // The interval is never below five seconds: a server request of 0 with a configured
            // value of 2000 ms gives 5000 ms, and a request of 30000 ms stays 30000.
            confInterval = Math.max(5000, confInterval)

            delta = confInterval
        }

        heartBeatTimeExpected = Date().time + delta

        heartBeatHandler.postDelayed({
            // detects if active is false
            if (heartBeatActive.not())
                // The flag is checked again when the runnable fires because heartBeatStop may have
                // run after it was posted.
                return@postDelayed

            check(RequestType.heartbeat) { e, r->
                // detects if active is false
                if (heartBeatActive.not())
                    return@check

                // Clearing the deadline makes the next schedule compute a full interval from the
                // latest server value.
                heartBeatTimeExpected = null

                // Setting a non-null error fires heartBeatErrorChange, and the schedule call that
                // follows then returns without posting.
                heartBeatError = e
                heartBeatSchedule()
            }
        }, delta)
    }

    fun heartBeatStart() {

        val settings = this.settings ?: return

        // Cancels any loop and request already running so that only one schedule is active.
        heartBeatStop()
        heartBeatError = null
        heartBeatTimeExpected = null

        if (heartBeatEnabled.not()) {
            Logger.debug("Heartbeat is disabled")
            return
        }

        heartBeatActive = true

        heartBeatSchedule()
    }

    fun heartBeatStop() {
        heartBeatActive = false
        // A null token removes every runnable pending on this handler, including the next
        // heartbeat.
        heartBeatHandler.removeCallbacksAndMessages(null)
        call?.cancel()
    }

    /**
     * Clears both errors so heartBeatResume and heartBeatSchedule are no longer blocked; clearing
     * a set heartBeatError also fires the change event.
     */
    fun reset() {
        cancel()
        heartBeatStop()
        entitlementError = null
        heartBeatError = null
    }

    override var disposables: List<Disposable> = listOf()
}
