/*
 * Shows a video player inside a constraint layout that switches between the layout's closed and
 * open constraint sets, with a close button, a title line and a blurred background image.
 * initialize reads services from the DivaEngine, applies the current overlay state and subscribes
 * to overlay, score, video-data, menu and vocabulary events. Each overlay change goes through
 * overlayUpdate, which re-applies constraints, fires the animation-end event and sets the
 * background through updateBackground. dispose releases these subscriptions and the close
 * listener.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.web.Http

class TabletView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These views are looked up in inflateLayout and must exist before initialize runs.
     */
    private lateinit var overlayClose: LinearLayout
    private lateinit var overlayCloseText: FontTextView
    private lateinit var titleText: FontTextView
    private lateinit var backgroundImage: ImageView

    private lateinit var uiService: UIService
    private lateinit var videoDataService: VideoDataService
    private lateinit var menuService: MenuService
    private lateinit var settingsService: SettingsService
    private lateinit var vocabularyService: VocabularyService
    /**
     * Nullable, unlike the other services; every analytics call below goes through a safe call, so
     * a missing analytics service only skips tracking.
     */
    private var analyticOverlayService: AnalyticOverlayService? = null
    private lateinit var pushService: PushService
    private lateinit var stringResolverService: StringResolverService
    private lateinit var recommendationService: RecommendationService
    private lateinit var playerWrapper: PlayerWrapperFrameLayout
    /**
     * A blurred overlay thumbnail, filled in asynchronously by loadDefaultBitmapBackground and
     * shown only when the player has no current frame to blur.
     */
    private var backgroundBitmapDefault: Bitmap? = null

    /**
     * Undoes the subscriptions keyed on this view in initialize and drops the cached bitmap and
     * analytics reference before the base class disposes.
     */
    override fun dispose() {
        uiService.tabletOverlayActiveChange.unsubscribe(this)
        uiService.tabletOverlayAnimationEnd.unsubscribe(this)
        overlayClose.setOnClickListener(null)
        pushService.scoreChange.unsubscribe(this)
        videoDataService.videoDataChange.unsubscribe(this)
        menuService.itemsChange.unsubscribe(this)
        backgroundBitmapDefault = null
        vocabularyService.dataLoaded()?.unsubscribe(this)
        analyticOverlayService = null
        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        // Inflates the closed layout, so the view starts in the closed arrangement until
        // overlayUpdate applies a constraint set.
        LayoutInflater.from(context).inflate(R.layout.custom_overlay_close, this)
        playerWrapper = findViewById(R.id.player_wrapper)
        overlayClose = findViewById(R.id.tablet_overlay_close)
        titleText = findViewById(R.id.tv_video_title)
        overlayCloseText = findViewById(R.id.tablet_overlay_close_text)
        backgroundImage = findViewById(R.id.background_image)
    }

    override fun initialize(divaEngine: DivaEngine) {
        this.uiService = divaEngine.uiService
        this.settingsService = divaEngine.settingsService
        this.vocabularyService = divaEngine.vocabularyService
        // If any of these four services is null, initialize returns here, before the first overlay
        // update, any subscription or the close listener is set up.
        this.stringResolverService = divaEngine.stringResolverService ?: return
        this.pushService = divaEngine.pushService ?: return
        this.videoDataService = divaEngine.videoDataService ?: return
        this.menuService = divaEngine.menuService ?: return
        this.analyticOverlayService = divaEngine.analyticOverlayService
        this.recommendationService = divaEngine.recommendationService

        overlayUpdate(uiService.tabletOverlayActive)
        uiService.tabletOverlayActiveChange.subscribe(this) {
            overlayUpdate(it)
        }
        // Closing only sets the flag on uiService and then records close analytics; the last
        // contextual overlay track is reported only when one is set.
        overlayClose.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                uiService.tabletOverlayActive = false
                analyticOverlayService?.trackMenuCloseClick()
                analyticOverlayService?.trackMenuClose()
                analyticOverlayService?.closeOverlay()
                if (analyticOverlayService?.contextualOverlayTrackLast != null) {
                    divaEngine.analyticOverlayService.trackOverlayClose(analyticOverlayService?.contextualOverlayTrackLast!!)
                }
            }
        })
        // Sets the label now and again on each vocabulary load, so text that is missing at startup
        // is replaced once translations arrive.
        overlayCloseText.text = vocabularyService.getTranslation("diva_close_stats_button").toUpperCase()
        vocabularyService.dataLoaded().subscribe(this) {
            val str = vocabularyService.getTranslation("diva_close_stats_button").toUpperCase()
            overlayCloseText.text = str
        }

        // The title is always built from the same three inputs (settings, video data, score item);
        // each subscription below swaps in its fresh event value for one of them.
        titleText.text = Misc.getVideoTitle(settingsService.settingData, videoDataService.videoData, pushService.scoreItem)
        pushService.scoreChange.subscribeCompletion(this) { playEvent ->
            titleText.text = Misc.getVideoTitle(settingsService.settingData, videoDataService.videoData, playEvent)
        }

        videoDataService.videoDataChange?.subscribeCompletion(this) {
            titleText.text = Misc.getVideoTitle(settingsService.settingData, it.second, pushService.scoreItem)
        }

        // Closing the overlay when there is nothing left in the menu
        menuService.itemsChange.subscribe(this) {
            if (it.count() == 0) {
                this.uiService.tabletOverlayActive = false
            }
        }
        // Also re-run on each vocabulary load, so a thumbnail URL that fails to resolve now can be
        // tried again.
        loadDefaultBitmapBackground()
        vocabularyService.dataLoaded().subscribe(this) {
            loadDefaultBitmapBackground()
        }
    }

    /**
     * Does nothing without settings data or an asset model. The resolved thumbnail URL is fetched,
     * and on success the bitmap is blurred on the main thread with radius 5.0f and stored. It is
     * not displayed here; it appears on the next updateBackground(true) with no player frame.
     */
    fun loadDefaultBitmapBackground() {
        val settingData = settingsService.settingData ?: return
        var thumbURL: String? = null
        if (settingsService.settingData != null && settingData.settingsAssetModel != null) {
            thumbURL = settingData.settingsAssetModel?.overlayThumbnailUrl
            thumbURL = stringResolverService.resolve(thumbURL)
        }
        thumbURL?.let {
            Http.getBitmap(it,
                    { ex, _, bitmap ->
                        if (ex == null) {
                            // The blur and the field write are posted to the main looper so that
                            // backgroundBitmapDefault is assigned on the UI thread, where
                            // updateBackground reads it.
                            Handler(Looper.getMainLooper())
                                    .post {
                                        backgroundBitmapDefault = Commons.Bitmaps.blur(context, bitmap, 5.0f)
                                    }
                        }
                    }
            )
        }
    }

    /**
     * Chooses the open or closed constraint set and applies it to the first child.
     */
    fun overlayUpdate(isOpen: Boolean) {
        val set = ConstraintSet()
        if (isOpen) {
            set.clone(context, R.layout.custom_overlay_open)
        } else {
            set.clone(context, R.layout.custom_overlay_close)
        }
        // Without a surface view, the constraint change is animated with a fade. With one, a fixed
        // 300 ms delay takes the place of the transition's end callback.
        if (!CustomExoplayerView.useSurfaceView(videoDataService, settingsService)) {
            val fadeTransition = Fade()
            fadeTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    uiService.tabletOverlayAnimationEnd.trigger(Unit)

                    // Controls are brought back after the fade only if recommendations are not
                    // showing. The surface-view branch shows them with no such check.
                    if (!recommendationService.visibility) {
                        playerWrapper.controlsLayer?.show()
                    }
                }

                override fun onTransitionResume(transition: Transition) {
                }

                override fun onTransitionPause(transition: Transition) {
                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionStart(transition: Transition) {
                }

            })
            // Must come before set.applyTo below: beginDelayedTransition captures the current
            // state so the constraint change is animated.
            TransitionManager.beginDelayedTransition(getChildAt(0) as ConstraintLayout, fadeTransition)
        } else {
            postDelayed({
                uiService.tabletOverlayAnimationEnd.trigger(Unit)
                playerWrapper.controlsLayer?.show()
            }, 300)
        }

        set.applyTo(getChildAt(0) as ConstraintLayout)
        updateBackground(isOpen)
    }

    /**
     * When opening, it blurs the player's current frame if one is available and otherwise falls
     * back to the cached default, which may still be null. When closing, it clears the image.
     * Alpha is 0.2 in both cases.
     */
    fun updateBackground(isOpen: Boolean) {
        if (isOpen) {
            val screenBitmap = playerWrapper.playerView?.getCurrentFrameScreen()
            if (screenBitmap != null) {
                backgroundImage.setImageBitmap(Commons.Bitmaps.blur(context, screenBitmap, 5.0f))
            } else {
                backgroundImage.setImageBitmap(backgroundBitmapDefault)
            }
            backgroundImage.alpha = 0.2f
        } else {
            backgroundImage.setImageBitmap(null)
            backgroundImage.alpha = 0.2f
        }
    }
}
