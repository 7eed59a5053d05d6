/*
 * Builds the player's control overlay and keeps its child views in step with engine services: it
 * shows or hides those views and reacts to their events. inflateLayout finds the child views, and
 * initialize must come after it, since it reads the engine's services and subscribes to their
 * change events, with each handler recomputing visibility. Highlights mode is read once from the
 * engine configuration into isHighlightMode, and updateXRay and the tablet overlay button logic
 * depend on it. dispose removes the subscriptions registered with this view as owner, clears the
 * click listeners and drops every service reference before the base disposal runs.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

/**
 * Control overlay view whose service references stay null until initialize runs and go back to
 * null in dispose.
 */
class ControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseControlsView(context, attrs, defStyle) {

    internal var controlErrorView: ControlErrorView? = null
    internal var mediaPlayerService: MediaPlayerService? = null
    private var pushService: PushService? = null
    private var highlightsService: HighlightsService? = null
    private var activityService: ActivityService? = null
    private var settingsService: SettingsService? = null
    private var controlHeaderView: ControlHeaderView? = null
    var controlActionView: ControlActionView? = null
    var chaptersOpenerView: ChaptersOpenerView? = null
    private var controlMultistreamOpen: View? = null
    private var uiService: UIService? = null
    private var videoDataService: VideoDataService? = null
    var wizardView: WizardView? = null
    private var menuService: MenuService? = null
    internal var xRayWebView: CustomWebView? = null
    private var vocabularyService: VocabularyService? = null
    private var allStatsText: FontTextView? = null
    private var tabletOverlayOpenButton: View? = null
    /**
     * X-ray track name from the menu service; while it is null, updateXRay keeps the X-ray web
     * view hidden.
     */
    private var lastTrackName: String? = null
    /**
     * Latest video model received from videoDataChange; updateXRay reads its xRay capability from
     * it.
     */
    private var videoData: VideoDataModel? = null
    private var onMultistreamRequestListener: OnMultistreamRequestListener? = null
    /**
     * Set in initialize from the engine configuration (true unless the highlights mode is NONE)
     * and compared with true or false, so its null state is never taken as either.
     */
    private var isHighlightMode: Boolean? = false
    private var analyticOverlayService: AnalyticOverlayService? = null
    var seekBarsView: SeekBarsView? = null
    private var highlightsTimelineOpenIcon: ImageView? = null
    var highlightsEventCardView: HighlightsEventCardView? = null
    private var highlightsInfoDurationText: FontTextView? = null
    private var highlightsInfoContainer: LinearLayout? = null
    var enhancedTimelineDetailsView : EnhancedTimelineDetailsView? = null
    private var highlightsFooterContainer: LinearLayout? = null
    private var highlightsFooterFullscreenToggler: ImageView? = null


    fun dismissError() {
        controlErrorView?.dismiss()
    }

    /**
     * Unsubscribes before nulling each service, because after a field is null the safe-call
     * unsubscribe does nothing and the handler would stay registered. super.dispose runs last,
     * after this view's own references are cleared.
     */
    override fun dispose() {
        controlHeaderView = null
        pushService = null
        mediaPlayerService = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        settingsService = null
        controlActionView?.seeking?.unsubscribe(this)
        controlActionView = null
        controlMultistreamOpen?.setOnClickListener(null)
        controlMultistreamOpen = null
        chaptersOpenerView= null
        tabletOverlayOpenButton?.setOnClickListener(null)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.playerSizeChange?.unsubscribe(this)
        uiService=null
        wizardView?.isAvailableChange?.unsubscribe(this)
        wizardView = null
        menuService?.xrayTrackNameChange?.unsubscribe(this)
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null
        videoDataService?.videoDataChange?.unsubscribe(this)
        videoDataService = null
        onMultistreamRequestListener = null
        lastTrackName = null
        activityService = null
        analyticOverlayService = null
        highlightsTimelineOpenIcon?.setOnClickListener(null)
        highlightsService = null
        seekBarsView = null
        xRayWebView = null
        super.dispose()
    }

