package com.renrovo.divaandroidlib

import android.content.Context
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.receive
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.exceptions.Errors

@Suppress("MemberVisibilityCanBePrivate")
open class DivaEngine(
                  context: Context,
                  protected val input : DivaInput,
                  protected val configuration : DivaConfiguration,
                  protected val playerView: DivaSimpleExoPlayerView,
                  playerView360: DivaVRPlayerView? = null,
                  chromecastSessionManager : ChromecastLocalSessionManager? = null,
                  private val customStringResolverService: CustomStringResolverService? = null,
                  private val seekBarComponent: SeekBarComponent? = null,
                  private val loaderComponent: LoaderComponent? = null) : DisposableBase() {

    lateinit var socialService: SocialSharingService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var analyticService: AnalyticService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    lateinit var pushService: PushService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var chromecastService: ChromecastService
    lateinit var entitlementService: EntitlementService
    lateinit var errorService: ErrorService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    lateinit var stringResolverService: StringResolverService
    lateinit var tokenizationService: TokenizationService
    open lateinit var alertsService: AlertsService
    open lateinit var ccTrackSelectionService: CCTrackSelectionService
    open lateinit var melmeTixService: MelmeTixService
    open lateinit var multitrackAudioService: MultitrackAudioService


    private lateinit var errors: Errors

    @Suppress("UNCHECKED_CAST")

    protected fun settingsLoaded(error: Throwable?) {
        Logger.debug("Settings loaded")

        // Unsubscribe before anything else so this handler runs only once, whichever return path
        // it takes below.
        settingsService.settingsLoaded().unsubscribe(this)

        // A settings failure reports a settings error, leaves VR mode and closes the pipeline.
        // Nothing below runs.
        if (error != null) {
            Logger.error(error)
            errorService.error(errors.settingsError())

            exitVRModeIfNeeded()
            // TODO capire se è ok
            pipelineDone()
            return
        }

        settingsService.getSettingData()?.also { settings ->
            multicamService.configure(settings.settingsMulticamModel, settings.video.videoPlatformsPriority)

            // Bitrate preferences from the configuration take precedence over those built from
            // settings. Either way they are then merged with the settings.
            val preferences =
                    this.configuration.bitratePreferences
                            ?: BitratePreferences.fromSettings(this.settingsService)
            preferences.merge(settingsService)

            // A starting bitrate of exactly 0 becomes 1000 kbps. A null value is left alone,
            // because the safe call yields null, which is not 0.
            if (preferences.startingBitrateKbps?.compareTo(0) == 0) {
                preferences.startingBitrateKbps = 1000
            }
            mediaPlayerService.receiveBitratePreferences(preferences)

            multistreamService.receiveSettings(settings.settingsVideoListModel)
            multitrackAudioService.receiveSettings(settings.video)
            ccTrackSelectionService.receiveSettings(settings.video)
            entitlementService.setSettings(settings.entitlementCheck)
            retryService.setAttemptMax(settings.video.retryOnVideoError)
            alertsService.receiveSettings(settings.settingsAlertsModel)
            pitchService.receiveSettings(settings.settingsMulticamModel)
            recommendationService.receiveSettings(settings.settingsRecommendationModel)

            // Without translations no vocabulary can be loaded, so the pipeline ends with a
            // vocabulary error.
            if (settings.translations == null) {
                errorService.error(errors.vocabularyError01())
                exitVRModeIfNeeded()
                pipelineDone()
                return
            }

            val vocabularySourceValue : String? = settings.translations?.vocabularySource?.value
            // A null, empty or whitespace-only vocabulary URL ends the pipeline with the same
            // error as missing translations.
            if (vocabularySourceValue == null || Commons.Strings.isNullOrWhiteSpace(vocabularySourceValue)){
                Logger.error("Vocabulary url missing")
                errorService.error(errors.vocabularyError01())
                exitVRModeIfNeeded()
                pipelineDone()
                return
            }

            // Each override value goes through resolve before it is stored as a param. These
            // params are added before any of the resolve calls further down.
            settings.settingsPathResolverOverrideModel?.also {
                it.items.forEach { item ->
                    stringResolverService.addParam(item.name, stringResolverService.resolve(item.value))
                }
            }

            settings.settingsPushEngineModel?.also { model ->
                if (!model.lang.isNullOrEmpty())
                    // "d.culture" is set only when the push engine model has a non-empty language.
                    stringResolverService.addParam("d.culture", stringResolverService.resolve(model.lang))
            }

            akamaiMediaAnalyticsService.initialize()
            convivaAnalyticsService.initialize()
            melmeTixService.input = melmeTixService.input.copy(stringResolverService.resolve(settings.settingsMelmetixModel.clientId))
            googleAnalyticsService.initGA()

            // Multicam engines skip the player-open tracking call.
            if (this !is DivaEngineMulticam) {
                analyticService.trackPlayerOpen(configuration.hdrMode)
            }
            pushService.receiveSettings(settings.settingsPushEngineModel, settings.behaviour, settings.settingsDataOverlayModel, settings.settingsHighlightsModeModel, configuration.highlightsMode)

            chromecastService.receiveSettings(settings.settingsVideoCastModel)
            // The check above guarantees this value is non-null here.
            this.vocabularyLoad(vocabularySourceValue!!)
            socialService.setSettingsSocial(settings.settingsSocialSharingOverrideModel)
            chaptersService.receive(settingsService)

        }

    }

    fun tokenization(model: VideoDataModel?, videoData: VideoDataModel, data: DRMData?) {
        // If no settings data is available, nothing happens at all, not even the highlights check.
        settingsService.getSettingData()?.also { settings ->

            var newVideoData = videoData.deepCopy()
            if (settings.video.allowPathResolver) {
                newVideoData = newVideoData.copy(preferredVideoSource = newVideoData.preferredVideoSource.copy(uri = stringResolverService.resolve(newVideoData.preferredVideoSource.uri)))
            }
            // DRM data is built from the resolved but not yet tokenized video data. The same
            // instance is passed on in both branches below.
            val newDRMData = updateDRMData(newVideoData, data)


            // Only "akamai-v2" tokenisation is performed; anything else skips straight to the highlights check
            if (settings.stream == null || settings.stream?.tokenisation.isNullOrEmpty() || settings.stream?.tokenisation?.toLowerCase() != "akamai-v2") {
                Logger.debug("Skipping tokenization")
                highlightsCheck(model, newVideoData, newDRMData)
                return
            }


            // The IP and time service URLs are passed only when their flags are true, and null
            // otherwise.
            val ipServiceUrl = if (settings.stream?.isUseIpService == true) {
                stringResolverService.resolve(settings.stream?.ipServiceUrl)
            } else {
                null
            }
            val timeServiceUrl = if (settings.stream?.isUseTimeService == true) {
                stringResolverService.resolve(settings.stream?.timeServiceUrl)
            } else {
                null
            }

            settings.stream?.also {
                // The pipeline continues only from this callback, with the URI replaced by the
                // tokenized URL.
                tokenizationService.perform(newVideoData.preferredVideoSource.uri, ipServiceUrl, timeServiceUrl, it.sharedSecret, it.queryStringParameter, it.window, fun(url) {
                    val tokenizedVideoData = newVideoData.copy(preferredVideoSource = newVideoData.preferredVideoSource.copy(uri = url))
                    Logger.debug("Tokenization: ${newVideoData.preferredVideoSource.uri} => ${tokenizedVideoData.preferredVideoSource.uri}")
                    highlightsCheck(model, tokenizedVideoData, newDRMData)
                })
            }
        }
    }

}
