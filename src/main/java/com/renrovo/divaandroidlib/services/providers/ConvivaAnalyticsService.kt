/*
 * Sends Conviva video analytics for the player: initialize builds a Conviva Client from the
 * matching media-tracking settings entry and wraps it in a ConvivaLoader, and the other methods
 * forward playback, ad, background and error events to that loader. Three flags gate the calls:
 * initialized is set only when setup completes, sessionStopped stays true until sessionStart opens
 * a session, and isInBackground is set by background. The expected order is initialize, then
 * sessionStart, then mediaStart. Most methods return quietly until initialize has completed, and
 * dispose closes any open session and clears initialized.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context

import com.conviva.api.AndroidSystemInterfaceFactory
import com.conviva.api.Client
import com.conviva.api.ClientSettings
import com.conviva.api.SystemFactory
import com.conviva.api.SystemSettings
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService

class ConvivaAnalyticsService(
        var mediaPlayerService: MediaPlayerService,
        var settingsService: SettingsService,
        var stringResolverService: StringResolverService,
        var context: Context
) : DivaService {

    override var disposables: List<Disposable> = listOf()
    private var convivaLoader: ConvivaLoader? = null
    private var initialized: Boolean = false
    private var sessionStopped = true
    private var isInBackground: Boolean = false
    private var adStarted: Boolean = false

    private var TOUCHSTONE_TEST_URL = "https://gateway-test.example"
    private var DEBUG = false

    override fun dispose() {
        super.dispose()
        // sessionStop must run while initialized is still true; if the flag were cleared first,
        // sessionStop would return early and leave the session open.
        sessionStop()
        convivaLoader?.dispose()
        initialized = false
    }

    fun initialize() {
        Logger.debug('.')

        // Calling initialize again first closes the previous loader and any open session before a
        // new one is built.
        if (initialized)
            dispose()


        // Takes the first media-tracking item whose type is conviva, ignoring case; without it, or
        // without settings5, setup stops and initialized stays false.
        val convivaMediaTracker = (this.settingsService.settingData?.settingsMediaTrackingModel?.items?.find { it.type.equals("conviva", true) })
        if (convivaMediaTracker == null || convivaMediaTracker?.settings5 == null) return
        // A null or empty settings7 falls back to the {Run.sessionID} template, and the resolved
        // string becomes the viewer id.
        val sessionID = this.stringResolverService.resolve(if (convivaMediaTracker?.settings7.isNullOrEmpty()) "{Run.sessionID}" else convivaMediaTracker?.settings7)
        val systemSettings: SystemSettings

        if (DEBUG) {
            systemSettings = SystemSettings()
            systemSettings.logLevel = SystemSettings.LogLevel.DEBUG
        } else {
            systemSettings = SystemSettings()
            systemSettings.logLevel = SystemSettings.LogLevel.NONE
        }
        systemSettings.allowUncaughtExceptions = false
        val systemInterface = AndroidSystemInterfaceFactory.buildSecure(context)

        // If the secure system interface is not initialized, setup stops with initialized still
        // false, so every gated call does nothing.
        if (!systemInterface.isInitialized) return

        val systemFactory = SystemFactory(systemInterface, systemSettings)
        val clientSettings = ClientSettings(this.stringResolverService.resolve(convivaMediaTracker?.settings5))

        if (DEBUG) {
            clientSettings.gatewayUrl = TOUCHSTONE_TEST_URL
        }

        val client: Client = Client(clientSettings, systemFactory)

        this.convivaLoader = ConvivaLoader(
                client = client,
                viewerId = sessionID,
                cdn = convivaMediaTracker?.settings4.orEmpty(),
                playerName = convivaMediaTracker?.settings6.orEmpty(),
                assetName = convivaMediaTracker?.settings8.orEmpty(),
                customData = convivaMediaTracker?.settings9.orEmpty(),
                stringResolverService = this.stringResolverService,
                mediaPlayerService = this.mediaPlayerService,
                isDebug = this.DEBUG
        )

        initialized = true
    }

    fun foreground(isChromeCast: Boolean = false) {
        // Acts only when a session is open and background ran before it; on Chromecast it reports
        // a preroll ad start instead of attaching the player.
        if (sessionStopped) return
        if (!isInBackground) return
        Logger.debug('.')
        convivaLoader?.initSession(false, null, true)
        if (!isChromeCast) {
            convivaLoader?.attachPlayer()
        }
        isInBackground = false
        if (isChromeCast)
            adStart(Client.AdPosition.PREROLL)
    }

    fun background() {
        Logger.debug('.')
        // This closes the loader session without setting sessionStopped, so foreground can reopen
        // it later.
        isInBackground = true
        convivaLoader?.detachPlayer()
        this.convivaLoader?.closeSession()
    }

    fun adStart(adType: Client.AdPosition) {
        Logger.debug(adType.toString())
        // adStarted is recorded even before initialization; only the forward to the loader is
        // gated.
        adStarted = true
        if (!initialized) return
        this.convivaLoader?.adStart(adType)
    }


    fun adEnd() {
        Logger.debug('.')
        adStarted = false
        if (!initialized) return
        this.convivaLoader?.adEnd()
        // While in background the player is not reattached here; foreground attaches it later.
        if (!isInBackground)
            this.convivaLoader?.attachPlayer()
    }

    fun updateMetadata(videoDataModel: VideoDataModel, playerVersion: String?) {
        Logger.debug('.')
        if (!initialized) return
        this.convivaLoader?.updateData(videoDataModel, playerVersion)
    }

    fun watchAgainTrack(videoData: VideoDataModel?) {
        if (videoData == null) return
        // Repeats the normal start order: sessionStart closes any open session, the metadata is
        // sent with a null player version, then the player is attached.
        sessionStart(videoData)
        updateMetadata(videoData, null)
        mediaStart()
    }

    fun sessionStart(videoDataModel: VideoDataModel) {
        Logger.debug('.')
        if (!initialized) return
        this.convivaLoader?.let { cl ->
            if (!sessionStopped) {
                sessionStop()
            }
            sessionStopped = false
            cl.initSession(true, videoDataModel)
        }
    }

    fun mediaStart() {
        Logger.debug('.')
        if (!initialized) return
        this.convivaLoader?.attachPlayer()
    }

    fun sessionStop() {
        Logger.debug('.')
        if (!initialized) return
        if (sessionStopped) return
        this.convivaLoader?.let { cl ->
            cl.detachPlayer()
            cl.closeSession()
            // sessionStopped changes only when a loader exists.
            sessionStopped = true
        }
    }

    fun videoEnd() {
        Logger.debug('.')
        // Not gated by initialized or sessionStopped; with no loader nothing happens.
        this.convivaLoader?.onVideoEnd()
    }

    fun errorSend(errorMessage: String) {
        Logger.debug('.')
        if (!initialized) return
        if (sessionStopped) return
        this.convivaLoader?.let {
            // The error is sent while the session is still open, then sessionStop closes it, so a
            // further errorSend returns early.
            it.errorSend(errorMessage)
            sessionStop()
        }
    }
}
