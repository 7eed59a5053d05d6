/*
 * Keeps a play/pause control in step with the media player: the player's state drives a button
 * icon, a progress loader and a go-live label, and button clicks become pause, play or
 * jump-to-live calls with matching analytics. inflateLayout must run before initialize, because
 * initialize writes to the views it finds. initialize wires up the services, the subscriptions and
 * the click listener, and dispose removes them again.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Tuple.Tuple2

class PlayPauseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : UIView(context, attrs, defStyle) {

    private var mediaPlayerService : MediaPlayerService? = null
    private lateinit var videoDataService: VideoDataService
    private lateinit var vocabularyService : VocabularyService
    private var analyticService : AnalyticService? = null
    private lateinit var settingsService : SettingsService


    private lateinit var loader: ProgressBar
    private lateinit var button: ImageButton
    private lateinit var goLive: TextView

    /**
     * Only the new state (second) is read, and a null state is treated as loading. Example: PAUSED
     * on a 24/7 video shows the play icon and the go-live label, while BUFFERING hides the button
     * behind the loader.
     */
    private fun onMediaPlayerStateChanged(tupleState: Tuple2<State, State>) {
        val state = tupleState.second
        if (state == null) {
            showLoader()
            goLive.visibility = View.GONE
            return
        }

        when (state) {
            State.PLAYING -> {
                hideLoader()
                button.setImageResource(R.drawable.control_pause)
                button.tag = "pause"
                goLive.visibility = View.GONE
                return
            }
            State.PAUSED, State.STOPPED -> {
                hideLoader()
                button.setImageResource(R.drawable.control_play)
                button.tag = "play"
                val videoData = videoDataService.videoData
                // The go-live label shows only when playback is halted on a 24/7 video, where a
                // click resumes at live.
                goLive.visibility = if (videoData !=null && videoData.is24_7()) View.VISIBLE  else View.GONE
                return
            }
            State.BUFFERING -> {
                showLoader()
                goLive.visibility = View.GONE
                return
            }
            else -> {}
        }

        goLive.visibility = View.GONE // in all other cases
    }

    private fun onPlayPauseClick() {
        val mp = mediaPlayerService ?: return
        // Clicks do nothing while the loader covers the button, such as during buffering or before
        // settings have loaded.
        if(loader.visibility == View.VISIBLE) return
        val state = mp.state
        when (state) {
            State.PLAYING -> {
                val daiService = engine?.daiService
                // Control-bar analytics are recorded only when a DAI service exists and no ad is
                // active. Otherwise, including when there is no DAI service, the click is tracked
                // as an ad click.
                if (daiService != null && !daiService.adActive)
                    analyticService?.trackControlbarPause()
                else
                    engine?.advService?.trackAdPauseClick()

                mp.pause()
            }
            State.STOPPED,State.PAUSED -> {
                val daiService = engine?.daiService
                if (daiService != null && !daiService.adActive)
                    analyticService?.trackControlbarPlay()
                else
                    engine?.advService?.trackAdPlayClick()


                val videoData = videoDataService.videoData
                if (videoData !=null &&  videoData.is24_7())
                    // A 24/7 video resumes at the live edge rather than from where it paused.
                    mp.goToLive() else mp.play()
            }
            else -> {}
        }
    }

    private fun showLoader() {
        button.visibility = View.GONE
        loader.visibility = View.VISIBLE
    }

    private fun hideLoader() {
        loader.visibility = View.GONE
        button.visibility = View.VISIBLE
    }

    override fun dispose() {
        // Removes the three subscriptions and the click listener set up in initialize.
        mediaPlayerService?.stateChanged?.unsubscribe(this)
        mediaPlayerService = null

        videoDataService.videoDataChange.unsubscribe(this)
        vocabularyService.dataLoaded().unsubscribe(this)

        button.setOnClickListener(null)
        mediaPlayerService = null
        analyticService = null
        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(getContext(), R.layout.play_pause_view, this)
        loader = findViewById(R.id.loader)
        button = findViewById(R.id.play_pause_button)
        goLive = findViewById(R.id.go_live_text)
    }

    override fun initialize(divaEngine: DivaEngine) {
        settingsService = divaEngine.settingsService
        // When settings are missing, the loader starts visible, and only a later PLAYING, PAUSED
        // or STOPPED state hides it.
        if (settingsService.settingData == null)
            showLoader()



        mediaPlayerService = divaEngine.mediaPlayerService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        analyticService = divaEngine.analyticService

        //fetch current state right know, than update accordingly the layout
        val mp = mediaPlayerService ?: return
        // With no media player the method has already returned here, so no subscriptions, label
        // text or click listener are set. A change of video data re-applies the current player
        // state, because the go-live label depends on whether the video is 24/7.
        videoDataService.videoDataChange.subscribeCompletion(this) {
            onMediaPlayerStateChanged(Tuple2(State.NULL, mp.state))
        }
        // Applies the current state at once instead of waiting for the next change event.
        onMediaPlayerStateChanged(Tuple2(State.NULL, mp.state))
        mp.stateChanged.subscribeCompletion(this) {
            onMediaPlayerStateChanged(it)
        }

        goLive.text = vocabularyService.getTranslation("diva_go_live")

        // The label is set now and again once vocabulary data loads, so it picks up translations
        // that arrive later.
        vocabularyService.dataLoaded().subscribeCompletion(this) { goLive.text = vocabularyService.getTranslation("diva_go_live") }

        button.setOnClickListener { onPlayPauseClick() }
        button.requestFocus()
    }
}