    /**
     * Hides the alternate timeline icon and removes its click listener, so a hidden icon keeps no
     * reference to the activity service.
     */
    fun highlightsOpenAlternateTimelineNotVisible(){
        highlightsTimelineOpenIcon?.visibility = View.GONE
        highlightsTimelineOpenIcon?.setOnClickListener(null)
    }

    /**
     * A tap on the icon asks the player wrapper's timeline layer to animate its list up; if the
     * activity service or wrapper is null, the tap does nothing.
     */
    fun highlightsOpenAlternateTimelineVisible(){
        highlightsTimelineOpenIcon?.visibility = View.VISIBLE
        highlightsTimelineOpenIcon?.setOnClickListener {
            activityService?.playerWrapper?.timelineLayer?.listAnimateUp()
        }
    }


    /**
     * The check is posted to the main handler, so it runs on the main thread after the current
     * callback and reads the timeline state as it is then. The icon is shown only when the
     * timeline is enabled and the mode is not ENHANCED. Missing settings count as ENHANCED, so the
     * icon stays hidden. Example: timeline enabled with a non-ENHANCED mode shows it, while
     * timeline disabled hides it whatever the mode.
     */
    fun highlightsOpenAlternateTimelineVisibility() {
        DivaHandlers.main.post {
            val timelineVisible = uiService?.timelineEnabled?:false
            val timelineMode = settingsService?.settingData?.behaviour?.timelineMode?: TimelineMode.ENHANCED

            if (timelineVisible && timelineMode != TimelineMode.ENHANCED) {
                highlightsOpenAlternateTimelineVisible()
            } else {
                highlightsOpenAlternateTimelineNotVisible()
            }
        }
    }

    /**
     * Reverse of showTimelineDetails: brings back the seven views hidden there, hides the enhanced
     * timeline details view and passes show() as the trailing callback of that hide.
     */
    private fun hideTimelineDetails(){
        Views.Animation.show(controlHeaderView)
        Views.Animation.show(controlActionView)
        Views.Animation.show(xRayWebView)
        Views.Animation.show(chaptersOpenerView)
        Views.Animation.show(tabletOverlayOpenButton)
        Views.Animation.show(controlMultistreamOpen)
        Views.Animation.show(wizardView)

        Views.Animation.hide(enhancedTimelineDetailsView) {
            show()
        }
    }

    /**
     * Hides the header, action bar, X-ray view, chapters opener, tablet and multistream buttons
     * and the wizard, which leaves room for the enhanced timeline details.
     */
    private fun showTimelineDetails(){
        Views.Animation.hide(controlHeaderView)
        Views.Animation.hide(controlActionView)
        Views.Animation.hide(xRayWebView)
        Views.Animation.hide(chaptersOpenerView)
        Views.Animation.hide(tabletOverlayOpenButton)
        Views.Animation.hide(controlMultistreamOpen)
        Views.Animation.hide(wizardView)
    }

