/*
 * Runs the ad breaks for one video. start() loads an ad template through ADTemplateService, stores
 * the result as a cursor, and hands each cursor entry in turn to ADVIMAService. Events coming back
 * from ADVIMAService move the cursor forward and set observable flags such as isAdPhase,
 * adIsPlaying and adIsPaused, each tied to its matching Event through obsEvent. Those events are
 * also reported to AnalyticService with a phase-level map from collectData and a per-ad map from
 * collectSingleData. init must be called before start, and background and foreground wrap app
 * lifecycle changes around playback.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import kotlin.properties.Delegates

// ℹ️This class controls all the logic related to the vmap/vast ads.

class ADVService(private val context: Context, private val stringResolverService: StringResolverService, internal val analyticService: AnalyticService) : DivaService {

    override var disposables: List<Disposable> = listOf()

    /**
     * Counts SingleComplete events since the last start, so skipped or failed ads are not
     * included; it is passed to prerollComplete when the phase closes or stop runs.
     */
    var adsCompleted = 0


    /**
     * Null until the template load callback in start delivers a result, and null again after stop;
     * it moves forward by being replaced with its own next.
     */
    internal var adTemplateCursor: AdTemplateCursor? = null


    /**
     * Set only by init and cleared by stop, so after stop a start call fires onAdvsStart but loads
     * nothing until init is called again.
     */
    var initParams: InitParams? = null
    /**
     * While true, Error and Complete events do not move the cursor, and SingleStart pauses the ad
     * at once.
     */
    private var background = false

    var isVideoSwitch = false
    val adTemplateService = ADTemplateService(stringResolverService)
    val advIMAService = ADVIMAService(context)


    /**
     * Stays preroll until the first phase closes with a non-empty template, then becomes midroll;
     * start and stop reset it. It selects "pre" or "mid" in collectData and decides whether
     * Complete chains the next ad or ends the phase.
     */
    var adPhaseType: AdPhase = AdPhase.preroll

    val onAdvsStart = Event<Any?>()
    val onMidStart = Event<Any?>()

    val prerollComplete = Event<Int>()

    val isAdPhaseChange = Event<Boolean>()
    var isAdPhase by Delegates.obsEvent(false, isAdPhaseChange)

    val isAdLoadingChange = Event<Boolean>()
    var isAdLoading by Delegates.obsEvent(false, isAdLoadingChange)

    val adIsPlayingChange = Event<Boolean>()
    var adIsPlaying by Delegates.obsEvent(false, adIsPlayingChange)

    val adIsPausedChange = Event<Boolean>()
    var adIsPaused by Delegates.obsEvent(false, adIsPausedChange)


    val adIsTapped = Event<Boolean>()


    val adIsInSingleChange = Event<Boolean>()
    var isInSingle by Delegates.obsEvent(false, adIsInSingleChange)

    val isSkipStateChange = Event<Boolean>()
    var isSkipState by Delegates.obsEvent(false, isSkipStateChange)

    val isSkipSingleChange = Event<Boolean>()
    var isSkipSingle by Delegates.obsEvent(false, isSkipSingleChange)


    /**
     * A null ad yields duration 0 and an empty title. ad_number is one-based: a cursor number of
     * 0, or no cursor at all, both give 1.
     */
    fun collectSingleData(ad: Ad?): HashMap<String, Any> {
        val dic: HashMap<String, Any> = HashMap()
        dic["ad_duration"] = ad?.duration ?: 0
        dic["ad_title"] = if (ad == null) "" else ad.title
        dic["ad_number"] = (adTemplateCursor?.number ?: 0) + 1
        return dic
    }

    // Plays the next ad of the template, or closes the ad phase when none is left
    private fun playAdvOrEndPreroll(){
        // A missing cursor counts as nothing left, so the phase closes instead of loading.
        val theRestCounter = adTemplateCursor?.left ?: 0
        if (theRestCounter <= 0) {
            adIsPlaying = false
            // Fires every time this branch runs, in preroll and midroll alike.
            prerollComplete.trigger(adsCompleted)
            // The phase stop is tracked only if a phase was open, and any exception is swallowed
            // so the remaining steps still run.
            if (isAdPhase){
                try {
                    trackAdStop()
                } catch (e: Exception) {
                }
            }

            isAdPhase = false
            // Because the elvis binds tighter than the comparison, an empty or missing template
            // keeps adPhaseType at preroll.
            if (adTemplateCursor?.total ?: 0 > 0) {
                adPhaseType = AdPhase.midroll
            }

        } else {
            isAdPhase = true
            isAdLoading = true
            // isAdLoading stays true until the SingleStart event clears it.
            adTemplateCursor?.let { advIMAService.load(it.current) }
        }

    }


    /**
     * The inBackground argument is not read here; every call marks the service as backgrounded.
     * During an ad phase, an ads manager that has not started is destroyed so that foreground can
     * reload the current entry, while a started one is paused. A pause is tracked only for a
     * single ad that is running and not already paused; adIsPaused is left untouched, so
     * foreground can still tell a user pause apart.
     */
    fun background(inBackground:Boolean){
        background = true
        advIMAService.removeListenerAdsLoader()
        advIMAService.background = true


        if( advIMAService.mAdsManager != null && isAdPhase ){
            if( advIMAService.started == false ){
                advIMAService.destroyAdsManager()
            }else{
                advIMAService.mAdsManager?.pause()
            }

            if( adIsPaused == false && isInSingle == true ){
                analyticService.trackAdSinglePause( collectSingleData(advIMAService.adCurrent), collectData() )
            }
        }
    }


    /**
     * Returns an empty map when there is no cursor; otherwise it fills four keys from the cursor
     * and adPhaseType.
     */
    fun collectData():HashMap<String,Any>{
        val dic: HashMap<String, Any> = HashMap()

        adTemplateCursor?.let { adTemplateCursor ->
            dic["ad_type"] = when (adPhaseType) {
                AdPhase.preroll -> "pre"
                AdPhase.midroll -> "mid"
            }

            dic["ad_items"] = adTemplateCursor.total
            dic["ad_id"] = adTemplateCursor.adId
            dic["ad_name"] = adTemplateCursor.adName
        }

        return dic
    }


    override fun dispose() {
        super.dispose()
        adTemplateService.cancel()
        // The handler is removed before the service and events are disposed, so no event reaches
        // this class while teardown is under way.
        advIMAService.event.unsubscribe(this)
        advIMAService.dispose()


        val arr = listOf(
            advIMAService.event,
            onAdvsStart,
            onMidStart,
            prerollComplete,
            adIsPlayingChange,
            adIsPausedChange,
            isAdLoadingChange,
            isAdPhaseChange,
            adIsInSingleChange,
            isSkipSingleChange,
            isSkipStateChange,
            adIsTapped).iterator()
        while (arr.hasNext()){
            arr.next().dispose()
        }

        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw RuntimeException("dispose() needs to be called on the main thread")
        }
    }


    /**
     * Outside an ad phase it only clears the background flags. If IMA never started, it replays
     * the current cursor entry. If resume succeeds, an earlier user pause is applied again through
     * pause(); since adIsPaused is already true, no second pause is tracked. If resume fails, the
     * ad is tracked as stopped and, in preroll, the cursor moves on to the next entry.
     */
    fun foreground() {
        background = false
        advIMAService.background = false

        if (!isAdPhase) {
            return
        }

        if (!advIMAService.started) {
            playAdvOrEndPreroll()
        } else {
            if (advIMAService.resume()) {
                if (adIsPaused) {
                    pause()
                } else if (isInSingle) {
                    analyticService.trackAdSingleResume(
                        collectSingleData(advIMAService.adCurrent),
                        collectData()
                    )
                }
            } else {
                analyticService.trackAdSingleStop(
                    collectSingleData(advIMAService.adCurrent),
                    collectData()
                )
                if (adPhaseType == AdPhase.preroll) {
                    adIsPlaying = false

                    adTemplateCursor = adTemplateCursor?.next

                    playAdvOrEndPreroll()
                }
            }
        }
    }

    /**
     * Reads from and writes to the same provider that setContentProgress updates.
     */
    fun getContentProgress( ): VideoProgressUpdate {
        return advIMAService.contentProgressProvider.videoProgress
    }

    /**
     * Only stores the parameters; nothing is loaded until start.
     */
    fun init(adTemplatePath: String, templateKey: String, videoType: String) {
        initParams = InitParams(adTemplatePath, templateKey, videoType)
    }

    /**
     * The ads manager is paused on every call, but the flag and the analytics event change only on
     * the first call; for example, two calls in a row produce a single trackAdSinglePause.
     */
    fun pause( ){
        advIMAService.mAdsManager?.pause( )
        if(adIsPaused == true) return
        adIsPaused = true
        analyticService.trackAdSinglePause(collectSingleData(advIMAService.adCurrent), collectData() )
    }

    /**
     * The Boolean that advIMAService.resume returns is ignored here; tracking depends only on
     * adIsPaused.
     */
    fun resume( ) {
        advIMAService.resume( )
        if( adIsPaused == false ) return
        adIsPaused = false
        analyticService.trackAdSingleResume(collectSingleData(advIMAService.adCurrent), collectData() )
    }

    fun setContentProgress(value: VideoProgressUpdate) {
        advIMAService.contentProgressProvider.videoProgress = value
    }

    fun skip( ){
        advIMAService.mAdsManager?.skip( )
    }

    /**
     * onAdvsStart fires even when initParams is null and the rest of the method is skipped.
     */
    fun start() {
        onAdvsStart.trigger(null)

        initParams?.let { initParams ->

            adPhaseType = AdPhase.preroll
            adsCompleted = 0

            isAdPhase = true
            isAdLoading = true

            // Cancels any earlier template load so that only the newest callback sets the cursor.
            adTemplateService.cancel()

            // A null template leaves the cursor null, so the playAdvOrEndPreroll call at the end
            // closes the phase straight away.
            adTemplateService.load(initParams.adTemplatePath, initParams) { t ->
                adTemplateCursor = t

                if (t != null) {
                    analyticService.trackAdStart( collectData() )
                    // Unsubscribing first keeps repeated starts from stacking handlers on the same
                    // event.
                    advIMAService.event.unsubscribe(this)
                    advIMAService.event.subscribe(this){ advImaEvent->

                        if (advImaEvent is ADVIMAEvent.Error) {

                            Logger.debug( "ADVService Error event" )

                            // In the foreground, a failed ad is tracked and then skipped by moving
                            // to the next entry.
                            if( background == false ){
                                analyticService.trackAdSingleFail(collectData(), collectSingleData(advImaEvent.ad))
                                adTemplateCursor = adTemplateCursor?.next

                                playAdvOrEndPreroll()
                            }

                            if( background ){ Logger.debug( "CHECK: We received ad error while in background. We may use this to decide to repeat the vast/vmap playback." ) }

                        } else if (advImaEvent is ADVIMAEvent.Start) {

                            Logger.debug( "ADVService Start event" )

                            adIsPlaying = true

                            // The previous phase end set isAdPhase to false, so a midroll Start
                            // reopens the phase and tracks a new phase start.
                            if( adPhaseType == AdPhase.midroll ){
                                isAdPhase = true
                                analyticService.trackAdStart( collectData() )
                                onMidStart.trigger( null )
                            }

                        } else if (advImaEvent is ADVIMAEvent.SingleStart) {

                            Logger.debug( "ADVService Single Start event" )

                            if( background ){ pause( ) }

                            isAdLoading = false
                            isInSingle = true
                            adIsPaused = false

                            analyticService.trackAdSingleStart( collectSingleData(advImaEvent.ad), collectData() )

                        } else if (advImaEvent is ADVIMAEvent.SingleComplete) {

                            Logger.debug( "ADVService Single Complete event" )

                            isInSingle = false

                            analyticService.trackAdSingleStop( collectSingleData(advImaEvent.ad), collectData( ) )

                            adsCompleted++

                        } else if (advImaEvent is ADVIMAEvent.SingleSkip) {

                            Logger.debug( "ADVService Single Skip event" )

                            // isSkipSingle and isSkipState are only ever set to true in this
                            // class.
                            isSkipSingle = true

                            analyticService.trackAdSingleSkip( collectSingleData(advImaEvent.ad), collectData( ) )
                            analyticService.trackAdSingleStop( collectSingleData(advImaEvent.ad), collectData( ) )

                        }else if (advImaEvent is ADVIMAEvent.SingleClick) {

                            Logger.debug( "ADVService Single Click event" )

                            analyticService.trackAdSingleClick( collectSingleData(advImaEvent.ad), collectData( ) )


                        }else if (advImaEvent is ADVIMAEvent.Tapped) {

                            Logger.debug( "ADVService Tapped event" )

                            adIsTapped.trigger(true)

                        } else if (advImaEvent is ADVIMAEvent.Complete) {

                            Logger.debug("ADVService Complete event")

                            adIsPlaying = false

                            if (!background) {
                                // In preroll, the next entry follows at once; in midroll, the
                                // phase ends and the cursor is not moved.
                                when (adPhaseType) {
                                    AdPhase.preroll -> {

                                        adTemplateCursor = adTemplateCursor?.next

                                        playAdvOrEndPreroll()
                                    }
                                    AdPhase.midroll -> {
                                        isAdPhase = false
                                        trackAdStop()
                                    }
                                }
                            }

                            if (background) {
                                Logger.debug("CHECK: we received a CONTENT RESUME event while in background")
                            }
                        }else if (advImaEvent is ADVIMAEvent.AllAdsComplete) {
                            // Raising the cursor number raises ad_number in later
                            // collectSingleData maps.
                            adTemplateCursor?.incrementNumber()
                        }else if (advImaEvent is ADVIMAEvent.SkipStateChanged) {
                            isSkipState = true
                        }

                    }
                }
                playAdvOrEndPreroll()

            }
        }
    }

    /**
     * The manual stop is tracked only while a phase is open; it then tears down the loader and
     * manager and clears the cursor and initParams, so init is needed before the next start.
     */
    fun stop(){
        adTemplateService.cancel()
        adIsPlaying = false
        prerollComplete.trigger(adsCompleted)
        if (isAdPhase) {
            trackAdManualStop()
        }
        isAdPhase = false

        advIMAService.destroyAdsLoader()
        advIMAService.destroyAdsManager()

        adPhaseType = AdPhase.preroll
        adTemplateCursor = null
        initParams = null
    }

    fun trackAdManualStop() {
        if (isAdPhase) {
            analyticService.trackAdManualStop(collectData( ) )
        }
    }
    fun trackAdPauseClick( ) {
        analyticService.trackAdPauseClick( collectSingleData(advIMAService.adCurrent), collectData( ) )
    }
    fun trackAdPlayClick( ) {
        analyticService.trackAdPlayClick( collectSingleData(advIMAService.adCurrent), collectData( ) )
    }
    fun trackAdStop(){
        analyticService.trackAdStop( collectData( ) )
    }

    /**
     * Skip mode is on if any one of the three conditions holds. For example, disconnected, false
     * and true gives true, and only disconnected, false and false gives false.
     */
    fun updateSkipMode(chromecastConnectionState: ChromecastConnectionState, enableSkip: Boolean, enableSingleSkip: Boolean) {
        val enabled = listOf(
        chromecastConnectionState != ChromecastConnectionState.disconnected,
            enableSkip,
            enableSingleSkip).contains(true)
        advIMAService.skipMode = enabled
    }

    enum class ADVType {
        PRE,
        MID
    }
}
