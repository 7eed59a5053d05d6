/*
 * Shows a full-screen multicam cover that stays hidden until the multicam service reports a mode
 * change. Turning multicam on fades the cover in over 500 ms and then builds and plays a multicam
 * playlist, muting and pausing local playback first. Turning it off records analytics, fades the
 * cover out, disposes the playlist and restores local audio and playback. initialize must run
 * before any of this happens, because it wires the services and the subscription. The companion's
 * wasPlaying value carries the player state from playlistStart to playlistEnd and is shared by
 * every instance.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.DivaEngineMulticamPlaylist
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.WeakRefHolder
import java.lang.ref.WeakReference
import java.util.Date

class MulticamCover @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    /**
     * Starts as an empty WeakReference, so it reads null until initialize assigns the engine's
     * multicam service.
     */
    var multicam: MulticamService? by WeakRefHolder(WeakReference<MulticamService?>(null))

    var chromecastService: ChromecastService? = null

    var mediaPlayerService: MediaPlayerService? = null

    var playlist: DivaEngineMulticamPlaylist? = null

    var entitlementService: EntitlementService? = null

    init {
        // Starts hidden and fully transparent so the first fade-in animates alpha from 0 to 1.
        visibility = View.GONE
        alpha = 0f
    }

    /**
     * Must run before playlistEnd disposes the playlist, because every value it reads comes
     * through playlist.multicam. Duration is now minus multicamTimeSpent in ms: opened at 10,000
     * and closed at 25,000 gives 15,000. If no start time is set, 0 is subtracted and the raw
     * epoch time is reported.
     */
    private fun trackAnalytics() {
        if (playlist?.multicam?.uiService?.vrMode == true) {
            playlist?.multicam?.analyticService?.track360VrDisable(true)
        }

        multicam?.multicamPbpCurrent?.let {
            playlist?.multicam?.analyticService?.let { analyticService ->
                val duration = Date().time - (playlist?.multicam?.uiService?.multicamTimeSpent?.time
                        ?: 0L)
                analyticService.trackMulticamClose(it.type, duration)
            }
        }
    }

    override fun dispose() {
        // References are dropped, and the playlist is disposed, before super.dispose runs.
        this.multicam = null
        this.playlist?.dispose()
        this.playlist = null
        this.entitlementService = null
        this.mediaPlayerService = null
        this.chromecastService = null
        super.dispose()
    }

    override fun initialize(divaEngine: DivaEngine) {
        multicam = divaEngine.multicamService
        this.chromecastService = divaEngine.chromecastService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.entitlementService = divaEngine.entitlementService
        // The empty listener makes the cover clickable, so it consumes taps instead of passing
        // them to views underneath.
        setOnClickListener { }

        // With no multicam service, no subscription is made and the cover never shows.
        multicam?.let { service ->
            disposables = disposables + service.multicamModeChanged.subscribe(this) { on ->
                if (on) {
                    visibility = View.VISIBLE
                    // playlistStart runs only after the fade-in ends, so playback begins once the
                    // cover is fully opaque.
                    this.animate().withEndAction {
                        playlistStart()
                    }.alpha(1f).duration = 500
                } else {
                    // Analytics run first, while the playlist still exists.
                    trackAnalytics()

                    this.animate().withEndAction {
                        // The cover is hidden and the playlist ended only after the fade-out
                        // finishes.
                        visibility = View.GONE
                        playlistEnd()
                    }.alpha(0f).duration = 500
                }
            }
        }
    }

    fun playlistEnd() {
        playlist?.dispose()
        playlist = null

        // Local audio and playback are touched only when no Chromecast is connected, matching
        // playlistStart. Playback resumes only if it was playing before and no heartbeat error is
        // recorded.
        if (chromecastService?.connectionState == ChromecastConnectionState.disconnected) {
            mediaPlayerService?.mute(false)
            if (wasPlaying && entitlementService?.heartBeatError == null) {
                mediaPlayerService?.play()
            }
        }
    }

    fun playlistStart() {
        // Does nothing unless both the engine and the multicam service are present.
        engine?.let { e ->
            multicam?.let { m ->
                e.alertsService.backAlertInvalidate()
                e.pitchService.load()

                if (chromecastService?.connectionState == ChromecastConnectionState.disconnected) {
                    mediaPlayerService?.mute(true)

                    // Reset first so a stale value from an earlier session cannot cause a resume.
                    // For LIVE_SYNC the player is muted but never paused, so wasPlaying stays
                    // false and playlistEnd will not call play.
                    wasPlaying = false
                    if (mediaPlayerService?.streamingType != StreamingType.LIVE_SYNC) {
                        if (mediaPlayerService?.state == State.PLAYING) {
                            wasPlaying = true
                            mediaPlayerService?.pause()
                        }
                    }
                }

                // Throws ClassCastException unless the view's context is a FragmentActivity.
                playlist = DivaEngineMulticamPlaylist(e, m.videoDatas, context as FragmentActivity)
                playlist?.play()

                // track open
                m.multicamPbpCurrent?.let {
                    e.analyticService.trackMulticamOpen(it.type)
                }

                // The start time is stored after play, and trackAnalytics later measures the
                // session from it.
                playlist?.multicam?.uiService?.multicamTimeSpent = Date()
            }
        }
    }

    /**
     * A companion value, so all MulticamCover instances share and overwrite one flag.
     */
    companion object engineOldState {
        var wasPlaying = false
    }
}
