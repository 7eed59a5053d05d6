/*
 * Builds the player's top header bar and decides which of its controls are visible: back button,
 * title, share, settings, cast button and a row of custom action buttons. inflateLayout binds the
 * child views, then initialize takes the engine's services, subscribes to their change events and
 * wires the click handlers. Most events rerun update, which recomputes visibility from player
 * size, orientation, device type, tablet overlay state and loaded settings. Cast button visibility
 * is handled on its own path: chromecastButtonUpdate runs on cast state, video data, draw-state
 * and error events. dispose unsubscribes and nulls the services, after which the safe-called
 * handlers do nothing.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import com.renrovo.divaandroidlib.BuildConfig
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Subscription
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.web.Http
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import java.io.IOException
import okhttp3.Response

/**
 * Every service field stays null until initialize runs, so each member reaches them through safe
 * calls and does nothing while they are missing.
 */
class ControlHeaderView : UIView {
    internal var analyticService: AnalyticService? = null
    private var backButton: ImageButton? = null
    private var shareButton: ImageButton? = null
    private var settingsButton: ImageButton? = null
    private var activityService: ActivityService? = null
    private var pushService: PushService? = null
    private var videoDataService: VideoDataService? = null
    private var settingsService: SettingsService? = null
    private var uiService: UIService? = null
    private var socialService: SocialSharingService? = null
    private var chromecastService: ChromecastService? = null
    private var chromecastButton: MediaRouteButton? = null
    private var multitrackAudioService: MultitrackAudioService? = null
    private var ccTrackSelectionService: CCTrackSelectionService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    internal var customActionsService: CustomActionsService? = null
    private var highlightsService: HighlightsService? = null

    /**
     * The backing field is never read; the getter is true only when the CC service exists and is
     * enabled and the player reports at least one CC track. compareTo(0) == 1 means size > 0: with
     * 2 tracks it gives 1 (true), with 0 tracks it gives 0 (false), and a null list gives false.
     */
    private var ccVisibile: Boolean = false
        get() {

            return ccTrackSelectionService?.let { service ->
                if (!service.enabled) return false
                mediaPlayerService?.ccTracks?.size?.compareTo(0) == 1

            } ?: false

        }

    private var titleText: FontTextView? = null
    private var easterDialog: AlertDialog? = null
    private var easterEggView: EasterEggView? = null
    /**
     * Set once defineCustomActionsButton has been started, so later update calls don't append a
     * second copy of every custom button to the row.
     */
    private var customActionsButtonDrew: Boolean = false

    private var linearLayoutCustomActions: LinearLayout? = null

    /**
     * Parent width at the last onLayout that resized the title; it stays 0 until the parent has a
     * non-zero width.
     */
    internal var lastParentWidth: Int = 0

