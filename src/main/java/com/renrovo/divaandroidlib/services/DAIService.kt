/*
 * Requests an IMA dynamic ad insertion live stream for a video model and reports ad breaks and
 * single ads to the analytic service. When the preferred source is GoogleLive, run tears down the
 * previous setup, builds a loader and a stream request, and waits. Either the player's urlEvent
 * yields a copy of the model with the stream URI, or the error listener reports a failure through
 * cb. Once the loader delivers a stream manager, its ad events drive adActive and the tracking
 * calls. Player time enters through videoProgress and goes to both the stream player and the
 * workaround.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.view.ViewGroup

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DaiType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import kotlin.properties.Delegates

class DAIService(
    val context: Context,
    val resolver: StringResolverService,
    val analyticService: AnalyticService,
    val daiImaAdTagParameters: Map<String, String>)
    :
    DivaService {

    /**
     * Read by run when it builds the display container, so it must be set before run is called.
     */
    var containerView: ViewGroup? = null
    private var loader: AdsLoader? = null
    val imadaiWorkaround = IMADAIWorkaround()

    internal var manager: StreamManager? = null
    /**
     * Starts with the workaround and grows by one urlEvent subscription on each run that reaches
     * the subscribe step; DivaService.dispose disposes and clears it.
     */
    override var disposables = listOf<Disposable>(imadaiWorkaround)
    /**
     * Each new player time is passed to the stream player and, as a Double, to the workaround.
     */
    var videoProgress: VideoProgressUpdate by Delegates.observable(VideoProgressUpdate.VIDEO_TIME_NOT_READY) { _, _, new ->
        videoStreamPlayer.videoProgress = new
        imadaiWorkaround.receivePlayerTime(new.currentTime.toDouble())
    }
    val adActiveChange = Event<Boolean>()
    /**
     * Changes to this flag are published through adActiveChange.
     */
    var adActive by Delegates.obsEvent(false, adActiveChange)
    val mSdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    val videoStreamPlayer: DAIPlayer = DAIPlayer()
    private var adErrorListener: AdErrorEvent.AdErrorListener? = null
    private val adsLoaderListener = object: AdsLoader.AdsLoadedListener {
        override fun onAdsManagerLoaded(result: AdsManagerLoadedEvent?) {
            // A null result, or one without a stream manager, is ignored.
            result?.streamManager?.let { streamManager ->
                manager = streamManager
                manager?.addAdEventListener(adEventListener)
                manager?.addAdErrorListener(adErrorListener)

                val streamID = streamManager.streamId
                // A null or empty stream id is not published; cancel removes the parameter again.
                streamID?.takeUnless { it.isEmpty() }?.let {
                    resolver.addParam("dai.streamID", it)
                    Logger.debug("Stream created with id: $it")
                }
            }
        }
    }

    private val adEventListener = object: AdEvent.AdEventListener{
        override fun onAdEvent(result: AdEvent?) {
            result?.let {result->
                Logger.debug(result.type)
                when (result.type) {
                    AdEvent.AdEventType.AD_BREAK_STARTED -> {
                        analyticService.trackAdStart(collectData())
                        adActive = true
                        // The workaround is started from the current player time, but only when
                        // the manager reports a current ad.
                        manager?.currentAd?.let {
                            imadaiWorkaround.start(videoProgress.currentTime.toDouble(), it)
                        }
                    }
                    AdEvent.AdEventType.STARTED -> analyticService.trackAdSingleStart(collectSingleData(result.ad), collectData())
                    AdEvent.AdEventType.COMPLETED -> analyticService.trackAdSingleStop(collectSingleData(result.ad), collectData())
                    // A skipped ad also gets a stop, so it is closed the same way as a completed
                    // one.
                    AdEvent.AdEventType.SKIPPED -> {
                        analyticService.trackAdSingleSkip(collectSingleData(result.ad), collectData())
                        analyticService.trackAdSingleStop(collectSingleData(result.ad), collectData())
                    }
                    AdEvent.AdEventType.CLICKED -> analyticService.trackAdSingleClick(collectSingleData(result.ad), collectData())
                    AdEvent.AdEventType.AD_BREAK_ENDED -> {
                        analyticService.trackAdStop(collectData())
                        adActive = false
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A null ad gives an ad_duration of 0 and an empty ad_title.
     */
    internal fun collectSingleData(ad: Ad?): HashMap<String, Any> {
        val hashMap: HashMap<String, Any> = hashMapOf(
            "ad_duration" to (ad?.duration ?: 0),
            "ad_title" to (if (ad == null) "" else ad.title)
        )
        return hashMap
    }

    /**
     * Detaches every listener from the loader and the manager and drops the urlEvent subscription.
     * A manual stop is reported only while a break is active.
     */
    fun cancel() {
        if (adActive) analyticService.trackAdManualStop(collectData())
        adActive = false
        loader?.removeAdsLoadedListener(adsLoaderListener)
        loader?.removeAdErrorListener(adErrorListener)
        manager?.removeAdEventListener(adEventListener)
        manager?.removeAdErrorListener(adErrorListener)
        videoStreamPlayer.urlEvent.unsubscribe(this)
        resolver.removeParam("dai.streamID")
        // Cleared only after the removals above, which need the current reference.
        adErrorListener = null
    }

    /**
     * Pause and resume are tracked only on a real change, while a break is active and a stream
     * manager exists.
     */
    var mediaPlayerStatePaused: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new && adActive) {
            manager?.let { adMgr ->
                if (new) {
                    Logger.debug("Ad single pause")
                    analyticService.trackAdSinglePause(
                        collectSingleData(adMgr.currentAd),
                        collectData()
                    )
                } else {
                    Logger.debug("Ad single resume")
                    analyticService.trackAdSingleResume(
                        collectSingleData(adMgr.currentAd),
                        collectData()
                    )
                }
            }
        }
    }

    /**
     * Every break is reported with the "mid" ad type.
     */
    fun collectData(): HashMap<String, Any> {
        return hashMapOf("ad_type" to "mid")
    }


    /**
     * cancel runs first, so an active break is reported as manually stopped before the event and
     * the player are disposed.
     */
    override fun dispose() {
        cancel()
        imadaiWorkaround.dispose()
        containerView = null
        adActiveChange.dispose()
        videoStreamPlayer.dispose()
        super.dispose()
    }


    fun run(old: VideoDataModel?, new: VideoDataModel, cb: (error: AdError?, old: VideoDataModel?, resolved: VideoDataModel) -> Unit) {
        // Sources that are not GoogleLive pass through unchanged, with a null error.
        if (new.preferredVideoSource.dai !is DaiType.GoogleLive) {
            Logger.debug("Skipping DAI")
            cb(null, old, new)
            return
        }
        Logger.debug ("Performing DAI")
        val displayContainer: StreamDisplayContainer = mSdkFactory.createStreamDisplayContainer()
        displayContainer.videoStreamPlayer = videoStreamPlayer
        displayContainer.adContainer = containerView

        // This runs before the new loader and error listener are created, so it only tears down
        // the previous run's listeners.
        this.cancel()

        loader = mSdkFactory.createAdsLoader(context)
        loader?.addAdsLoadedListener(adsLoaderListener)
        // On error, the failure is tracked, everything is cancelled, and cb receives the error
        // together with the unresolved new model.
        adErrorListener = object : AdErrorEvent.AdErrorListener{
            override fun onAdError(event: AdErrorEvent?) {
                analyticService.trackAdSingleFail(collectData(), collectSingleData(manager?.currentAd))
                this@DAIService.cancel()
                Logger.debug ("DAI $event")
                cb(event?.error, old, new)
            }
        }
        loader?.addAdErrorListener(adErrorListener)

        // Unsubscribing first keeps one urlEvent handler per service, and the handler unsubscribes
        // itself, so each run reacts to a single URL.
        videoStreamPlayer.urlEvent.unsubscribe(this)
        disposables = disposables + videoStreamPlayer.urlEvent.subscribe (this) {
            this@DAIService.videoStreamPlayer.urlEvent.unsubscribe(this@DAIService)
            // The resolved model is new with preferredVideoSource.uri replaced by the emitted
            // stream URL; all other fields are copied.
            val variant = new.preferredVideoSource.copy (uri = it)
            val newPreferred = new.copy(preferredVideoSource = variant)
            cb (null, old, newPreferred)
        }

        val dai = (new.preferredVideoSource.dai as DaiType.GoogleLive)
        val assetKey: String = resolver.resolve(dai.assetKey)
        val request: StreamRequest = mSdkFactory.createLiveStreamRequest(assetKey, null, displayContainer)

        request.adTagParameters = this.daiImaAdTagParameters


        // Results come back through adsLoaderListener, the urlEvent handler or adErrorListener.
        loader?.requestStream(request)
    }
}
