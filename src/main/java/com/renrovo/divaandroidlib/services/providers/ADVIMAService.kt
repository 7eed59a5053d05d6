/*
 * Wraps the IMA SDK to request a VAST ad tag, play its ad breaks and turn SDK callbacks into
 * ADVIMAEvent notifications. load builds a display container over containerView and a request,
 * then creates a fresh AdsLoader that reports back to this object. onAdsManagerLoaded replaces any
 * earlier AdsManager and initializes it, and onAdEvent drives playback from there, keeping
 * started, adBreakReady and adCurrent up to date. containerView should be set before load, and
 * dispose releases the loader, the manager and both event channels.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.widget.FrameLayout

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import java.util.Locale

class ADVIMAService(val context: Context) : AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    var background: Boolean = false
    var skipMode: Boolean = false
    var containerView: FrameLayout? = null
    var started: Boolean = false
    var adBreakReady : Boolean = false
    val contentProgressProvider = ContentProgressProvider()
    private val mSdkFactory : ImaSdkFactory
    private var mAdsLoader: AdsLoader? = null
    private val mImaSettings: ImaSdkSettings
    var mAdsManager: AdsManager? = null
    var adCurrent: Ad? = null
    val event = Event<ADVIMAEvent>()
    val onAdvEvent = Event<AdEvent.AdEventType>()

    init {
        mImaSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        val locale = Locale.getDefault().getLanguage()
        mImaSettings.setLanguage(locale);
        // With auto play off, a break waits at AD_BREAK_READY until onAdEvent or another caller
        // starts the manager.
        mImaSettings.setAutoPlayAdBreaks(false)

        mSdkFactory = ImaSdkFactory.getInstance()
    }

    fun destroyAdsLoader() {
            this.removeListenerAdsLoader()
            this.mAdsLoader?.contentComplete()
            this.mAdsLoader = null
    }

    /**
     * Also clears started and adBreakReady, so after this no break counts as in progress or
     * pending.
     */
    fun destroyAdsManager() {
            this.mAdsManager?.removeAdErrorListener(this)
            this.mAdsManager?.removeAdEventListener(this)
            this.mAdsManager?.discardAdBreak()
            this.mAdsManager?.destroy()
            this.mAdsManager = null
            this.started = false
            this.adBreakReady = false
    }

    fun dispose() {
        this.containerView = null
        this.onAdvEvent.dispose()
        this.destroyAdsLoader()
        this.destroyAdsManager()
        this.adCurrent = null
        this.event.dispose()
    }

    fun load(vastPath: String) {
        contentProgressProvider.reset()
        Logger.debug("requesting vast: " + vastPath)
        started = false
        adBreakReady = false
        adCurrent = null
        val adDisplayContainer = mSdkFactory.createAdDisplayContainer()
        adDisplayContainer.setAdContainer(containerView);
        val request = mSdkFactory.createAdsRequest()
        request.setAdTagUrl(vastPath)
        request.setContentProgressProvider(this.contentProgressProvider)
        request.setAdDisplayContainer(adDisplayContainer)

        // Detaches from the previous loader before replacing it, so its late callbacks no longer
        // reach this object.
        removeListenerAdsLoader()
        mAdsLoader = mSdkFactory.createAdsLoader(context, mImaSettings)

        if(mAdsLoader !=null){
            mAdsLoader!!.addAdErrorListener(this)
            mAdsLoader!!.addAdsLoadedListener(this)
            mAdsLoader!!.requestAds(request)
        }
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Logger.error("Ad Error: " + adErrorEvent.getError().getMessage());
        // Errors from either the loader or the manager tear down only the loader; the manager's
        // current ad, possibly null, goes out with the Error event.
        destroyAdsLoader();
        event.trigger(ADVIMAEvent.Error(this.mAdsManager?.currentAd))
    }

    override fun onAdEvent(adEvent: AdEvent) {
        if(adEvent.type != AdEvent.AdEventType.AD_PROGRESS) {
            Logger.debug("Event: " + adEvent.type + " timeoffset: " + (adEvent.ad?.adPodInfo?.timeOffset ?: "none") + " bg:" + background)
        }

        // Every type, including AD_PROGRESS, is forwarded raw before being translated below.
        onAdvEvent.trigger(adEvent.type)
        when (adEvent.type) {
            AdEvent.AdEventType.LOADED -> {
                mAdsManager?.start()
                // The delayed resume reads mAdsManager when it runs, so if the manager was
                // destroyed within the 100 ms the call is skipped.
                DivaHandlers.main.postDelayed(object : Runnable {
                    override fun run() {
                        mAdsManager?.resume()
                    }
                }, 100);
            }
            // When skipMode or background is set, the break is not started but adBreakReady stays
            // true, so it can be started later.
            AdEvent.AdEventType.AD_BREAK_READY -> {
                adBreakReady = true
                if (!skipMode && !background) {
                    mAdsManager?.start()
                }
            }
            // This marks the break as begun and sends Start; CONTENT_RESUME_REQUESTED below clears
            // both flags and sends Complete with the last stored ad.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                started = true
                adCurrent = adEvent.ad
                event.trigger(ADVIMAEvent.Start(adCurrent))
            }
            AdEvent.AdEventType.STARTED -> {
                adCurrent = adEvent.ad
                event.trigger(ADVIMAEvent.SingleStart(adCurrent))
            }
            AdEvent.AdEventType.COMPLETED -> {
                adCurrent = adEvent.ad
                event.trigger(ADVIMAEvent.SingleComplete(adCurrent))
            }
            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {
                // Reports the last stored ad rather than the ad carried by this event.
                event.trigger(ADVIMAEvent.SkipStateChanged(adCurrent))
            }
            AdEvent.AdEventType.SKIPPED -> {
                adCurrent = adEvent.ad
                this.mAdsManager?.pause();
                event.trigger(ADVIMAEvent.SingleSkip(adCurrent))
            }
            AdEvent.AdEventType.TAPPED
            -> {
                event.trigger(ADVIMAEvent.Tapped())
            }
            AdEvent.AdEventType.CLICKED
            -> {
                adCurrent = adEvent.ad
                event.trigger(ADVIMAEvent.SingleClick(adCurrent))
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED
            -> {
                event.trigger(ADVIMAEvent.AllAdsComplete())
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                this.started = false
                this.adBreakReady = false
                event.trigger(ADVIMAEvent.Complete(adCurrent))
            }
            else -> {
            }
        }
    }


    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        Logger.debug("ad manager loaded")
        // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
        // events for ad playback and errors.
        destroyAdsManager()
        // destroyAdsManager above has already detached the old manager and reset the flags, so
        // this manager starts clean.
        mAdsManager = adsManagerLoadedEvent.getAdsManager();

        // Attach event and error event listeners.
        mAdsManager?.addAdErrorListener(this);
        mAdsManager?.addAdEventListener(this);
        // The listeners are attached before init, so events raised during initialization reach
        // onAdEvent.
        mAdsManager?.init();
    }

    fun removeListenerAdsLoader() {
        if (this.mAdsLoader != null) {
            this.mAdsLoader?.removeAdsLoadedListener(this)
            this.mAdsLoader?.removeAdErrorListener(this)
        }
    }

    /**
     * Returns true only when the ad was resumed; otherwise it pauses and discards the whole break.
     * With no manager or no progress, it returns false.
     */
    fun resume() : Boolean {
        Logger.debug("progress: " + this.mAdsManager?.getAdProgress())
        var isSafe : Boolean = false

        // Resume only when the duration is unknown or more than 0.7 of the ad remains
        var pg : VideoProgressUpdate? = this.mAdsManager?.getAdProgress()
        if(pg != null) {
            // A duration of zero or less is treated as unknown, so playback resumes.
            if(pg.getDuration() <= 0) {
                isSafe = true
            } else {
                // For example, a duration of 30 with currentTime 29.5 leaves 0.5, which is not
                // above 0.7, so the break is discarded.
                if (pg.getDuration() - pg.getCurrentTime() > 0.7) {
                    isSafe = true
                }
            }
        }
        if(isSafe) {
            this.mAdsManager?.resume()
            return true
        } else {
            this.mAdsManager?.pause()
            this.mAdsManager?.discardAdBreak()
            return false
        }
    }

}