    /**
     * Held as a field so the same instance registered in updateChromecast can be removed in
     * dispose.
     */
    val castStateListener: CastStateListener = object : CastStateListener {
        override fun onCastStateChanged(i: Int) {
            chromecastButtonUpdate()
        }
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Recomputes back, title, share, custom-action and settings visibility; it leaves everything
     * unchanged while uiService or its playerSize is null.
     */
    private fun update() {
        uiService?.let {service ->
            val size = service.playerSize ?: return
            // Both fullscreen sizes count. The back button shows only in these, and never on TV or
            // while the tablet overlay is active.
            val embeddedSize = (size == PlayerSizes.EMBEDDED_FULLSCREEN || size == PlayerSizes.FULLSCREEN)
            val orientation = resources.configuration.orientation

            val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
            // Both checks cast the context to Activity, so this view needs an Activity context or
            // update throws ClassCastException.
            val isTv = Commons.Android.isTv(context as Activity)
            // The title is hidden only on a smartphone in portrait with a size other than
            // EMBEDDED_WINDOWED. For example, phone plus portrait plus FULLSCREEN hides it, while
            // a tablet in either orientation shows it unless the overlay is active.
            val isTitleVisible = !Commons.Android.isSmartPhone(context as Activity) || isLandscape || size == PlayerSizes.EMBEDDED_WINDOWED
            val isSocialSharingSettings = settingsService?.let{ (it.settingData?.settingsSocialSharingOverrideModel != null)} ?: false
            val isCustomActionsSettings = settingsService?.let{ (it.settingData?.settingsCustomActionsModel != null && it.settingData?.settingsCustomActionsModel?.items?.size!! > 0)} ?: false
            val tabletOverlayActive = uiService?.tabletOverlayActive  ?: false
            // EMBEDDED_FULLSCREEN gets the down icon and every other size gets the back icon.
            if (size == PlayerSizes.EMBEDDED_FULLSCREEN) {
                backButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down))
            } else {
                backButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.back))
            }
            titleText?.let{
                it.text = Misc.getVideoTitle(settingsService?.settingData, videoDataService?.videoData, pushService?.scoreItem)
            }

            backButton?.let { it.visibility = if ((embeddedSize && !(tabletOverlayActive) && !isTv)) View.VISIBLE else View.GONE }
            titleText?.let { it.visibility = if ((isTitleVisible && !tabletOverlayActive)) View.VISIBLE else View.GONE }
            // Share shows whenever the loaded settings carry a social sharing override model.
            shareButton?.let { it.visibility = if ((isSocialSharingSettings || (tabletOverlayActive && isSocialSharingSettings))) View.VISIBLE else View.GONE }
            // The custom actions row shows whenever the settings hold at least one custom action
            // item.
            linearLayoutCustomActions?.let { it.visibility = if ((isCustomActionsSettings) || tabletOverlayActive && isCustomActionsSettings) View.VISIBLE else View.GONE }
            val startedWizard = uiService?.isWizardFeatureEnabled ?: false
            settingsButtonUpdate(startedWizard)
            // Buttons are built on the first update that sees custom actions; later settings
            // changes don't rebuild them.
            if (isCustomActionsSettings && !customActionsButtonDrew) {
                defineCustomActionsButton()
                customActionsButtonDrew = true

            }
        }?: return
    }


    /**
     * Recomputes cast button visibility and installs its click tracking and chooser dialog
     * factory. It runs on each cast state change and on video data, draw-state and error events,
     * and it returns early only when a chromecast service exists and is disabled.
     */
    fun chromecastButtonUpdate() {
        if (chromecastService != null && !chromecastService!!.enabled) {
            return
        }
        var chromecastContext: CastContext? = null
        try {
            // getSharedInstance throws when the Cast framework can't start; the exception is
            // swallowed, and the method then leaves the button untouched.
            chromecastContext = CastContext.getSharedInstance(context)
        } catch (ex: Exception) { }

        if (chromecastContext != null) {
            // A NO_DEVICES_AVAILABLE cast state keeps the button hidden.
            val chromecastEnabledByCastState = (chromecastContext.castState != CastState.NO_DEVICES_AVAILABLE)
            var chromecastEnabledByFormat = true

            // A 360 video hides the button; when there is no video data, the format check passes.
            if (videoDataService != null && videoDataService!!.videoData != null)
                chromecastEnabledByFormat = !videoDataService!!.videoData!!.is360;
            var chromecastEnabledByErrors = true
            if (mediaPlayerService?.safeToDraw == true || mediaPlayerService?.error != null) {
                chromecastEnabledByErrors = false
            }

            val chromecastEnabled = chromecastEnabledByCastState && chromecastEnabledByFormat && !chromecastEnabledByErrors
            val isTabletOverlayActive = if (uiService != null) uiService!!.tabletOverlayActive else false
            if (chromecastButton != null)
                chromecastButton!!.visibility = if ((chromecastEnabled || (chromecastEnabled && isTabletOverlayActive))) View.VISIBLE else View.GONE
            chromecastButton?.setOnClickListener {
                analyticService?.trackChromecastClick()
            }
            // The chooser fragment closes itself when an ad phase starts, the activity pauses, or
            // recommendations become visible.
            chromecastButton?.setDialogFactory(object : MediaRouteDialogFactory() {
                override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
                    val fragment = MyMediaRouteChooserDialogFragment()
                    // Kept as locals so the fragment's own dismiss handler can dispose them; they
                    // also go into disposables, so disposing the view releases them if the dialog
                    // is still open.
                    var sub: Subscription<*>? = null
                    var subDismiss: Subscription<*>? = null
                    // isAdPhaseChange emits a boolean, and only true closes the chooser.
                    engine?.advService?.isAdPhaseChange?.let {
                        sub = it.subscribe {
                            if (it) {
                                fragment.dismiss()
                            }
                        }
                    }

                    disposables += sub

                    val subPause = engine?.activityService?.onPause?.subscribe {
                        fragment.dismiss()
                    }
                    disposables += subPause

                    engine?.recommendationService?.visibilityChange?.let {
                        subDismiss = it.subscribe(this) {
                            if (it) {
                                fragment.dismiss()
                            }
                        }
                    }

                    disposables += subDismiss
                    // On dismiss the three dialog subscriptions are dropped and uiService is
                    // notified through chromecastDialogVisibleChange.
                    disposables += fragment.onDismiss.subscribe {
                        sub?.dispose()
                        subDismiss?.dispose()
                        subPause?.dispose()
                        engine?.uiService?.chromecastDialogVisibleChange?.trigger(Unit)
                    }

                    return fragment
                }
            })

        }
    }

    /**
     * For each custom action item that has both an id and an icon, resolves the icon URL through
     * the push service resolver, downloads the bitmap and adds a button to the row. Buttons are
     * appended as each download callback posts, and items whose download fails add nothing.
     */
    fun defineCustomActionsButton() {
        if (settingsService?.settingData != null && settingsService?.settingData?.settingsCustomActionsModel != null && settingsService?.settingData?.settingsCustomActionsModel?.items?.size!! > 0) {
            for (aModel in settingsService?.settingData?.settingsCustomActionsModel?.items!!) {
                if (aModel.id != null && aModel.icon != null) {

                    val aCustomButton = ImageButton(context)

                    val aURL = pushService?.resolver?.resolve(aModel.icon)
                    Http.getBitmap(aURL, object : Http.LambdaBitmapCb {
                        override fun onResult(e: IOException?, response: Response?, bitmap: Bitmap?) {

                            // Errors, missing bitmaps and images only 1 pixel wide or tall are
                            // rejected; for example, a 1x1 image adds no button.
                            if (e == null && bitmap != null && bitmap.width > 1 && bitmap.height > 1) {
                                // View changes are posted to DivaHandlers.main instead of running
                                // in the download callback.
                                DivaHandlers.main.post(Runnable {
                                    aCustomButton.setBackground(null);
                                    aCustomButton.setImageBitmap(bitmap)
                                    aCustomButton.invalidate()
                                    aCustomButton.setClickable(true)
                                    aCustomButton.setOnClickListener {
                                        println("Custom button tapped!!!")
                                        // A tap builds a response from the item id, dispatches it
                                        // through customActionsService, and then tracks the item's
                                        // analyticsTag.
                                        customActionsService?.createResponse(aModel.id.toString())?.let { customActionsService?.dispatch(it) }
                                        analyticService?.track(aModel.analyticsTag, true, mapOf())
                                    }
                                    aCustomButton.setClickable(true)
                                    linearLayoutCustomActions?.addView(aCustomButton)
                                })
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * The cast listener is removed only when the chromecast service is present and enabled, the
     * same condition under which updateChromecast adds it.
     */
    override fun dispose() {

        if (chromecastService != null && chromecastService!!.enabled) {
            var chromecastContext: CastContext?
            try {
                chromecastContext = CastContext.getSharedInstance(context)
            } catch (ignored: Exception) {
                chromecastContext = null
            }

            if (chromecastContext != null) {
                chromecastContext.removeCastStateListener(castStateListener)
            }
        }

        // A default factory replaces the anonymous one, which holds references to this view and
        // its subscriptions.
        chromecastButton?.setDialogFactory(MediaRouteDialogFactory())
        // Subscriptions made with this view as owner but not stored in disposables are removed
        // here one event at a time.
        activityService?.let{ it.onConfigurationChanged.unsubscribe(this)}
        settingsService?.let{it.settingsLoaded().unsubscribe(this)}
        uiService?.let{it.playerSizeChange.unsubscribe(this)}
        uiService?.let{it.tabletOverlayActiveChange.unsubscribe(this)}
        pushService?.let{it.scoreChange.unsubscribe(this)}
        videoDataService?.let{it.videoDataChange.unsubscribe(this)}
        multitrackAudioService?.let{it.selectionAvailableChange.unsubscribe(this)}
        mediaPlayerService?.let{it.ccTracksChange.unsubscribe(this)}

        backButton?.setOnClickListener(null)
        shareButton?.setOnClickListener(null)
        settingsButton?.setOnClickListener(null)
        easterEggView?.setOnEasterEggListener(null)
        chromecastButton?.setOnClickListener(null)

        chromecastService = null
        activityService = null
        settingsService = null
        pushService = null
        uiService = null
        chromecastButton = null
        mediaPlayerService = null
        multitrackAudioService = null
        ccTrackSelectionService = null
        videoDataService = null
        backButton = null
        shareButton = null
        settingsButton = null
        easterEggView = null
        analyticService = null
        socialService = null
        customActionsService = null
        highlightsService = null

        // The base class disposal runs last, after this view's own listeners and references are
        // cleared.
        super.dispose()
    }

    /**
     * Inflates control_header_view into this view and caches its children; initialize attaches
     * listeners through these references, so any that are still null get no listener.
     */
    override fun inflateLayout(context: Context) {
        inflate(getContext(), R.layout.control_header_view, this)

        this.backButton = findViewById(R.id.back_button)
        this.titleText = findViewById(R.id.title_text)
        this.easterEggView = findViewById(R.id.easter_egg)
        this.shareButton = findViewById(R.id.share_button)
        this.settingsButton = findViewById(R.id.settings_button)
        this.chromecastButton = findViewById(R.id.chromecast_button)
        this.linearLayoutCustomActions = findViewById(R.id.linear_custom_actions)
    }

    /**
     * Copies the engine's services, subscribes to their events, runs update once and wires every
     * click handler.
     */
    override fun initialize(divaEngine: DivaEngine) {
        this.activityService = divaEngine.activityService
        this.pushService = divaEngine.pushService
        this.videoDataService = divaEngine.videoDataService
        this.settingsService = divaEngine.settingsService
        this.uiService = divaEngine.uiService
        this.socialService = divaEngine.socialService
        this.chromecastService = divaEngine.chromecastService
        this.multitrackAudioService = divaEngine.multitrackAudioService
        this.customActionsService = divaEngine.customActionsService
        this.analyticService = divaEngine.analyticService
        this.ccTrackSelectionService = divaEngine.ccTrackSelectionService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.highlightsService = divaEngine.highlightsService

        // A score change only rewrites the title with the new score item, and only when both the
        // settings and video data services exist.
        pushService?.let{
            it.scoreChange.let{
            it.subscribeCompletion(this){ scoreItem ->
                    settingsService?.let{
                        videoDataService?.let{ video ->
                            titleText?.let { title ->
                                title.text = Misc.getVideoTitle(settingsService!!.settingData, videoDataService!!.videoData, scoreItem)
                            }
                        }
                    }
                }
            }
        }
        // The payload is a pair whose second element is the new video data. It refreshes the title
        // and rechecks the cast button, and the later videoDataChange subscription also reruns
        // update.
        videoDataService?.let{
            it.videoDataChange.let{
            it.subscribeCompletion(this) { videoData ->
                    settingsService?.let {
                        pushService?.let { push ->
                            titleText?.let { title ->
                                title.text = Misc.getVideoTitle(settingsService!!.settingData, videoData.second, push.scoreItem)
                            }
                            chromecastButtonUpdate()
                        }
                    }
                }
            }
        }
        // The draw-state and playback error events only affect the cast button, so they bypass
        // update.
        disposables += mediaPlayerService?.safeToDrawChanged?.subscribe(this) {
            chromecastButtonUpdate()
        }
        disposables += mediaPlayerService?.videoError()?.subscribe(this) {
            chromecastButtonUpdate()
        }
        // Runs once right away so the header matches the current state before any event fires.
        update()
        uiService?.let{
            it.playerSizeChange.let{
                it.subscribe(this) {
                    update()
                }
            }
        }
        disposables += activityService?.onConfigurationChanged?.subscribe(this) {
            update()
        }
        settingsService?.let{
            it.settingsLoaded().let{
                it.subscribeCompletion(this) {
                    update()
                }
            }
        }
        uiService?.let{
            it.tabletOverlayActiveChange.let{
                it.subscribe(this) {
                    update()
                }
            }
        }
        multitrackAudioService?.let{
            it.selectionAvailableChange.let{
                it.subscribe(this){
                    update()
                }
            }
        }
        mediaPlayerService?.let{
            it.ccTracksChange.let{
                it.subscribe(this) {
                    update()
                }
            }
        }
        videoDataService?.let{
            it.videoDataChange.let{
                it.subscribe(this) {
                    update()
                }
            }
        }
        // Back only asks activityService to trigger a back press; it holds no navigation logic of
        // its own.
        backButton?.setOnClickListener {
            activityService?.triggerBackPressed()
        }
        shareButton?.setOnClickListener {
            activityService?.let{ socialService?.createShareIntent(it)}
        }

        // The settings button only sets uiService.settingsVisible; opening the settings is driven
        // by that flag.
        settingsButton?.setOnClickListener {
            uiService?.settingsVisible = true
        }
        // Shows a dialog with the library name and version string, then each
        // BuildConfig.DEPENDENCIES entry on its own line; its button dismisses the stored
        // easterDialog.
        easterEggView?.setOnEasterEggListener(object : EasterEggView.OnEasterEggListener {
            override fun onEasterEgg() {
                context ?: return
                val builder = StringBuilder()
                builder.append("Diva: ").append("4.8.1")
                for (aDependency in BuildConfig.DEPENDENCIES) {
                    builder.append("\r\n").append(aDependency)
                }
                val builder3 = AlertDialog.Builder(context)
                builder3.setTitle("Library info")
                        .setMessage(builder.toString()).setPositiveButton("Ok") { dialogInterface, i ->
                            easterDialog!!.dismiss()
                        }

                easterDialog = builder3.create()
                easterDialog!!.show()
            }
        })
        // Each enabled flag change from the chromecast service is passed straight to
        // updateChromecast.
        disposables += chromecastService?.enabledChange?.subscribe(this) {
            updateChromecast(it)
        }
    }

    /**
     * The cast setup is posted so it runs after attaching has finished, using the current enabled
     * flag, or false when there is no service.
     */
    @SuppressLint("MissingSuperCall")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post {
            updateChromecast(chromecastService?.enabled ?: false)
        }
    }

    /**
     * Scales the title text to the parent width, once for each new non-zero width.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val parent = parent as View
        // A width of 0 means the parent isn't measured yet, and an unchanged width means the size
        // was already applied, so repeated layout passes skip the work.
        if (parent.width == 0 || lastParentWidth == parent.width)
            return

        lastParentWidth = parent.width

        // The dimension is read in pixels and converted to sp because the textSize setter takes
        // sp. For example, a 20sp title becomes 15sp when the parent is at most 500dp wide in
        // pixels.
        val titleTextSize = resources.getDimension(R.dimen.title_on_video_text_size)
        var pixelSize: Float = Commons.Math.pxToSp(context, titleTextSize)

        // si riduce la misura sotto larghezze 500
        val divider = Commons.Math.dpToPx2(context, 500)
        if (lastParentWidth <= divider) {
            val multiplier = 0.75f // ridotta del 25% sotto 500dp
            val tempSize = pixelSize * multiplier
            pixelSize = tempSize
        }
        titleText?.textSize = pixelSize

    }

    /**
     * Sets up the MediaRouteButton with the application context, registers castStateListener, and
     * replays the current cast state at once so visibility is right without waiting for a change.
     * It does nothing when the button is null or the service is disabled.
     */
    fun updateChromecast(isServiceEnabled: Boolean) {

        val button = chromecastButton ?: return
        if(!isServiceEnabled) return
        val app = context.applicationContext
        CastButtonFactory.setUpMediaRouteButton(app, button)

        var chromecastContext: CastContext? = null
        try {
            chromecastContext = CastContext.getSharedInstance(context)
        } catch (ex: Exception) { }
        chromecastContext ?: return
        chromecastContext.addCastStateListener(castStateListener)
        castStateListener.onCastStateChanged(chromecastContext.getCastState())
    }




    /**
     * The settings button shows only in EMBEDDED_FULLSCREEN or FULLSCREEN, outside highlight mode,
     * and when audio track selection, the wizard, CC tracks or HDR settings are available. A null
     * highlightsService counts as highlight mode and a null settingsService hides the button. For
     * example, FULLSCREEN outside highlight mode with only CC tracks shows it.
     */
    fun settingsButtonUpdate(isWizardStarted: Boolean) {
        uiService?.playerSize?.let {size ->
            val isEmbeddedOrFullscreen = (size == PlayerSizes.EMBEDDED_FULLSCREEN || size == PlayerSizes.FULLSCREEN)
            val isSettingDiv = settingsService?.let{ (!(highlightsService?.isHighlightMode() ?: true))
                        && ((multitrackAudioService?.selectionAvailable ?: false) || isWizardStarted || ccVisibile || uiService?.hdrSettingsVisible ?: false)} ?: false
            settingsButton?.let{ it.visibility = if ((isSettingDiv && isEmbeddedOrFullscreen)) View.VISIBLE else View.GONE }
        } ?: return
    }
}
