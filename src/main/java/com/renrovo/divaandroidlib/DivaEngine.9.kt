package com.renrovo.divaandroidlib

import com.conviva.api.Client
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DisposableBase

open class DivaEngine : DisposableBase() {
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var stringResolverService: StringResolverService
    lateinit var videoDataService: VideoDataService
    open lateinit var settingsService: SettingsService
    open lateinit var vocabularyService: VocabularyService
    lateinit var advService: ADVService
    lateinit var entitlementService: EntitlementService
    lateinit var analyticService: AnalyticService
    lateinit var uiService: UIService
    lateinit var activityService: ActivityService
    lateinit var errorService: ErrorService

    private lateinit var videoSwitchTypeLast: VideoSwitchType

    interface PipelineDone {
        fun invoke()
    }

    private lateinit var errors: Errors

    /**
     * Runs once for the first video data. A null setting data returns silently without touching
     * subscriptions or starting playback.
     */
    protected fun videodataLoadedFirst(model: VideoDataModel?, newVideoData: VideoDataModel) {
        val settingData = this.settingsService.getSettingData() ?: return

        Logger.debug("first Video data loaded")
        // Drops the first-load handlers before subscribing the regular one. All are keyed on this,
        // so reversing the order would remove the new handler too.
        this.videoDataService.getVideoDataChange().unsubscribe(this)
        this.videoDataService.getVideoDataErroChange().unsubscribe(this)
        this.videoDataService.getVideoDataChange().subscribe(this, { x ->
            this.videodataLoaded(x.first, x.second)
        })

        this.stringResolverService.loadParamsFromVideoData(newVideoData)
        this.convivaAnalyticsService.sessionStart(newVideoData)
        this.mediaPlayerService.receiveVideodata(model, newVideoData, true)


        triminApply(this.mediaPlayerService, newVideoData)

        // The preroll phase is skipped when no ad template is configured or the switch type does not perform it
        if (
            listOf<Boolean>(
                settingData.advertisement?.adTemplatePath == null,
                !videoSwitchTypeLast.getPerformAdPhase()
            ).contains(true)
        ) {
            videoDataService.preprocess()
            videodataLoaded(model, newVideoData, true)
            // Fires preroll completion with 0 so listeners waiting on preroll still proceed when
            // no ad runs.
            this.advService.getPrerollComplete().trigger(0)

        } else {
            // A missing preroll template is passed as an empty string.
            this.advService.init(this.stringResolverService.resolve(settingData.advertisement?.adTemplatePath), newVideoData.getPrerollTemplate() ?: "", newVideoData.streamingType.advType)

            if(!this.isMulticam()) this.convivaAnalyticsService.adStart(Client.AdPosition.PREROLL);
            Logger.debug("adv start")
            // Polling stays paused during the ad. The completion handler resumes it only outside
            // multicam.
            this.videoDataService.canPoll(false)

            // Subscribed before start() so a completion raised during start() is not missed. It
            // unsubscribes first, so it runs once.
            this.advService.getPrerollComplete().subscribe(this, {
                Logger.debug("adv complete")
                this.advService.getPrerollComplete().unsubscribe(this)
                if(!this.isMulticam()) this.convivaAnalyticsService.adEnd()
                this.videoDataService.preprocess()
                this.videodataLoaded(model, newVideoData, true)
                if(!this.isMulticam()) this.videoDataService.canPoll(true)
            })
            this.advService.start()
        }
    }

    /**
     * Both load outcomes end in vocabularyLoaded. A synchronous throw from loadFromUrl is reported
     * as error 01 and ends the pipeline here.
     */
    protected open fun vocabularyLoad(vocabularyDataPath: String) {

        this.vocabularyService.dataLoaded().subscribe(this, {
            vocabularyLoaded(null)
        })

        this.vocabularyService.dataError().subscribe(this, {
            vocabularyLoaded(it)
        })
        try {
            Logger.debug("Loading vocabulary...")

            this.vocabularyService.loadFromUrl(this.stringResolverService.resolve(vocabularyDataPath))
        }
        catch(e: Exception){
            val error = this.errors.vocabularyError01()
            this.errorService.error(error)

            this.vocabularyService.dataLoaded().unsubscribe(this)
            this.vocabularyService.dataError().unsubscribe(this)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        }
    }

