/*
 * Builds and runs a playback engine for a multicam view that shares the settings, vocabulary,
 * preferences, audio-track and caption-track services of an existing engine and creates every
 * other service itself. The companion's open builds the fragment and engine, copies the old
 * engine's resolver parameters, layout and video list, locks landscape and adds the fragment on
 * top of the old player. When the new player view reports a change, startPlayer stores the given
 * video model and restarts the pipeline from settingsLoaded. The overridden videodataLoad and
 * vocabularyLoad then skip loading and unblock the pipeline at once with that stored model. close
 * flushes fragment transactions and restores the orientation.
 */
package com.renrovo.divaandroidlib

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.fragment.app.FragmentActivity
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AlertsService
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.DAIService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MelmeTixService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.RetryService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.TelevisionService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService
import com.renrovo.divaandroidlib.services.providers.ActivityProvider
import com.renrovo.divaandroidlib.services.providers.AkamaiMediaAnalyticsProvider
import com.renrovo.divaandroidlib.services.providers.ConvivaAnalyticsService
import com.renrovo.divaandroidlib.services.providers.CustomActionsProvider
import com.renrovo.divaandroidlib.services.providers.CustomOverlayProvider
import com.renrovo.divaandroidlib.services.providers.GoogleAnalitycsProvider
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.services.providers.SocialSharingProvider
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.renrovo.divaandroidlib.services.providers.TokenizationProvider
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.ui.MulticamFragment
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.OrientationLocker
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.WeakRefHolder
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The five services passed in belong to the engine that opened this one, so disposeServices only
 * unsubscribes this engine from them and never disposes them; the two playlist values are handed
 * to UIService when services are built.
 */