    /**
     * Shows the highlights footer and sets up the fullscreen toggler for the current player size.
     * The tablet overlay check runs first and the size switch can only set GONE after it, so with
     * the overlay active the toggler stays hidden even when the size picks a drawable.
     */
    private fun highlightsFooterUI() {
        highlightsFooterContainer?.visibility = View.VISIBLE
        //no fullscreen toggler while the tablet overlay is active
        highlightsFooterFullscreenToggler?.visibility = if (uiService?.tabletOverlayActive == true ) View.GONE else View.VISIBLE

        // EMBEDDED_FULLSCREEN shows the minimize icon, EMBEDDED_WINDOWED shows the fullscreen
        // icon, and any other size (or a null uiService) hides the toggler, since
        // fullscreenToggleOnClick only switches between the two embedded sizes.
        when(uiService?.playerSize) {
            PlayerSizes.EMBEDDED_FULLSCREEN -> {
                highlightsFooterFullscreenToggler?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minimize))
            }
            PlayerSizes.EMBEDDED_WINDOWED -> {
                highlightsFooterFullscreenToggler?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fullscreen))
            }
            else -> {
                highlightsFooterFullscreenToggler?.visibility = View.GONE
            }
        }

        highlightsFooterFullscreenToggler?.setOnClickListener(::fullscreenToggleOnClick)
    }
    /**
     * Event card visibility follows highlightsService.isHighlightMode(), not the isHighlightMode
     * field. The info container needs all three flags, and the flag named portrait is true in
     * landscape, while fullscreen is true for EMBEDDED_WINDOWED. Example: landscape, FULLSCREEN
     * and highlights mode show the container; EMBEDDED_WINDOWED or portrait hide it.
     */
    private fun highlightsDurationVisibility() {
        val portrait =  activityService?.currentConfiguration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        val fullscreen =  uiService?.playerSize == PlayerSizes.EMBEDDED_WINDOWED
        val highlightsMode =  highlightsService?.isHighlightMode() == true

        //event cards are visible only in highlights mode
        if(highlightsMode) {
            highlightsEventCardView?.visibility = View.VISIBLE
        } else {
            highlightsEventCardView?.visibility = View.GONE
        }

        //info duration text visibility
        if (portrait && !fullscreen && highlightsMode) {
            highlightsInfoContainer?.visibility = View.VISIBLE
        } else {
            highlightsInfoContainer?.visibility = View.GONE
        }
    }

    /**
     * Uses let, not ?.let, so the block always runs, and a null player falls through to the hide
     * at the end. The text is shown only when the player is safe to draw, push data has at least
     * one highlight, spoiler mode is HIGHLIGHTS and streaming is ON_DEMAND. Every other case hides
     * the view.
     */
    internal fun updateInfoDurationHighlights() {
        mediaPlayerService.let { baseMediaPlayerService ->
            if (baseMediaPlayerService != null && baseMediaPlayerService.safeToDraw) {
                //info duration is shown only for on-demand videos with highlights and spoiler mode HIGHLIGHTS
                if (pushService?.highlightsItems?.size ?: 0 > 0 && settingsService?.settingData?.behaviour?.spoilerMode==SpoilerMode.HIGHLIGHTS) {
                    if (baseMediaPlayerService.streamingType == StreamingType.ON_DEMAND) {
                        highlightsInfoDurationText?.let {
                            // Joins the translated title and the formatted total duration with no
                            // separator; a missing part becomes an empty string rather than
                            // "null".
                            it.text = "${vocabularyService?.getTranslation("diva_highlightsmode_highlights_title")?:""}${highlightsService?.getTotalDurationFormatted()?:""}"
                        }
                        Views.Animation.show(highlightsInfoDurationText)
                        return
                    }
                }
            }
            Views.hide(highlightsInfoDurationText)
        }
    }

    /**
     * Driven by the configuration flag set in initialize, so it must run after isHighlightMode is
     * assigned. In highlights mode it wires footer, wizard, event card and timeline icon updates.
     * Otherwise it hides the footer, toggler and icon. Both paths end by applying
     * highlightsDurationVisibility.
     */
    private fun highlightsUIsupport() {
        //==================== highlights UI support
        if(isHighlightMode==true) {
            highlightsFooterUI()
            //disable wizard if highlight mode
            wizardView?.disable()
            //draw the event card
            highlightsEventCardView?.draw()
            disposables += highlightsService?.highlightItemsChangeEvent?.subscribe(this) {
                // A null safeToDraw counts as ready and updates at once; only an explicit false
                // waits for the player.
                if (mediaPlayerService?.safeToDraw != false) {
                    updateInfoDurationHighlights()
                } else {
                    //update once the player is safe to draw
                    disposables += mediaPlayerService?.safeToDraw()?.subscribe(this) { safe ->
                        DivaHandlers.main.postDelayed({
                            updateInfoDurationHighlights()
                        }, 500)
                        mediaPlayerService?.safeToDraw()?.unsubscribe(this)
                    }
                }
            }

            //enhancedTimeline open icon
            highlightsOpenAlternateTimelineVisibility()
            // On a configuration change, duration and card visibility are recomputed. In landscape
            // the timeline icon rule is applied again, and in portrait the icon is always hidden.
            disposables += activityService?.onConfigurationChanged?.subscribe {
                highlightsDurationVisibility()
                if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    highlightsOpenAlternateTimelineVisibility()
                } else {
                    highlightsOpenAlternateTimelineNotVisible()
                }
            }
            // The emitted value is not used; visibility is recomputed from
            // uiService.timelineEnabled and the timeline mode setting.
            disposables += pushService?.timelineEnabledChanged?.subscribe { enabled ->
                highlightsOpenAlternateTimelineVisibility()
            }

        } else {
            highlightsFooterContainer?.visibility = View.GONE
            highlightsFooterFullscreenToggler?.visibility = View.GONE
            highlightsOpenAlternateTimelineNotVisible()
        }
        highlightsDurationVisibility()
    }


    /**
     * A visible wizard keeps the controls on screen; otherwise the base class decides.
     */
    override fun canAutoHide(): Boolean {
        val wizardView = this.wizardView

        if (wizardView != null && wizardView.visibility == View.VISIBLE)
            return false

        return super.canAutoHide()
    }

    /**
     * Inflation must come before the lookups. Each lookup cast with as to a non-null type throws
     * if the layout lacks that id or has a view of another type there. The other lookups may be
     * null.
     */
    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.controls_view, this)
        controlHeaderView = findViewById(R.id.control_header) as ControlHeaderView
        controlActionView = findViewById(R.id.control_action) as ControlActionView
        controlErrorView = findViewById(R.id.error_popup) as ControlErrorView
        controlMultistreamOpen = findViewById(R.id.multistream_open_icon)
        seekBarsView = findViewById(R.id.seek_bar_wrapper) as SeekBarsView
        tabletOverlayOpenButton = findViewById(R.id.tablet_overlay_open_button)
        xRayWebView = findViewById(R.id.x_ray_webview) as CustomWebView
        xRayWebView?.isContestual = true
        allStatsText = findViewById(R.id.tablet_overlay_open_button_text)
        chaptersOpenerView = findViewById(R.id.chapters_opener)
        enhancedTimelineDetailsView = findViewById(R.id.enhanced_timeline_detail)

        //highlights items
        highlightsEventCardView = findViewById(R.id.highlight_event_card_view)
        highlightsInfoDurationText = findViewById(R.id.highligths_info_duration)
        highlightsInfoContainer = findViewById(R.id.highligths_info_container)
        highlightsTimelineOpenIcon = findViewById(R.id.highlights_event_timeline_open_icon)
        highlightsFooterContainer = findViewById(R.id.highligths_footer_container)
        highlightsFooterFullscreenToggler = findViewById(R.id.highligths_footer_full_screen_toggle)

        wizardView = findViewById(R.id.wizard_view) as WizardView

        xRayWebView?.webView?.webViewClient = WebViewClientCustom(null)
        xRayWebView?.progressBar?.visibility = View.GONE
    }

    /**
     * Services are stored before highlightsUIsupport and the listeners run, because each handler
     * reads these fields. Subscriptions registered with this as owner match the unsubscribes in
     * dispose, and those added to disposables are left to the base class.
     */
    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        activityService = divaEngine.activityService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        menuService = divaEngine.menuService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        pushService = divaEngine.pushService
        mediaPlayerService = divaEngine.mediaPlayerService
        analyticOverlayService = divaEngine.analyticOverlayService
        highlightsService = divaEngine.highlightsService
        isHighlightMode = divaEngine.configuration.highlightsMode!=HighlightsMode.NONE

        //==================== highlights UI support
        highlightsUIsupport()
        // A null seek position returns from the lambda without moving the seek bars.
        controlActionView?.seeking?.subscribeCompletion(this) { millisecond ->
            seekBarsView?.moveSeekTo((millisecond ?: return@subscribeCompletion))
        }

        controlMultistreamOpen?.setOnClickListener {
            onMultistreamRequestListener?.onMultistreamRequest()
        }

        // Button used only for tablet UI
        tabletOverlayOpenButton?.setOnClickListener {
            uiService?.tabletOverlayActive = true
            analyticOverlayService?.trackMenuClick()
            analyticOverlayService?.trackMenuOpen()
            val menuItemSelected = menuService?.menuItemSelected
            if (menuItemSelected != null) {
                analyticOverlayService?.openOverlay(menuItemSelected, false)
            }
        }

        tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)

        disposables += activityService?.onOrientationChanged?.subscribe(this) {
            updateWizardVisibility()
        }
        updateWizardVisibility()

        allStatsText?.text = vocabularyService?.getTranslation("diva_menu_full_stats_button")?.toUpperCase()

        vocabularyService?.dataLoaded()?.subscribe(this) {
            allStatsText?.text = vocabularyService?.getTranslation("diva_menu_full_stats_button")?.toUpperCase()
            highlightsInfoDurationText?.text = "${vocabularyService?.getTranslation("diva_highlightsmode_highlights_title")?:""}${highlightsService?.getTotalDurationFormatted()?:""}"
        }

        // When the overlay closes, the X-ray and button update waits 700 ms; when it opens, the
        // update runs at once, so the X-ray view is hidden right away.
        uiService?.tabletOverlayActiveChange?.subscribe(this) { tabletOverlayActive ->
            if (!tabletOverlayActive) {
                // Delayed update while the overlay closes
                postDelayed({
                    updateXRay()
                    tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
                }, 700)
            } else {
                updateXRay()
                tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
            }
        }

        wizardView?.isAvailableChange?.subscribe(this){ isAvailable ->
            controlHeaderView?.settingsButtonUpdate(isAvailable)
        }

        menuService?.itemsChange?.subscribe(this) {
            tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
        }
        uiService?.playerSizeChange?.subscribe(this) {
            tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
        }

        // Seeds the track name before the first updateXRay, because that method keeps the view
        // hidden while the name is null.
        lastTrackName = menuService?.xrayTrackName
        //Update XRay view at startup with the currently stored track
        updateXRay()
        // updateXRay reads orientation from resources, so a configuration change is enough to
        // re-evaluate landscape.
        disposables += activityService?.onConfigurationChanged?.subscribe(this) {
            updateXRay()
        }
        menuService?.xrayTrackNameChange?.subscribe(this) {
            it.let {
                lastTrackName = it
                updateXRay()
            }
        }
        // The wizard cookie name is reset only when the pair has no first model or the video ids
        // differ, and never after a multistream switch. A capability difference, including a null
        // first model against non-null capabilities, refreshes the X-ray view.
        videoDataService?.videoDataChange?.subscribe(this) { videoData ->
            this.videoData = videoData.second
            if (videoData.first == null || videoData.first?.videoId != videoData.second.videoId) {
                if (divaEngine.videoSwitchTypeLast !is VideoSwitchType.Multistream) {
                    // An unset cookie name falls back to the wizard model's default before it goes
                    // through the string resolver.
                    val cookieName = settingsService?.settingData?.settingsWizardModel?.cookieName ?: SettingsWizardModel.defaultCookieName
                    val resolvedCookieName = divaEngine.stringResolverService.resolve(cookieName)
                    uiService?.cookieName = resolvedCookieName
                    updateWizardVisibility()
                }
            }

            if (videoData.first?.capabilities != videoData.second.capabilities) {
                updateXRay()
            }
        }
        // True hides the surrounding controls for the details panel; false restores them and hides
        // the panel.
        disposables += uiService?.enhancedTimelineDetailsVisibilityChangeEvent?.subscribe(this){ visible ->
            if (visible) {
                showTimelineDetails()
            } else {
                hideTimelineDetails()
            }
        }
    }

    /**
     * Syncs the header settings button with wizard availability. If showIfNeeded reports that the
     * wizard was shown, the controls are shown too.
     */
    private fun updateWizardVisibility() {
        controlHeaderView?.settingsButtonUpdate(wizardView?.isAvailable?:false)
        if (wizardView?.showIfNeeded() == true) {
            show()
        }
    }

    /**
     * Toggles the multistream opener between VISIBLE and GONE and passes the same flag to the
     * wizard.
     */
    fun setMultistreamOpenerEnable(enabled: Boolean) {
        val openerVisibilityStatus = if (enabled) VISIBLE else GONE
        controlMultistreamOpen?.setVisibility(openerVisibilityStatus)
        wizardView?.setMultistreamEnabled(enabled)
    }

    fun setOnMultistreamRequestListener(onMultistreamRequestListener: OnMultistreamRequestListener?) {
        this.onMultistreamRequestListener = onMultistreamRequestListener
    }

    /**
     * Polling is always stopped first, so each call either restarts it for the current track or
     * leaves it stopped with the view hidden. Every condition must hold. Example: a track name
     * set, overlay inactive, FULLSCREEN, contextual overlay enabled, xRay capability true (or no
     * video data yet), landscape and not highlight mode shows the view; rotating to portrait hides
     * it and sets contextualOverlayVisibility to false.
     */
    fun updateXRay() {
        xRayWebView?.dataOverlayStopPolling()
        uiService?.let {
            val playerSize = it.playerSize
            val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val isFullscreen = playerSize == PlayerSizes.EMBEDDED_FULLSCREEN || playerSize == PlayerSizes.FULLSCREEN

            // Missing video data counts as X-ray capable, but a missing contextual setting counts
            // as disabled.
            val xRay = videoData?.capabilities?.xRay ?: true
            val contestual = settingsService?.settingData?.settingsDataOverlayModel?.contextualOverlayEnabled
                    ?: false

            val showXray = (contestual && xRay)
            if (lastTrackName != null && !it.tabletOverlayActive  && isFullscreen && showXray && landscape && isHighlightMode==false) {
                xRayWebView?.visibility = VISIBLE
                // The elvis is needed because lastTrackName is a mutable property, which Kotlin
                // will not smart-cast after the null check above.
                xRayWebView?.dataOverlayStartPolling(lastTrackName ?: return)

                // Contextual analytics data is stored only when the push service has an overlay
                // track menu.
                if (pushService?.overlayTrackMenu != null) {
                    val overlayTrackMenu = pushService?.overlayTrackMenu
                    analyticOverlayService?.storeContextualData(overlayTrackMenu!!)
                }

                it.contextualOverlayVisibility = true
            } else {
                xRayWebView?.visibility = GONE
                it.contextualOverlayVisibility = false
            }
        }
    }

    /**
     * Callback fired when the multistream opener is tapped; at most one listener is held, and
     * setting another replaces it.
     */
    interface OnMultistreamRequestListener {

        fun onMultistreamRequest()
    }

    /**
     * The fullscreen analytics event is tracked before the null checks, so it is recorded even
     * when nothing changes. EMBEDDED_FULLSCREEN switches to EMBEDDED_WINDOWED and minimizes;
     * EMBEDDED_WINDOWED switches the other way and maximizes. Any other size is left unchanged.
     */
    private fun fullscreenToggleOnClick(view: View) {
        analyticOverlayService?.analyticService?.trackControlbarFullscreen()
        val uiService = uiService
        val activityService = activityService
        if (uiService == null || activityService == null) return
        val isEmbeddedFullscreen = uiService.playerSize == PlayerSizes.EMBEDDED_FULLSCREEN
        val isEmbeddedWindowed = uiService.playerSize == PlayerSizes.EMBEDDED_WINDOWED
        if (isEmbeddedFullscreen) {
            uiService.playerSize = PlayerSizes.EMBEDDED_WINDOWED
            activityService.minimize()
        } else if (isEmbeddedWindowed) {
            uiService.playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
            activityService.maximize()
        }
    }

    /**
     * Returns without changing the view when there is no activity. TV devices always get GONE.
     * Otherwise the button needs isSmartPhone to return false, at least one menu item, an inactive
     * overlay, a FULLSCREEN or EMBEDDED_FULLSCREEN size and no highlight mode. Example: three menu
     * items in FULLSCREEN on such a device show it; EMBEDDED_WINDOWED hides it.
     */
    internal fun tabletOverlayOpenButtonUpdateVisibility(view: View?) {
        val activity = activityService?.activity ?: return
        val isSmartphone = !Commons.Android.isSmartPhone(activity)
        val isOptionAvailable = isSmartphone
                && menuService?.items?.count() ?: 0 > 0
                && uiService?.tabletOverlayActive == false
                && listOf(PlayerSizes.EMBEDDED_FULLSCREEN, PlayerSizes.FULLSCREEN).contains(uiService?.playerSize)
                && isHighlightMode==false

        // A null view exits only after the availability flag is computed, and no visibility is
        // changed.
        if(view==null)
            return
        val isTvDevice = Commons.Android.isTv(activity)
        if(isTvDevice)
            view.visibility = View.GONE
        else
            view.visibility = if(isOptionAvailable) View.VISIBLE else View.GONE
    }

}