    /**
     * Every failure branch reports an error, leaves VR mode and calls pipelineDone. Only a
     * non-blank video data path continues to videodataLoad.
     */
    protected fun vocabularyLoaded(e: Throwable?) {

        val settingData = this.settingsService.getSettingData() ?: return

        Logger.debug("Vocabulary loaded")
        this.vocabularyService.dataLoaded().unsubscribe(this)
        this.vocabularyService.dataError().unsubscribe(this)
        if (e != null) {
            // Parsing failures map to error 02 and any other failure to 01. An empty word list
            // below is also treated as 02.
            if (e is ParsingException) {
                val error = this.errors.vocabularyError02()
                this.errorService.error(error)
            }
            else {
                val error = this.errors.vocabularyError01()
                this.errorService.error(error)
            }
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        } else if (this.vocabularyService.getVocabularyData().words.size == 0) {
            val error = this.errors.vocabularyError02()
            this.errorService.error(error)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        } else if (settingData.videoData == null) {
            val error = Errors.videoDataError()
            this.errorService.error(error)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        } else if(
            settingData.videoData?.videoDataPath != null &&
                !Commons.Strings.isNullOrWhiteSpace(settingData.videoData?.videoDataPath?.value)
        ) {
            // A null exception is ignored. Playback and heartbeat stop before the error is
            // reported.
            mediaPlayerService.videoError().subscribeCompletion(this@DivaEngine) { x: DivaException? ->
                x ?: return@subscribeCompletion
                x.printStackTrace()

                this.mediaPlayerService.stop()
                this.entitlementService.heartBeatStop()
                this.activityService.getPlayerWrapper()?.getTimelineLayer()?.closeWithOutAnimation()

                val error = x.data
                this.errorService.error(error)

                this.alertsService.backAlertShowIfNeeded()
                if (this.mediaPlayerAnalyticsService.isEnabled) {
                    val retryCount = mapOf("video_error_retry_count" to this.retryService.getAttemptCurrent())
                    if (x is DRMException) {
                        this.analyticService.trackVideoDRMError(this.mediaPlayerAnalyticsService.collectData(), retryCount)
                    } else {
                        this.analyticService.trackVideoError(this.mediaPlayerAnalyticsService.collectData(), retryCount)
                    }
                }
                // A retry is scheduled only while in the foreground and not in multicam mode.
                if (this.activityService.isForeground() && !this.multicamService.getMulticamMode()) {
                    this.exitVRModeIfNeeded()
                    this.retryService.schedule()
                }
            }
            this.exitVRModeIfNeeded()
            this.videodataLoad()
        } else {
            val error = Errors.videoDataError()
            this.errorService.error(error)
            this.exitVRModeIfNeeded()
            this.pipelineDone()
        }
    }

    fun watchAgainRecommendation() {
        this.activityService.getPlayerWrapper()?.getRecommendationLayer()?.hide()
        mediaPlayerService.seekTo(0)
        mediaPlayerService.play()
        // A fresh token keeps this one-shot subscription apart from those held under this.
        val token = Any()
        this.mediaPlayerService.getStateChanged().subscribe(token) {
            this.mediaPlayerService.getStateChanged().unsubscribe(token)
        }
    }

    /**
     * Any previous session is closed first. The user is set even when the call then returns early
     * on an empty settingsUrl or videoId.
     */
    fun videoComponentOpen(settingsUrl: String, videoId: String, user: String?, sharedKey: String?) {
        this.videoComponentClose()

        Logger.debug("VideoId:$videoId settingsUrl:$settingsUrl")

        this.entitlementService.setUser(user)

        if (Commons.Strings.isNullOrEmpty(settingsUrl) || Commons.Strings.isNullOrEmpty(videoId)) {
            return
        }
        // Registered before settingsUrl is resolved below.
        this.stringResolverService.addParam("V.ID", videoId)
        this.uiService.setCurrentVideoId(videoId)

        this.settingsService.setSharedKey(sharedKey)

        // Both handlers are attached before loading starts, so a result raised during loadFromUrl
        // still reaches settingsLoaded.
        this.settingsService.settingsLoaded().subscribeCompletion(this) { settingsLoaded(null) }
        this.settingsService.getSettingsError().subscribe(this) {
            settingsLoaded(it)
        }
        val _setting = this.stringResolverService.resolve(settingsUrl)
        this.settingsService.loadFromUrl(_setting)
        Logger.debug("Loading settings...")
    }
}
