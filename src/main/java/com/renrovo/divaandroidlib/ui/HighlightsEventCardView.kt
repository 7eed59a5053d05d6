/*
 * Shows a sliding card with the game time, commentary text and event icon of the current
 * highlight, hiding it whenever the highlight changes. initialize supplies the engine services,
 * then draw subscribes to settings, highlight and player size events, all of which end in
 * updateTextAndIcon. That method hides the card and reshows it after 500 ms, either directly or,
 * for non-spoiled viewers or non on-demand streams, once a video time update finds needVisibility
 * true.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.EventIconImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

class HighlightsEventCardView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {
    private var container: LinearLayout? = null
    private var title: FontTextView? = null
    private var icon: EventIconImageView? = null
    internal var highlightsService: HighlightsService? = null
    internal var mediaPlayerService: MediaPlayerService? = null
    internal var settingsService: SettingsService? = null
    private var uiService: UIService? = null
    /**
     * Set in draw from the settings spoiler mode, true only for NOT_SPOILED, and it makes
     * updateTextAndIcon wait on video time updates before showing.
     */
    internal var isNotSpoiled: Boolean = false

    /**
     * Only commentary bodies yield text, joined as game time, a space, then the text; any other
     * body or a null play gives null, which callers treat as nothing to show.
     */
    private fun getDescriptionCard(play: PlayByPlay?): String? {
         val body = play?.body
         (body as? PlayByPlayBodyPbpCom)?.let {
             return "${it.gameTime} ${it.text}"
         }
         return null
     }

    private fun hideCard() = Views.Animation.visibilitySlideUpAndDown(context, container, visible = false, intro = false, duration = 350L)

    /**
     * Returns false only when playback is before the highlight's timecode and the current position
     * is at or past the furthest point reached. For example, absolute 1000 against timecode 2000,
     * with maxTimeReach 50 and currentTime 60, gives false. Missing values count as 0, so with no
     * highlight the result is true.
     */
    internal fun needVisibility(): Boolean {
        val currentTime = mediaPlayerService?.currentTimeAbsolute()?.time ?: 0L
        val maxTimecode = (highlightsService?.currentHighlightItem?.playByPlay?.timecode?.time ?: 0L)
        if(currentTime < maxTimecode){
            val maxTimeReach = (mediaPlayerService?.maxTimeReach ?: 0L)
            val currentTime = (mediaPlayerService?.currentTime ?: 0L)
            if(maxTimeReach <= currentTime){
                return false
            }
        }
        return true
    }

    /**
     * The text comes from play, while the commentary check and the icon type use the current
     * highlight; a null description returns before the slide-in.
     */
    internal fun showCard(play: PlayByPlay?) {

            val item = highlightsService?.currentHighlightItem
            val body = item?.playByPlay?.body
            (body as? PlayByPlayBodyPbpCom)?.let {
                title?.let {
                    it.text = getDescriptionCard(play) ?: return
                }
                Views.Animation.visibilitySlideUpAndDown(context, container, visible = true, intro = false, duration = 500L)
                // Set the card icon for the event type
                icon?.load(it.type, EventIconImageView.IconWeight.big)
            }
    }

    internal fun updateTextAndIcon() {
        val play = highlightsService?.currentHighlightItem?.playByPlay
        getDescriptionCard(play)?.let {
            // Skips the work when the same text is already visible, so repeated events such as
            // size changes do not replay the animation.
            if (it != title?.text || container?.visibility == View.GONE) {
                hideCard()
                if (isNotSpoiled || mediaPlayerService?.streamingType != StreamingType.ON_DEMAND) {
                    // Dropping any earlier listener first keeps at most one pending time listener
                    // for this view.
                    mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
                    disposables += mediaPlayerService?.videoTimeUpdated()?.subscribe(this) {
                        // The listener removes itself on the first tick that allows visibility, so
                        // the show is posted once.
                        if (needVisibility()) {
                            DivaHandlers.main.postDelayed(
                                {
                                    val item =
                                        highlightsService?.currentHighlightItem
                                    showCard(item?.playByPlay)
                                }, 500
                            )
                            mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
                        }
                    }
                } else {
                    DivaHandlers.main.postDelayed(
                        {
                            val item =
                                highlightsService?.currentHighlightItem
                            showCard(item?.playByPlay)
                        }, 500
                    )
                }
            }
        }
    }

    override fun dispose() {
        super.dispose()
        icon?.dispose()
        icon = null
    }

    fun draw() {
        // The highlight subscription is registered inside this callback, so highlight updates
        // start only after the spoiler mode is known.
        disposables += settingsService?.settingsLoaded()?.subscribe(this) {
            val behaviour = settingsService?.settingData?.behaviour
            this.isNotSpoiled = when(behaviour?.spoilerMode) {
                SpoilerMode.NOT_SPOILED -> true
                else -> false
            }


            disposables += highlightsService?.currentHighlightItemChangeEvent?.subscribe {
                // When the player is not safe to draw, the update waits for the next safeToDraw
                // event and then drops that subscription.
                if (mediaPlayerService?.safeToDraw == false) {
                    disposables += mediaPlayerService?.safeToDraw()?.subscribe(this) {
                        updateTextAndIcon()
                        mediaPlayerService?.safeToDraw()?.unsubscribe(this)
                    }
                } else {
                    updateTextAndIcon()
                }
            }
        }

        disposables += uiService?.playerSizeChange?.subscribe(this) {
            DivaHandlers.main.post {
                updateTextAndIcon()

            }
        }
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_highlights_event_card_view, this)
        container = findViewById(R.id.highlight_event_container)
        title = findViewById(R.id.highlight_event_title)
        icon = findViewById(R.id.highlight_event_icon)
    }

    /**
     * Must run before draw, because draw subscribes through these services with safe calls and
     * subscribes to nothing while they are null.
     */
    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        highlightsService = divaEngine.highlightsService
        mediaPlayerService = divaEngine.mediaPlayerService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        icon?.receiveSettings(divaEngine.settingsService)
    }
}
