/*
 * Wires a multivideo tile to its engine once initialize supplies one. The title is rebuilt from
 * settings, video data and score whenever the video data or the score changes.
 * ControlLayerVisibility shows or hides the controls layer when the view is tapped and reports
 * each change to analytics. The audio button toggles forced mute, and its icon follows
 * muteForceChange. Every subscription and listener is added to disposables, so all of them can be
 * released together.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.utils.Misc

class DivaMultivideoInnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        // engine is the property that super.initialize sets; if it is still null, the view stays
        // unwired.
        val engine = engine ?: return

        refreshTitle()
        var subscription: Disposable = engine.videoDataService.videoDataChange.subscribe {
            refreshTitle()
        }
        disposables += subscription

        subscription = engine.pushService.scoreChange.subscribe {
            refreshTitle()
        }
        disposables += subscription

        // Taps on the view or on the player show the controls, and a tap on the controls layer
        // hides them again.
        ControlLayerVisibility().apply {
            disposables += this
            bind(engine)
            setOnClickListener {
                interactionOn()
            }
            findViewById<CustomExoplayerView>(R.id.diva_player_view).onTapListener = {
                interactionOn()
            }
            findViewById<ConstraintLayout>(R.id.diva_controls_layer).setOnClickListener {
                interactionOff()
            }

            // Applies the current visibility right away, so the layer matches the state before the
            // first change arrives.
            BindingAdapters.setAnimatedVisibility(findViewById<ConstraintLayout>(R.id.diva_controls_layer), visible)
            disposables += visibleChange.subscribe {
                engine.analyticService.run { if (it) trackControlbarOpen() else trackControlbarClose() }
            }
            disposables += visibleChange.subscribe {
                BindingAdapters.setAnimatedVisibility(findViewById<ConstraintLayout>(R.id.diva_controls_layer), visible)
            }

            // Clears the three tap and click listeners on disposal, because they hold a reference
            // to this visibility object.
            disposables += object : Disposable {
                override fun dispose() {
                    setOnClickListener(null)
                    findViewById<CustomExoplayerView>(R.id.diva_player_view).onTapListener = null
                    findViewById<ConstraintLayout>(R.id.diva_controls_layer).setOnClickListener(null)
                }
            }
        }


        // The muted drawable is shown while mute is forced; otherwise the volume drawable is
        // shown.
        disposables += engine.mediaPlayerService.muteForceChange.subscribe(true) {
            if (it) {
                findViewById<ImageButton>(R.id.diva_audio).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.muted))
            } else {
                findViewById<ImageButton>(R.id.diva_audio).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.volume))
            }
        }
        findViewById<ImageButton>(R.id.diva_audio).setOnClickListener {
            // The icon is not set here; only the muteForceChange handler above changes it.
            engine.mediaPlayerService.mutedForce = !engine.mediaPlayerService.mutedForce
        }

        // Removes the audio button's click listener, which captures the engine, when the view is
        // disposed.
        disposables += object : Disposable {
            override fun dispose() {
                findViewById<ImageButton>(R.id.diva_audio).setOnClickListener(null)
            }
        }
    }

    /**
     * Every engine lookup is null-safe, so a call made before initialize passes nulls to
     * Misc.getVideoTitle.
     */
    fun refreshTitle() {
        findViewById<FontTextView>(R.id.diva_video_title_score).text = Misc.getVideoTitle(
                engine?.settingsService?.settingData,
                engine?.videoDataService?.videoData,
                engine?.pushService?.scoreItem
        )
    }

}
