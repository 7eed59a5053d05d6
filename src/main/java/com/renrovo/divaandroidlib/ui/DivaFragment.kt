/*
 * Hosts the video player UI for one DivaEngine and connects it to the Android fragment lifecycle.
 * newInstance builds the engine around a new fragment, binds it and opens the video component.
 * Each lifecycle callback re-broadcasts through a public Event, and start, resume, pause and stop
 * pass along whether a fullscreen switch is in progress. Entering and leaving fullscreen moves
 * this same fragment between its embedded container and android.R.id.content, saving and restoring
 * window flags around the move. fullScreenModeIsSwitching keeps onDestroy from closing the engine
 * during such a move, and handleBack closes open overlays and modes one per press before letting
 * the host handle back.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.DivaEngineMulticam
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.OrientationLocker
import com.renrovo.divaandroidlib.web.Http

open class DivaFragment: Fragment() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(context: Context, embedMode: EmbedMode, settingsUrl: String, videoId: String, videoTitle: String?, videoSubtitle: String?, settingsError: String, networkError: String, params : HashMap<String, String>?,
                        deepLinkType: DeepLinkType = DeepLinkType.RELATIVE, deepLinkValue: String? = null, preferredAudioTrackName: String = "", preferredCCTrackName: String = "", bitratePreferences: BitratePreferences?, subtitleEnabled: Boolean = false,
                        daiImaAdTagParameters: Map<String, String> = mapOf(), highlightsMode: HighlightsMode = HighlightsMode.NONE, listener : DivaListener?): DivaFragment {
            // Packs every argument, in the same order, into a DivaConfiguration and delegates to
            // the other factory; @JvmOverloads gives Java callers overloads that omit parameters
            // with defaults.
            val divaParams = DivaConfiguration(context, embedMode, settingsUrl, videoId, videoTitle, videoSubtitle, settingsError, networkError, params, deepLinkType, deepLinkValue, preferredAudioTrackName, preferredCCTrackName, bitratePreferences, subtitleEnabled, daiImaAdTagParameters, highlightsMode,listener)
            return newInstance(divaParams)
        }
        @JvmStatic
        fun newInstance(divaParams: DivaConfiguration): DivaFragment {
            val fragment = DivaFragment()
            // Only fragments built here get legit set; an instance made any other way returns an
            // empty view from onCreateView and removes itself.
            fragment.legit = true
            // The engine receives the fragment and is bound to it before videoComponentOpen is
            // called.
            val engine = DivaEngine(fragment, divaParams)
            fragment.initialize(engine)
            engine.videoComponentOpen()

            Logger.debug("created divaFragment: ${fragment.hashCode()} with divaEngine: ${engine.hashCode()}")

            return fragment
        }
    }

    /**
     * Window flags captured before fullscreen flags were added; restoreOldFlags sets this to null,
     * so a second restore does nothing until the flags are saved again.
     */
    private var oldWindowFlags: Int? = 0
    /**
     * Set by maximize and minimize before the fragment is moved, passed to the start, pause, stop
     * and resume events, and cleared in onResume; while it is true, onDestroy does not close the
     * engine.
     */
    private var fullScreenModeIsSwitching = false
    var onConfigurationChanged = Event<Configuration>()
    var onPlayerViewChanged = Event<ViewGroup>()
    var onAttached = Event<Unit>()
    var onCreate = Event<Unit>()
    var onCreateView = Event<Unit>()
    var onViewCreated = Event<View>()
    var onActivityCreated = Event<Unit>()
    var onStart = Event<Boolean>()
    var onResume = Event<Boolean>()
    var onPause = Event<Boolean>()
    var onStop = Event<Boolean>()
    var onDestroy = Event<Unit>()
    var onDestroyView = Event<Unit>()
    var onDetach = Event<Unit>()
    var onBackPress = Event<Unit>()
    /**
     * True between onResume and onPause.
     */
    var isForeground = false
    var uiView: UIView? = null
    var engine: DivaEngine? = null
    var initialized = false
    var playerWrapper: PlayerWrapperFrameLayout? = null

    /**
     * Uses !! on engine; onPause checks for null first and update calls it inside engine?.let.
     */
    private fun stopOverlayPolling() {
         engine!!.customOverlayService.stopPollingTimer()
    }

    /**
     * The fragment is removed from its current manager, then replaced into the target container;
     * executePendingTransactions runs the move at once, so callers can set playerSize after it.
     * With a null manager the fragment is only removed.
     */
    private fun prepareTo(supportFragmentManager: FragmentManager?, containerViewId: Int) {
        removeFrom()
        supportFragmentManager?.let {
            val transactionB = it.beginTransaction().replace(containerViewId, this)
            transactionB.commit()
            it.executePendingTransactions()
        }
    }

    /**
     * setFlags with mask 0xFFFF overwrites the low 16 flag bits with the saved value, which clears
     * FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON unless they were set before saving.
     */
    private fun restoreOldFlags(){
        val inOldFlags: Int? = oldWindowFlags
        if (inOldFlags != null) {
            activity?.window?.setFlags(inOldFlags, 0xFFFF)
        }
        oldWindowFlags = null
    }
    /**
     * Pending callbacks are removed in onDestroyView.
     */
    val handlers = DivaHandlers()

    /**
     * Drops the engine reference; afterwards every engine?. call in this class does nothing and
     * getCurrentDisplayMode returns UNKNOWN.
     */
    fun dispose(){
        engine = null
    }

    fun initialize(engine: DivaEngine) {
        this.engine = engine
    }

    /**
     * Returns without tracking unless playerSize.isEmbedded(); otherwise records the enter or exit
     * analytics event and sets EMBEDDED_FULLSCREEN or EMBEDDED_WINDOWED.
     */
    fun fullScreenModeSet(fullScreen: Boolean) {
        engine?.let {
            if (!it.uiService.playerSize.isEmbedded()){
                return
            }
            val analyticService = it.analyticService
            if (fullScreen){
                analyticService.trackEnterFullscreen()
            }
            else{
                analyticService.trackExitFullscreen()
            }
            if (fullScreen)
                it.uiService.playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
            else it.uiService.playerSize = PlayerSizes.EMBEDDED_WINDOWED
        }

    }

    /**
     * False when there is no engine.
     */
    fun fullScreenModeShouldDeactivate():Boolean {
        return engine?.uiService?.playerSize ==  PlayerSizes.EMBEDDED_FULLSCREEN
    }

    internal var legit: Boolean = false

    /**
     * Remember the original container so minimize can put the fragment back; maximize fills them
     * before the move changes id and fragmentManager.
     */
    internal var viewIdEmbedded: Int = 0
    internal var fragmentManagerEmbedded: FragmentManager? = null


    /**
     * If no activity is attached, oldWindowFlags becomes null and the later restore does nothing.
     */
    private fun saveOldFlagsAndAddFullscreen() {
        oldWindowFlags = activity?.window?.attributes?.flags
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The switch flag is set before prepareTo, so the lifecycle callbacks fired by the move report
     * a switch. fullScreenModeSet runs while the size is still embedded, and playerSize is set
     * again after the move as well.
     */
    fun maximize() {
        saveOldFlagsAndAddFullscreen()
        fullScreenModeIsSwitching = true
        fragmentManagerEmbedded = fragmentManager
        viewIdEmbedded = id
        fullScreenModeSet(true)
        prepareTo(activity?.supportFragmentManager, android.R.id.content)
        engine?.uiService?.playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
        engine?.uiService?.menuVisible = true
        engine?.uiService?.controlsShow= false
    }

    /**
     * Menu, settings and timeline details are closed before the fragment leaves fullscreen. If
     * maximize never ran, fragmentManagerEmbedded is null and viewIdEmbedded is 0, so prepareTo
     * only removes the fragment.
     */
    fun minimize() {
        engine?.uiService?.menuVisible = false
        if (engine?.uiService?.settingsVisible == true) {
            engine?.uiService?.settingsVisible = false
        }
        if( engine?.uiService?.enhancedTimelineDetailsVisibility == true){
            engine?.uiService?.enhancedTimelineDetailsVisibility = false
        }

        restoreOldFlags()
        fullScreenModeIsSwitching = true

        fullScreenModeSet(false)
        prepareTo(fragmentManagerEmbedded, viewIdEmbedded)
        engine?.uiService?.playerSize = PlayerSizes.EMBEDDED_WINDOWED
        engine?.uiService?.controlsShow= false
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityCreated.trigger(Unit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Retains this instance, and with it the engine reference, across activity recreation.
        retainInstance = true

        // The image client is created on attach and destroyed in onDetach.
        Http.initImageClient(activity)
        onAttached.trigger(Unit)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Layout-dependent overlay polling is adjusted before listeners receive the new
        // configuration.
        update(newConfig)
        onConfigurationChanged.trigger(newConfig)
    }

    private var orientationLockNeedsReleasing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(".")
        super.onCreate(savedInstanceState)
        onCreate.trigger(Unit)

        // Landscape is locked only on tablets showing a fullscreen size. For example, a tablet in
        // FULLSCREEN locks SENSOR_LANDSCAPE and sets the release flag, which onDestroy clears.
        val shouldLandscape = (engine?.uiService?.playerSize?.isFullscreen() == true)
        val isTablet = !Commons.Android.isSmartPhone(activity as Activity)

        if (shouldLandscape && isTablet) {
            OrientationLocker.lock(activity as Activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            orientationLockNeedsReleasing = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(".")
        val emptyView = View(context)
        // A fragment not created through newInstance detaches itself and shows a blank view.
        if (!legit) {
            removeFrom()
            return emptyView
        }

        val engine = this.engine ?: return emptyView

        uiViewPlaceholder@ run{

                // FULLSCREEN adds window flags when the view is created; onDestroyView restores
                // them for that size unless the engine is multicam.
                if (engine.uiService?.playerSize == PlayerSizes.FULLSCREEN) {
                    saveOldFlagsAndAddFullscreen()
                }
                // EMBEDDED_MULTIVIDEO always uses the multivideo layout; other sizes choose TV,
                // phone or tablet layouts by device.
                if (engine.uiService?.playerSize == PlayerSizes.EMBEDDED_MULTIVIDEO) {
                    uiView = (inflater.inflate(R.layout.diva_fragment_multivideo_inner, container, false) as BackAwareConstraintLayout)
                } else {
                    uiView = when {
                        Commons.Android.isTv(activity) -> (inflater.inflate(R.layout.diva_main_fragment_tv, container, false) as BackAwareConstraintLayout)
                        Commons.Android.isSmartPhone(activity as Activity) -> (inflater.inflate(R.layout.main_fragment, container, false) as BackAwareConstraintLayout)
                        else -> (inflater.inflate(R.layout.main_fragment_tablet, container, false) as BackAwareConstraintLayout)
                    }
                }
            
        }

        // Components are initialized before initialized is set, so onDestroyView disposes only
        // what was set up. playerWrapper is looked up here so onViewCreated can fire
        // onPlayerViewChanged.
        return uiView?.let { uiView ->
            val uiViewInner = uiView
            uiViewInner.initializeComponents(engine)
            initialized = true
            playerWrapper = uiView.findViewById(R.id.player_wrapper)
            onCreateView.trigger(Unit)
            update( resources.configuration)
            // Subscribes with this as the key; onDestroyView unsubscribes it.
            engine.uiService.vrModeChanged.subscribe(this) { b ->
                if (b){

                    vrModeON()
                }
                else{
                    vrModeOFF()

                }
            }

            // If VR was on when the previous view was torn down but the engine has left VR, the
            // orientation lock is released and the player is minimized; playerWrapper is already
            // set, so vrModeOFF does not return early.
            if (vrModeLast && engine.uiService.vrMode.not()) {
                vrModeOFF()
            }

            // set the focus on the uiView
            uiView.requestFocus()
            (uiView as BackAwareConstraintLayout).onBackPressedListener = {
                if(engine.uiService.vrMode)
                    engine.analyticService.track360VrDisable(false)
                handleBack()
            }

            // Listeners get the current configuration once the view is built.
            onConfigurationChanged.trigger(resources.configuration)
            uiView
        } ?: emptyView

    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroy.trigger(Unit)

        // Releases only the lock taken in onCreate.
        if (orientationLockNeedsReleasing) {
            OrientationLocker.restore(activity as Activity)
            orientationLockNeedsReleasing = false
        }

        Logger.debug("destroying divaFragment: ${hashCode()} with divaEngine: ${engine?.hashCode()}")

        // A move between containers sets fullScreenModeIsSwitching first, so the engine survives
        // the remove and replace; otherwise the engine is closed and dropped.
        if (!fullScreenModeIsSwitching) {
            engine?.divaClose()
            dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val engine = engine
        val uiView = uiView
        // Nothing is torn down without both an engine and a view, or for a fragment not built by
        // newInstance.
        if (engine == null || uiView == null) return
        if (!legit) return
        engine.uiService.vrModeChanged.unsubscribe(this)
        // A multicam engine keeps the window flags even in FULLSCREEN.
        when  {
            (engine is DivaEngineMulticam) -> {}
            engine.uiService?.playerSize == PlayerSizes.FULLSCREEN ->
                restoreOldFlags()
        }
        if (initialized)
            uiView.disposeComponents()
        // Clears queued callbacks and listeners so nothing posted or clicked after this reaches
        // the disposed view.
        handlers.removeCallbacksAndMessages()
        (uiView as BackAwareConstraintLayout).onBackPressedListener = null
        uiView.findViewById<View>(R.id.vr_close_icon)?.setOnClickListener(null)
        onDestroyView.trigger(Unit)
    }

    override fun onDetach() {
        super.onDetach()

        Http.destroyImageClient()

        onDetach.trigger(Unit)
    }

    override fun onPause() {
        Logger.debug(".")
        super.onPause()
        isForeground = false
        onPause.trigger(fullScreenModeIsSwitching)
        // Overlay polling stops on every pause while an engine is bound.
        if (engine != null) stopOverlayPolling()
    }

    override fun onResume() {
        Logger.debug("." )
        super.onResume()
        isForeground = true
        // The flag is copied before it is cleared so listeners still learn that this resume ends a
        // fullscreen switch.
        val fullScreenTmp = fullScreenModeIsSwitching
        fullScreenModeIsSwitching = false
        onResume.trigger(fullScreenTmp)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        Logger.debug(".")
        super.onStart()
        onStart.trigger(fullScreenModeIsSwitching)
    }

    override fun onStop() {
        Logger.debug(".")
        super.onStop()

        onStop.trigger(fullScreenModeIsSwitching)
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        Logger.debug(".")
        if (!legit) {
            return
        }
        onViewCreated.trigger(createdView)
        // Fires only when the layout contains player_wrapper.
        playerWrapper?.let {
            onPlayerViewChanged.trigger(it)
        }
    }

    /**
     * commit is asynchronous, so the removal is forced at once; if executePendingTransactions
     * throws, for instance while the manager is already executing transactions, the call is
     * retried later on the current thread's Looper. Without a manager nothing happens.
     */
    internal fun removeFrom() {
        val manager = fragmentManager
        val fragmentTransaction = manager?.beginTransaction()

        val removeB = fragmentTransaction?.remove(this)
        removeB?.commit()

        // if executing the pending transactions fails, retry on the main loop
        try {
            manager?.executePendingTransactions()
        }catch (e: Exception){
            Handler().post {
                manager?.executePendingTransactions()
            }
        }
    }

    /**
     * On phones, polling stops unless the player is fullscreen and in portrait. Example: phone,
     * fullscreen, landscape gives !portrait true and stops; phone, fullscreen, portrait keeps
     * polling; tablets never stop here.
     */
    protected open fun update(configuration: Configuration) {
        engine?.let {
            val portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

            if (Commons.Android.isSmartPhone(activity as Activity) && (!it.uiService.playerSize.isFullscreen() || !portrait)) {
                stopOverlayPolling()
            }
        }
    }

    /**
     * Survives view recreation so onCreateView can undo VR that ended while no view existed.
     */
    private var vrModeLast: Boolean = false

    /**
     * Needs an attached activity; locks landscape and maximizes unless the size is already
     * fullscreen.
     */
    open fun vrModeON() {
        val activity = activity?: return
        engine?.let {
            vrModeLast = true
            OrientationLocker.lock(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            if(!it.uiService.playerSize.isFullscreen()){
                maximize()
            }
        }
    }

    /**
     * Needs an activity and a built view; restores orientation and minimizes unless VR was started
     * from fullscreen.
     */
    open fun vrModeOFF() {
        val activity = activity?: return
        if (playerWrapper == null)
            return
        engine?.let {
            vrModeLast = false
            OrientationLocker.restore(activity)
            if(!it.uiService.vrModeLaunchedFromFullscreen)
                minimize()
        }
    }

    /**
     * Returns true when back was consumed, closing one thing per press in priority order: pitch,
     * settings, timeline details, multicam, tablet overlay, VR. Example: settings open in
     * EMBEDDED_FULLSCREEN, so the first press closes settings and the second minimizes.
     */
    fun handleBack(): Boolean {
        Logger.debug(".")
        Logger.debug("handleback divaFragment: ${this.hashCode()} with divaEngine: ${engine?.hashCode()}")
        engine?.let {
            when {
                (it.pitchService.visible == true) -> {
                    it.pitchService.visible = false
                    return true
                }
                (it.uiService.settingsVisible) -> {
                    it.uiService.settingsVisible = false
                    return true
                }
                (it.uiService.enhancedTimelineDetailsVisibility) -> {
                    it.uiService.enhancedTimelineDetailsVisibility = false
                    return true
                }
                (it.multicamService.multicamMode) -> {
                    engine?.exitMulticamModeIfNeeded()
                    return true
                }
                (it.uiService.tabletOverlayActive) -> {
                    it.uiService.tabletOverlayActive = false
                    engine?.analyticOverlayService?.closeOverlay()
                    engine?.analyticOverlayService?.closeMenu()
                    return true
                }
                (it.uiService.vrMode) -> {
                    it.uiService.vrMode = false
                    return true
                }

                (it.uiService.playerSize == PlayerSizes.EMBEDDED_WINDOWED) -> {
                    // Checked before the ad rule, so the windowed player marks exitAction and
                    // passes back to the host even during an ad.
                    it.exitAction = true
                    return false
                }
            }
            // during ads back is consumed unless the settings allow it
            if (it.advService.isAdPhase && it.settingsService.settingData?.advertisement?.isBackButton() != true)
                return true
            when {
                (it.uiService.playerSize == PlayerSizes.FULLSCREEN) -> {
                    // Fullscreen handles back itself, resetting zoom and closing overlays, and
                    // never returns false here.
                    engine?.uiService?.zoomMode?.active = false
                    onBackPress.trigger(Unit)
                    engine?.analyticOverlayService?.closeOverlay()
                    engine?.analyticOverlayService?.closeMenu()
                    engine?.analyticOverlayService?.closeContextualOverlay()
                    return true
                }
                (fullScreenModeShouldDeactivate()) -> {
                    minimize()
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    /**
     * Returns UNKNOWN without an engine or video data. Chromecast takes precedence, then VR and
     * multivideo; for example, a multicam engine with 360 video, not casting, returns
     * MULTICAM_360.
     */
    fun getCurrentDisplayMode(): ActivityService.VideoDisplayMode {
        engine?.let {
            it.videoDataService.videoData?.let {
                val is360 = it.is360
                val isChromeCast = engine?.chromecastService?.connectionState == ChromecastConnectionState.connected
                return when {
                    isChromeCast -> ActivityService.VideoDisplayMode.CHROMECAST
                    engine?.uiService?.vrMode == true -> ActivityService.VideoDisplayMode.MODE_VR
                    engine?.uiService?.playerSize == PlayerSizes.EMBEDDED_MULTIVIDEO -> ActivityService.VideoDisplayMode.MULTIVIDEO
                    engine is DivaEngineMulticam -> if (is360) ActivityService.VideoDisplayMode.MULTICAM_360 else ActivityService.VideoDisplayMode.MULTICAM
                    is360 -> ActivityService.VideoDisplayMode.MODE_360
                    else -> ActivityService.VideoDisplayMode.MODE_SINGLE
                }
            }
        }
        return ActivityService.VideoDisplayMode.UNKNOWN
    }

}