class DivaEngineMulticam(
    fragment: DivaFragment, configuration: DivaConfiguration,
    // state
    var multicamPlaylistSize: Int,
    var multicamPlaylistCurrent: Int,

    // services
    override var settingsService: SettingsService,
    override var vocabularyService: VocabularyService,
    override var preferencesService: PreferencesService,
    override var multitrackAudioService: MultitrackAudioService,
    override var ccTrackSelectionService: CCTrackSelectionService
) : DivaEngine(fragment, configuration) {
    /**
     * Holds an empty model until startPlayer replaces it; videodataLoad passes whatever is here to
     * the video data service.
     */
    var videoDataModel: VideoDataModel = VideoDataModel()

    init {
        // Only EMBEDDED maps to EMBEDDED_WINDOWED and every other mode to FULLSCREEN; because open
        // forces FULLSCREEN, engines made there are never embedded, which lets the end-of-video
        // handler call exit.
        val playerSize = if (configuration.embedMode == EmbedMode.EMBEDDED) PlayerSizes.EMBEDDED_WINDOWED else PlayerSizes.FULLSCREEN
        // Services are built here and not in initializeServices, which is overridden as empty; the
        // constructor services are already assigned, so the builder can use them.
        initializeServicesMulticam(configuration.context, fragment, playerSize)
    }

    companion object {
        /**
         * The copied configuration clears the video id and deep link fields and forces
         * FULLSCREEN. The multicam engine is therefore driven only by the model passed to
         * startPlayer.
         */
        fun open(engineOld: DivaEngine, activity: FragmentActivity, containerId: Int, model: VideoDataModel?,
                 playlistSize: Int, playlistCurrent: Int, vrMode: Boolean): DivaFragment {
            // The fragment and engine are linked here, before any transaction adds the fragment to
            // the screen.
            val fragment = MulticamFragment.newInstance()
            // The application context is read with !!, so open throws if the old engine has none;
            // the cleared videoId and deep link fields mean only the model given to startPlayer
            // decides what plays.
            val multicam = DivaEngineMulticam(fragment,
                engineOld.configuration.copy(
                    engineOld.activityService.applicationContext!!,
                    embedMode = EmbedMode.FULLSCREEN, videoId = "",
                    deepLinkType = DeepLinkType.RELATIVE, deepLinkValue = null
                ),
                playlistSize, playlistCurrent,
                engineOld.settingsService, engineOld.vocabularyService, engineOld.preferencesService, engineOld.multitrackAudioService, engineOld.ccTrackSelectionService)

            // Set before fragment.initialize, so the fragment sees the VR setting when it binds to
            // the engine.
            multicam.uiService.vrCycle = vrMode

            fragment.initialize(multicam)

            // Copies a snapshot of the old engine's resolver parameters through a map, so later
            // changes on either side do not reach the other.
            multicam.stringResolverService.fromMap(engineOld.stringResolverService.toMap())

            // take current layout
            multicam.multicamService.multicamPbpCurrent = engineOld.multicamService.multicamPbpCurrent
            // set preset video Datas
            multicam.multicamService.videoDatas = engineOld.multicamService.videoDatas

            // lock device rotation on 'landscape' mode
            OrientationLocker.lock(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

            // commit throws IllegalStateException once the activity state is saved; the error is
            // only logged and open still returns the fragment, which then stays detached.
            try {
                // open fragment
                engineOld.activityService.divaFragment!!.childFragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit()
            } catch (ie: IllegalStateException) {
                Logger.error("Can not perform this action after onSaveInstanceState")
            }

            // Resets the old engine's retry state, which stays alive underneath while the multicam
            // engine plays.
            engineOld.retryService.reset()
            // start player
            var engineWeak: DivaEngineMulticam? by WeakRefHolder(WeakReference(multicam))
            // The handler is owned by the companion object and reaches the engine only through a
            // weak reference, so it does not keep the engine alive; if the engine has been
            // collected, the call is skipped.
            multicam.activityService.onPlayerViewChanged.subscribe(this) {
                // Runs on each player view change; a null model makes startPlayer report the
                // multicam error and not play.
                engineWeak?.startPlayer(model, engineOld.entitlementService.user)
            }

            // vr mode
            multicam.uiService.vrModelLast = vrMode

            return fragment
        }

        /**
         * Does not remove the fragment or dispose the engine; it only flushes pending
         * transactions, moves focus back and restores the orientation.
         */
        fun close(engineOld: DivaEngine, activity: FragmentActivity, fragment: DivaFragment) {
            try {
                // Any exception here is swallowed so that the orientation restore below always
                // runs.
                engineOld.activityService.divaFragment?.childFragmentManager?.executePendingTransactions()
                // return focus to player view
                engineOld.activityService.divaFragment?.view?.requestFocus()
            } catch (ise: Exception) {
                // ignore errors while closing
            }

            // restore orientation
            OrientationLocker.restore(activity)
        }

    }
    /**
     * Does no loading from videoDataPath; the three checks only gate the step, and when any field
     * is null the method returns without unblocking the pipeline.
     */
    override fun videodataLoad() {

        // get settings loaded and extracted
        val settingData = settingsService.settingData

        // pre-conditions
        if (settingData == null) return
        if (settingData.videoData == null) return
        if (settingData.videoData.videoDataPath == null) return

        // services init
        videoDataService.canPoll(false)
        // canPoll(false) is called before the model is handed over, and the settings' platform
        // priority decides the order of video sources.
        videoDataService.initWithVideoDataModel(this.videoDataModel, settingData.video.videoPlatformsPriority);

        // unblock flow
        this.videodataLoadedFirst(null, this.videoDataModel);
    }

    /**
     * The path is ignored: vocabularyLoaded(null) is called at once, and text comes from the
     * vocabularyService passed in.
     */
    override fun vocabularyLoad(vocabularyDataPath: String) {
        // unblock pipeline
        this.vocabularyLoaded(null);
    }

    /**
     * Shared services are unsubscribed first, since they outlive this engine and would otherwise
     * keep calling its handlers; the services created in initializeServicesMulticam are then
     * disposed.
     */
    override fun disposeServices() {
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this);
        ccTrackSelectionService.ccTrackSelectedChange.unsubscribe(this);
        entitlementService.heartBeatErrorChange.unsubscribe(this);
        retryService.retryEvent.unsubscribe(this);
        mediaPlayerService.stateChanged.unsubscribe(this);
        mediaPlayerService.videoDurationUpdated().unsubscribe(this);
        mediaPlayerService.videoTimeUpdated().unsubscribe(this);
        mediaPlayerService.safeToDraw().unsubscribe(this);
        activityService.onPause.unsubscribe(this);
        activityService.onResume.unsubscribe(this);
        multitrackAudioService.preferredTrackNameChange.unsubscribe(this);

        customOverlayService.dispose();
        activityService.dispose();
        analyticService.dispose();
        stringResolverService.dispose();
        advService.dispose();
        videoDataService.dispose();
        akamaiMediaAnalyticsService.dispose();
        convivaAnalyticsService.dispose();
        mediaPlayerService.dispose();
        mediaPlayerTrimGovernorService.dispose();
        mediaPlayerAnalyticsService.dispose();
        entitlementService.dispose();
        tokenizationService.dispose();
        menuService.dispose();
        pushService.dispose();
        uiService.dispose();
        multicamService.dispose();
        googleAnalyticsService.dispose();
        chromecastService.dispose();
        alertsService.dispose();
        analyticOverlayService.dispose();
        errorService.dispose();
        multistreamService.dispose();
        socialService.dispose();
        chaptersService.dispose();
        daiService.dispose();
        melmeTixService.dispose();
        recommendationService.dispose();
        televisionService.dispose();

        // clear subscriptions
        this.disposables.forEach { subscription -> subscription.dispose(); };
        // Replacing the list after disposing means a second call finds nothing left to dispose.
        this.disposables = emptyList();
    }

    // services are created by initializeServicesMulticam
    override fun initializeServices(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
    }

    /**
     * Order matters because constructors take services built earlier: mediaPlayerService needs
     * activityService, and the trim governor and player analytics need mediaPlayerService.
     */
    fun initializeServicesMulticam(context: Context, fragment: DivaFragment, playerSize: PlayerSizes) {
        Logger.debug("Initializing services");
        errorService = ErrorService(this.vocabularyService);
        videoDataService = VideoDataService(Errors.videoDataError());
        activityService = ActivityProvider(context, fragment);
        customOverlayService = CustomOverlayProvider();
        multistreamService = MultistreamProvider();
        socialService = SocialSharingProvider();
        chromecastService = ChromecastService();
        analyticService = AnalyticService();
        customActionsService = CustomActionsProvider();
        retryService = RetryService();
        chaptersService = ChaptersService();
        stringResolverService = StringResolverProvider(context);
        mediaPlayerService = MediaPlayerService(activityService, preferencesService);
        mediaPlayerTrimGovernorService = MediaPlayerTrimGovernor(mediaPlayerService);
        mediaPlayerAnalyticsService = MediaPlayerAnalytics(analyticService, mediaPlayerService);
        entitlementService = EntitlementService(stringResolverService);
        tokenizationService = TokenizationProvider();
        pushService = PushService(stringResolverService);
        // Gets the playlist size and position given to the constructor, which open fills from its
        // playlist arguments.
        uiService = UIService(activityService, playerSize, this.multicamPlaylistSize, this.multicamPlaylistCurrent);
        multicamService = MulticamService(stringResolverService)

        // services with context
        this.analyticService.init(this.settingsService, this.stringResolverService, this.videoDataService, this.activityService, this.uiService, context);

        googleAnalyticsService = GoogleAnalitycsProvider(this@DivaEngineMulticam,context);
        akamaiMediaAnalyticsService = AkamaiMediaAnalyticsProvider(this.mediaPlayerService, this.settingsService, this.stringResolverService, context);
        convivaAnalyticsService = ConvivaAnalyticsService(this.mediaPlayerService, this.settingsService, this.stringResolverService, context);

        this.advService = ADVService(context, this.stringResolverService, this.analyticService);
        this.multistreamService.init(this.settingsService, this.stringResolverService);
        this.analyticOverlayService = AnalyticOverlayService(this.analyticService, this.uiService, this.activityService);
        // The last argument is true whenever the configured highlights mode is anything other than
        // NONE.
        this.menuService = MenuService(this.settingsService, this.pushService, this.vocabularyService, this.stringResolverService, this.multistreamService, this.activityService, this.uiService, this.analyticOverlayService, this.configuration.highlightsMode != HighlightsMode.NONE);
        this.customOverlayService.init(this.settingsService, this.vocabularyService, this.uiService, this.stringResolverService, this.menuService);
        this.customActionsService.init(this.stringResolverService, this.videoDataService);
        this.chromecastService.init(context, this.stringResolverService);
        this.alertsService = AlertsService(this.stringResolverService);
        this.highlightsService = HighlightsService(this.configuration.highlightsMode);
        this.melmeTixService = MelmeTixService(context);
        this.recommendationService = RecommendationService(this.stringResolverService);
        this.televisionService = TelevisionService();

        // Settings may still be missing here; then a null multicam model and an empty priority
        // list are passed.
        this.multicamService.configure(this.settingsService.settingData?.settingsMulticamModel, this.settingsService.settingData?.video?.videoPlatformsPriority ?: emptyList());

        // services with settings
        this.daiService = DAIService(context, this.stringResolverService, this.analyticService, configuration.daiImaAdTagParameters);

        // services with parameters from outside
        var params = this.configuration.params;
        // The elvis is evaluated before the comparison, so a null or empty map both become null
        // and the loop below is skipped.
        params = if (params?.size ?: 0 > 0) params else null;
        params?.forEach { entry ->
            val key = entry.key;
            val value = entry.value;
            // Each entry of the configuration params becomes a CS parameter in the string
            // resolver.
            this.stringResolverService.addCSParam(key, value);
        }

        //
        // initialize kernel
        //
        this.videoDataService.preprocessor = fun(newVideoData: VideoDataModel): VideoDataModel {
            // With no settings loaded, the model passes through unchanged; otherwise a preferred
            // source is picked twice with different HDR flags.
            this.settingsService.settingData?.let {
                // HDR settings are shown when the source chosen with only configuration.hdrMode is
                // HDR10, for example hdrMode true with an HDR10 source present, even while the
                // user has HDR off.
                uiService.hdrSettingsVisible = newVideoData.withPreferredVideoSource(it.video.videoPlatformsPriority,
                    it.settingsVideoCastModel?.videoSourceTags ?: emptyList<String>(),
                    chromecastService.connectionState == ChromecastConnectionState.connected, configuration.hdrMode)
                    .preferredVideoSource.hdrType == HDRType.hdr10

                // The source actually stored also needs uiService.hdrEnabled, so with hdrMode true
                // and hdrEnabled false the choice is made as if HDR were off.
                newVideoData.preferredVideoSource =
                    newVideoData.withPreferredVideoSource(it.video.videoPlatformsPriority,
                        it.settingsVideoCastModel?.videoSourceTags ?: emptyList<String>(),
                        chromecastService.connectionState == ChromecastConnectionState.connected,
                        configuration.hdrMode && uiService.hdrEnabled).preferredVideoSource
            }

            // Returns the same instance it received, now with preferredVideoSource changed.
            return newVideoData;
        }
        //
        // subscription of events
        //
        this.analyticService.addListener(object : AnalyticService.Listener {
            override fun receive(event: AnalyticsPayload) {
                // With no divaListener set, analytic events are dropped.
                configuration.divaListener?.onAnalyticEvent(event);
            }
        });

        this.customActionsService.addListener(object : CustomActionsService.Listener {
            override fun receive(payload: CustomActionPayload) {
                configuration.divaListener?.onCustomActionResponse(payload);
            }
        });

        // The event carries the old state first and the new state second.
        this.mediaPlayerService.stateChanged.subscribeCompletion(this) { x ->
            Logger.debug("MediaPlayer connectionState changed: " + x.first.name + " => " + x.second.name)

            // Conviva is told about the foreground only on a move to PLAYING while no state is
            // waiting to be resumed.
            if (this.mediaPlayerService.stateToResume == null)
                if (x.second == State.PLAYING) this.convivaAnalyticsService.foreground(this.advService.isAdPhase)

            this.analyticService?.let { analyticService ->
                if (x.second == State.STOPPED) {
                    val currentTime = this.mediaPlayerService.currentTime
                    // Times are in milliseconds, and the last 500 ms count as the end: duration
                    // 60000 gives 59500, so a stop at 59600 is tracked as video end.
                    val duration = this.mediaPlayerService.duration - 500
                    if (currentTime > 0 && duration > 0 && currentTime >= duration) {
                        val params = this.mediaPlayerAnalyticsService.collectData()
                        analyticService.trackVideoEnd(params)

                        // this automatically close engines in multicam mode in non embedded playback mode
                        if (!uiService.playerSize.isEmbedded())
                            // For engines from open, which are always fullscreen, reaching the end
                            // closes the multicam engine.
                            exit()
                    }
                }
            }
        }

        // A null error is ignored; otherwise the error is reported and, when the player is in
        // chromecast mode, the cast session is disconnected.
        this.entitlementService.heartBeatErrorChange.subscribe(this) { entitlementError: EntitlementService.Error? ->
            entitlementError?.let { error ->
                this.entitlementError(error)
                if (this.mediaPlayerService.chromecastMode) this.chromecastService.disconnect()
            }
        }

        // Duration updates and time updates below both send push the full trio of duration,
        // maximum reached time and current time.
        this.mediaPlayerService.videoDurationUpdated().subscribe(this) { duration: Long ->
            val maxTime = this.mediaPlayerService.maxTimeReach
            val currentTime = this.mediaPlayerService.currentTime
            this.pushService.receiveVideoTime(duration, maxTime, currentTime)
        }

        this.mediaPlayerService.videoTimeUpdated().subscribe(this) { videoTime: Long ->
            val duration = this.mediaPlayerService.duration
            val maxTime = this.mediaPlayerService.maxTimeReach
            this.pushService.receiveVideoTime(duration, maxTime, videoTime)
        }

        // Clears the shown error and replays videodataLoaded with a deep copy and the stored
        // model; with no stored video data, a retry does nothing.
        this.retryService.retryEvent.subscribe(this) { _: Unit ->
            this.errorService.clear()
            this.videoDataService.videoData?.let { videoData ->
                this.videodataLoaded(videoData.deepCopy(), videoData, true)
            }
        }

        // Only a true value resets the retry state, so retries count again after playback draws.
        this.mediaPlayerService.safeToDraw().subscribe(this) { reset: Boolean ->
            if (reset) {
                this.retryService.reset()
            }
        }

        // This is a second listener on time updates, separate from the push one, and keeps the
        // resolver's time parameters current.
        this.mediaPlayerService.videoTimeUpdated().subscribe(this) { currentTime: Long ->
            val ctaDate = this.mediaPlayerService.currentTimeAbsolute() ?: Date(0)
            this.stringResolverService.addParam("Run.CurrentAbsTime", TimeAbsolute.formatter.format(ctaDate))
            // Relative time is whole seconds, truncated: 90500 ms gives "90".
            this.stringResolverService.addParam("Run.CurrentRelTime", (this.mediaPlayerService.currentTime / 1000).toString())
        }

        // background
        this.activityService.onPause.subscribe(this) { eventArgs: Boolean ->
            this.backgroundPause(eventArgs)
        }

        // The flag from the activity event is passed through unchanged to backgroundResume, as
        // onPause does to backgroundPause.
        this.activityService.onResume.subscribe(this) { eventArgs: Boolean ->
            this.backgroundResume(eventArgs)
        }

        // audio track (multitrack or cam preferred audio track)
        this.multitrackAudioService.preferredTrackNameChange.subscribe(this) { audioTrack:String ->
            this.mediaPlayerService.audioTrack = audioTrack
            // Logs the value read back from the player after it was assigned.
            Logger.debug("Changing audio track to ${this.mediaPlayerService.audioTrack}")
        }
        // force set of audio track
        this.mediaPlayerService.audioTrack = this.multitrackAudioService.preferredTrackName

        // Caption changes from the shared service go straight to the player; the assignments after
        // each subscription apply the current selection at once, without waiting for a change
        // event.
        this.ccTrackSelectionService.ccTrackSelectedChange.subscribe(this) { ccTrackId:String ->
            this.mediaPlayerService.ccTrack = ccTrackId
            Logger.debug("Changing CC track to $ccTrackId")
        }
        // force set of cc track
        this.mediaPlayerService.ccTrack = this.ccTrackSelectionService.ccTrackSelected

        // send new events to outside
        this.disposables += this.googleAnalyticsService.firebaseEvent.subscribe { event -> this.configuration.divaListener?.onFirebaseEvent(event); };

        // Tracking events are dropped while a DAI ad is active, so ad playback is not reported as
        // content.
        this.disposables += this.mediaPlayerAnalyticsService.videoTrackingEvent.subscribe { event ->
            if (this.daiService.adActive==false)
                this.analyticService.trackVideo(event.first, event.second, event.third);
        }
    }
    /**
     * Called from open once the player view changes; a null model ends the pipeline with the
     * multicam error instead of playing.
     */
    fun startPlayer(videoDataModel: VideoDataModel?, user: String?) {
        if (videoDataModel == null) {
            val errorData = Errors.multicamError()
            this.errorService.error(errorData)
            // Marks the pipeline done after the error, so nothing waits for a load that will not
            // come.
            this.pipelineDone()
            return
        }

        this.videoDataModel = videoDataModel
        // Exposes the video id to the string resolver as V.ID before the pipeline starts.
        this.stringResolverService.addParam("V.ID", videoDataModel.videoId)

        // Restarts at settingsLoaded with no error, as settings are already held by the shared
        // settingsService.
        this.settingsLoaded(null);
    }

}
