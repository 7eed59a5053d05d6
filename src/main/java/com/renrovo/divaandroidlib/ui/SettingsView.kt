/*
 * Shows a player settings panel with an audio track list, a closed-caption track list, an HDR
 * switch, a wizard entry and a close button. Before initialize runs, inflateLayout must fill the
 * view fields; every later call reaches them through safe calls. initialize stores the engine,
 * subscribes to engine events that rebuild the two lists, re-mark their selection or refresh
 * titles, and wires the click handlers. The two inner adapters hold the rows and raise
 * itemSelected, which initAudioAdapter and initCCTrackAdapter turn into service updates and
 * analytics calls. updateSettingsVisibility slides the panel in or out, and dispose unsubscribes
 * this view from every event it joined in initialize, except the HDR ones, and clears its
 * references.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AudioTrack
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.services.TextTrack
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Misc

/**
 * Full-screen settings panel. Every subscription it makes uses the view itself as the key, and
 * dispose uses that same key to unsubscribe.
 */
class SettingsView : UIView
{
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    // Set in initialize and nulled in dispose. Handlers that fire after dispose only reach the
    // engine through safe calls, so they act on nothing.
    private var divaEngine: DivaEngine? = null
    private var audioListView: ListView? = null
    private var ccListView: ListView? = null
    private var videoTitle: TextView? = null
    private var audioTitle: TextView? = null
    private var hdrSwitch: SwitchCompat? = null
    private var hdrTitle: TextView? = null
    private var hdrContainer: RelativeLayout? = null
    private var closeText: TextView? = null
    private var wizardTitle: FontTextView? = null
    private var closeContainer: ViewGroup? = null
    private var settingsTitle: TextView? = null
    private var ccTitle: TextView? = null
    private var wizardContainer: LinearLayout? = null
    // Both adapters are created lazily on the first load or resume and then reused, so each one's
    // itemSelected subscription is made only once.
    private var audioListAdapter: AudioListViewAdapter? = null
    private var ccTrackListAdapter: CCTrackListViewAdapter? = null

    // Set from uiService's wizard-feature flag, both by the subscription in initialize and by
    // updateSettingsVisibility; updateWizardContainerVisibility reads it.
    var isWizardAvailable: Boolean by WizardVisibilityObserver1(false, this)

    var audioTrackVisibleChange = Event<Boolean>()
    // Set by loadAudioData to match the audio section's visibility; focusList reads it to choose
    // which list gets focus.
    var audioTrackVisible: Boolean by AudioTrackVisibleObserver1(false, this)

    var closedCaptionVisibleChange = Event<Boolean>()
    // Set by loadCCTrackData to match the caption section's visibility; focusList checks it only
    // when audio is not visible.
    var closedCaptionVisible: Boolean by ClosedCaptionVisibleObserver1(false, this)

    // Attached again by switchSetSilently after every programmatic change, so this listener only
    // reacts to toggles the user makes.
    val switchListener: CompoundButton.OnCheckedChangeListener = HdrSwitchListener(this)

    // region user interface

    override fun inflateLayout(context: Context) {
        // The layout is inflated with this view as the root, so the findViewById lookups below
        // search the newly added children; any id the layout lacks leaves its field null.
        val li = LayoutInflater.from(context)
        li.inflate(R.layout.settings_view, this)

        this.audioListView = this.findViewById<ListView>(R.id.settings_audio_list)
        this.videoTitle = this.findViewById<TextView>(R.id.settings_video_title)
        this.audioTitle = this.findViewById<TextView>(R.id.settings_audio_title)
        this.hdrSwitch = this.findViewById<SwitchCompat>(R.id.settings_hdr_switch)
        this.hdrTitle = this.findViewById<TextView>(R.id.settings_hdr_title)
        this.hdrContainer = this.findViewById<RelativeLayout>(R.id.settings_hdr_container)
        this.closeText = this.findViewById<TextView>(R.id.settings_header_close_text)
        this.closeContainer = this.findViewById<ViewGroup>(R.id.settings_header_close_container)
        this.settingsTitle = this.findViewById<TextView>(R.id.settings_header_title)
        this.ccTitle = this.findViewById<TextView>(R.id.settings_cc_title)
        this.ccListView = this.findViewById<ListView>(R.id.settings_cc_list)
        this.wizardContainer = findViewById(R.id.settings_wizard_container)
        this.wizardTitle = findViewById<FontTextView>(R.id.settings_wizard_title)
    }

    // Fills the static labels from the vocabulary. It runs once in initialize and again when
    // vocabulary data finishes loading, so labels shown before translations arrive get replaced.
    private fun initText() {

        this.settingsTitle?.setText(this.divaEngine?.vocabularyService?.getTranslation("diva_settings"))
        this.audioTitle?.setText(this.divaEngine?.vocabularyService?.getTranslation("diva_audio"))
        this.hdrTitle?.setText(this.divaEngine?.vocabularyService?.getTranslation("diva_settings_hdr_enable"))
        this.ccTitle?.setText(this.divaEngine?.vocabularyService?.getTranslation("diva_cc_panel_title"))
        this.closeText?.setText(this.divaEngine?.vocabularyService?.getTranslation("diva_settings_close"))
        this.wizardTitle?.setText(this.divaEngine?.vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_DIVA_HELP))
    }

    // Call this after inflateLayout. It wires every engine event this view follows and applies the
    // initial state of titles, lists, visibility, the wizard entry and HDR.
    override fun initialize(divaEngine: DivaEngine) {

        this.divaEngine = divaEngine

        // this.engine comes from the parent class, not from the divaEngine argument; if it is
        // null, only divaEngine has been stored and nothing gets wired.
        val engine = this.engine ?: return

        this.audioListView?.requestFocus()
        this.ccListView?.requestFocus()
        // Lets the clickable row views inside each list take focus, so the d-pad can move between
        // the cells that getView makes focusable targets.
        this.audioListView?.itemsCanFocus = true
        this.ccListView?.itemsCanFocus = true

        this.closeContainer?.setBackgroundResource(R.drawable.diva_transparent_hilightable)
        this.closeContainer?.isClickable = true

        // On each activity resume the adapters are attached to their list views again;
        // initAudioAdapter and initCCTrackAdapter reuse the existing adapters, so no selection
        // subscriptions pile up.
        divaEngine.activityService.onResume.subscribe(this) {
            this.initAudioAdapter()
            this.initCCTrackAdapter()
        }

        // Labels are set now from whatever vocabulary is present and set again once dataLoaded
        // completes.
        this.initText()
        divaEngine.vocabularyService.dataLoaded().subscribeCompletion(this) {
            this.initText()
        }

        // The audio rows are rebuilt now and on every change to the enabled tracks; a change of
        // preferred track name only moves the highlight through selectAudioTrack.
        this.loadAudioData()
        divaEngine.multitrackAudioService.enabledTracksChange.subscribeCompletion(this) {
            this.loadAudioData()
        }

        divaEngine.multitrackAudioService.preferredTrackNameChange.subscribeCompletion(this) {
            it -> this.selectAudioTrack(it)
        }

        // The caption rows are rebuilt now and whenever the enabled flag or the player's track
        // list changes; a change in the selected track only re-marks rows.
        this.loadCCTrackData()

        divaEngine.ccTrackSelectionService.enabledChange.subscribeCompletion(this) {
            this.loadCCTrackData()
        }

        divaEngine.mediaPlayerService.ccTracksChange.subscribeCompletion(this) {
            this.loadCCTrackData()
        }

        divaEngine.ccTrackSelectionService.ccTrackSelectedChange.subscribeCompletion(this) {
            it -> this.selectCCTrack(it)
        }

        divaEngine.videoDataService.videoDataChange.subscribeCompletion(this) {
            val videoData = it
            // The event carries a pair; the title is recomputed only when its two values differ,
            // and even then it is read from the services' current state rather than from the pair.
            if (videoData.first != videoData.second) {
                val title = Misc.getVideoTitle(divaEngine.settingsService.settingData, divaEngine.videoDataService.videoData, divaEngine.pushService.scoreItem)
                updateVideoTitle(title)
            }
        }

        // Sets the initial title from the current settings, video data and score item, so the
        // title is right before any change event arrives.
        val title = Misc.getVideoTitle(divaEngine.settingsService.settingData, divaEngine.videoDataService.videoData, divaEngine.pushService.scoreItem)
        updateVideoTitle(title)

        // The score event hands over the new score item, which is used directly instead of being
        // read back from pushService.
        divaEngine.pushService.scoreChange.subscribeCompletion(this) { it ->
            val title = Misc.getVideoTitle(divaEngine.settingsService.settingData, divaEngine.videoDataService.videoData, it)
            updateVideoTitle(title)
        }

        // The cast requires the context to be an Activity and throws ClassCastException otherwise.
        // When isTv is true the close button is removed from layout.
        if (Commons.Android.isTv(this.context as Activity)) {
            this.closeContainer?.visibility = View.GONE
        } else {
            this.closeContainer?.visibility = View.VISIBLE
        }
        // Closing only sets uiService.settingsVisible to false; this handler does not change the
        // panel's own visibility.
        this.closeContainer?.setOnClickListener {
            this.divaEngine?.uiService?.settingsVisible = false
        }
        // The wizard flags are set before the close click is triggered, so shouldOpenWizard is
        // already true while settings close; analytics are recorded last.
        this.wizardContainer?.setOnClickListener {
            this.divaEngine?.uiService?.tabletOverlayActive = false
            this.divaEngine?.uiService?.shouldOpenWizard = true
            this.closeContainer?.callOnClick()
            this.divaEngine?.analyticService?.trackSettingsWizardClick()
        }
        divaEngine.uiService?.isWizardFeatureEnabledChange?.subscribe(this) {
            isWizardAvailable = it
        }
        // Applies the current visibility straight away with no animation, so a panel restored in
        // the open state does not slide in.
        this.updateSettingsVisibility(engine.uiService.settingsVisible, animated = false, skipAnalytics = false)
        this.updateWizardContainerVisibility()

        this.disposables += engine.uiService.settingsVisibilityChange.subscribe(this) {
            val settingsVisible = it
            this.updateSettingsVisibility(settingsVisible, animated = true, skipAnalytics = false)

        }

        // Leaving fullscreen hides the panel at once with no animation. uiService.settingsVisible
        // is not changed here; only the view is hidden.
        this.disposables += engine.uiService.playerSizeChange.subscribe(this) {
            val newSize = it
            if (newSize != PlayerSizes.FULLSCREEN) {
                this.updateSettingsVisibility(new_visible = false, animated = false, skipAnalytics = false)
            }
        }

        // After rotation the current visibility is applied again with no animation and no
        // analytics, and the wizard entry is re-evaluated because portrait hides it.
        this.disposables += engine.activityService.onOrientationChanged.subscribe(this) {
            this.updateSettingsVisibility(engine.uiService.settingsVisible, animated = false, skipAnalytics = true)
            this.updateWizardContainerVisibility()
        }

        this.disposables += engine.recommendationService.visibilityChange.subscribe(this, HideSettingsWhenTrue(engine))
        this.disposables += engine.activityService.onBackPressed.subscribe(this, HideSettingsAction(engine))

        this.updateWizardContainerVisibility()
        // HDR wiring runs last, once the engine is stored, because updateHdrSwitch reads
        // divaEngine.
        this.updateHdrSwitch()
    }

    // Click listeners are removed first, so a tap during teardown cannot reach the engine.
    // Subscriptions are then removed using this view as the key, references are cleared, and the
    // parent's dispose runs last.
    override fun dispose() {

        this.hdrSwitch?.setOnCheckedChangeListener(null)
        this.closeContainer?.setOnClickListener(null)
        this.wizardContainer?.setOnClickListener(null)

        divaEngine?.pushService?.scoreChange?.unsubscribe(this)
        divaEngine?.multitrackAudioService?.preferredTrackNameChange?.unsubscribe(this)
        divaEngine?.multitrackAudioService?.enabledTracksChange?.unsubscribe(this)
        divaEngine?.activityService?.onResume?.unsubscribe(this)
        divaEngine?.vocabularyService?.dataLoaded()?.unsubscribe(this)
        divaEngine?.videoDataService?.videoDataChange?.unsubscribe(this)
        divaEngine?.uiService?.isWizardFeatureEnabledChange?.unsubscribe(this)
        divaEngine?.activityService?.onOrientationChanged?.unsubscribe(this)
        this.audioListAdapter?.itemSelected?.unsubscribe(this)
        divaEngine?.ccTrackSelectionService?.enabledChange?.unsubscribe(this)
        divaEngine?.ccTrackSelectionService?.ccTrackSelectedChange?.unsubscribe(this)
        divaEngine?.mediaPlayerService?.ccTracksChange?.unsubscribe(this)
        this.ccTrackListAdapter?.itemSelected?.unsubscribe(this)

        this.wizardContainer = null
        this.audioListAdapter = null
        this.closeContainer = null
        this.ccTrackListAdapter = null
        this.divaEngine = null
        super.dispose()
    }

    // The wizard entry is GONE in portrait, when the feature is unavailable, or when isTv is true;
    // otherwise it is VISIBLE. For example, a landscape phone with the feature enabled shows it.
    // dismissIfNeeded then closes settings if all three sections are gone.
    internal fun updateWizardContainerVisibility() {
        val orientation = this.resources.configuration.orientation
        val portrait = orientation == Configuration.ORIENTATION_PORTRAIT
        val tablet = Commons.Android.isTv(this.context as Activity)
        this.wizardContainer?.visibility = if (portrait || !isWizardAvailable || tablet) View.GONE else View.VISIBLE
        this.dismissIfNeeded()
    }

    // endregion

    // region audio

    private fun initAudioAdapter() {
        // Does nothing until an engine is stored. Creating the adapter and subscribing to it
        // happen together, once; later calls only re-attach the adapter to the list.
        val engine = this.divaEngine ?: return

        if (this.audioListAdapter == null) {
            this.audioListAdapter = AudioListViewAdapter(engine.vocabularyService)

            // A tap hands the chosen track to the audio service and analytics. The row highlight
            // is not changed here; selectAudioTrack changes it when preferredTrackNameChange
            // fires.
            this.audioListAdapter?.itemSelected?.subscribeCompletion(this) { it ->
                val item = it
                if (item == null) return@subscribeCompletion
                this.divaEngine?.multitrackAudioService?.setUserSelection(item!!.value)
                this.divaEngine?.analyticService?.trackSettingsAudioClick(item!!.value, item!!.lang, item!!.localizedName(divaEngine!!.vocabularyService))
            }
        }

        this.audioListView?.adapter = this.audioListAdapter
    }

    private fun initCCTrackAdapter() {
        val engine = this.divaEngine ?: return

        if (this.ccTrackListAdapter == null) {
            this.ccTrackListAdapter = CCTrackListViewAdapter(engine.vocabularyService)

            this.ccTrackListAdapter?.itemSelected?.subscribeCompletion(this) { it ->
                val item = it
                if (item == null) return@subscribeCompletion
                this.divaEngine?.ccTrackSelectionService?.ccTrackPreferred = item!!.id
                // Analytics get the display name, or an empty string when the engine or vocabulary
                // is missing or displayName returns null.
                this.divaEngine?.analyticService?.trackSettingsCloseCaptionClick(item.id, item.language, if (this.divaEngine != null && this.divaEngine?.vocabularyService != null) TextTrack.displayName(item, divaEngine!!.vocabularyService!!) ?: "" else "")
            }
        }
        this.ccListView?.adapter = this.ccTrackListAdapter
    }

    // Rebuilds the audio section from the service's enabled tracks and then highlights the
    // preferred track.
    private fun loadAudioData() {
        Logger.debug("[AudioData] loadAudioData() selectionAvailable? " + (this.divaEngine?.multitrackAudioService?.selectionAvailable))

        // Only an explicit false hides the section. With no engine the expression is null, so the
        // section stays visible with an empty list.
        if (this.divaEngine?.multitrackAudioService?.selectionAvailable == false) {
            this.audioTrackVisible = false
            this.audioTitle?.visibility = View.GONE
            this.audioListView?.visibility = View.GONE
            return
        } else {
            this.audioTitle?.visibility = View.VISIBLE
            this.audioListView?.visibility = View.VISIBLE
            this.audioTrackVisible = true
        }

        this.initAudioAdapter()

        // Every row starts unselected; selectAudioTrack below marks the preferred one. A null
        // track list yields an empty adapter.
        val newdata = this.divaEngine?.multitrackAudioService?.enabledTracks?.mapNotNull { it ->
            this.audioListAdapter?.createItem(false, it)
        }?: emptyList()

        Logger.debug("[AudioData] loadAudioData() items.count? " + newdata.count())
        this.audioListAdapter?.setItems(newdata)

        val preferredTrackName = this.divaEngine?.multitrackAudioService?.preferredTrackName
        this.selectAudioTrack(preferredTrackName)

        // Resizes the list from its rows via Commons.Lists. The !! throws if the layout has no
        // audio list.
        Commons.Lists.setListViewHeightBasedOnChildren(this.context, this.audioListView!!)
    }


    // Rebuilds the caption section. When tracks exist, the row list is TextTrack.disabled followed
    // by the player's tracks: two tracks give three rows, with the disabled entry at position 0.
    private fun loadCCTrackData() {
        Logger.debug("[CCTrackData] loadCCTrackData() selectionAvailable? " + (this.divaEngine?.ccTrackSelectionService?.enabled == true && (this.divaEngine?.mediaPlayerService?.ccTracks?.size?:0) > 0))

        // The section is hidden when the service is disabled, or enabled with no tracks; with no
        // engine it stays visible and gets an empty list.
        if (getCcNotViewVisible()) {
            this.closedCaptionVisible = false
            this.ccTitle?.visibility = View.GONE
            this.ccListView?.visibility = View.GONE
            return
        } else {
            this.ccTitle?.visibility = View.VISIBLE
            this.ccListView?.visibility = View.VISIBLE
            this.closedCaptionVisible = true
        }
        this.initCCTrackAdapter()

        val ccTracksList = ArrayList<TextTrack>()
        if ((this.divaEngine?.mediaPlayerService?.ccTracks?.size?:0) > 0) {
            ccTracksList.add(TextTrack.disabled)
        }
        ccTracksList.addAll(this.divaEngine?.mediaPlayerService?.ccTracks?.toList()?: ArrayList())

        val newdata = ccTracksList.mapNotNull { it ->
            this.ccTrackListAdapter?.createItem(false, it)
        }

        Logger.debug("[CCTrackData] loadCCTrackData() items.count? " + newdata.count())
        this.ccTrackListAdapter?.setItems(newdata)

        // Re-applies the service's current selection to the new rows, after setItems, because the
        // rows were all created unselected.
        val ccTrackSelected = this.divaEngine?.ccTrackSelectionService?.ccTrackSelected
        this.selectCCTrack(ccTrackSelected)

        Commons.Lists.setListViewHeightBasedOnChildren(this.context, this.ccListView!!)
    }

    // True when the closed caption service is known and either disabled or without tracks
    private fun getCcNotViewVisible(): Boolean {
        val ccEnabled = this.divaEngine?.ccTrackSelectionService?.enabled

        val haveCCTracks = (this.divaEngine?.mediaPlayerService?.ccTracks?.size?:0>0)

        // For example, enabled=true with 0 tracks returns true and the section is hidden;
        // enabled=null, as with no engine, returns false whatever the track count.
        return ccEnabled == false || (ccEnabled == true && !haveCCTracks)
    }


    // Applies HDR visibility and checked state now and again on each change event. The checked
    // state goes through switchSetSilently, so engine-driven updates never reach switchListener.
    private fun updateHdrSwitch() {
        this.hdrSwitchVisibility()

        disposables += divaEngine?.uiService?.hdrSettingsVisibleChange?.subscribe { this.hdrSwitchVisibility() }
        this.switchSetSilently(hdrSwitch, divaEngine?.uiService?.hdrEnabled?:false)
        disposables += divaEngine?.uiService?.hdrEnabledChange?.subscribe { isEnabled ->
            this.switchSetSilently(hdrSwitch, isEnabled)
        }
    }

    fun hdrSwitchVisibility() {
        // A null engine or flag counts as false, which hides the HDR row.
        if(this.divaEngine?.uiService?.hdrSettingsVisible?:false) {
            this.hdrContainer?.visibility = View.VISIBLE
        } else {
            this.hdrContainer?.visibility = View.GONE
        }
    }

    // Detaches the listener, sets the value, then attaches switchListener, so only user toggles
    // are reported. Afterwards switchListener is always attached, even if it was removed before.
    fun switchSetSilently(switch: SwitchCompat?, value: Boolean) {
        switch?.setOnCheckedChangeListener(null)
        switch?.isChecked = value
        switch?.setOnCheckedChangeListener(switchListener)
    }



    // Consumes every touch, so taps on the panel are not passed to the views beneath it.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    // Returns true without calling the parent method, so any OnClickListener set on this view
    // itself is not invoked.
    override fun performClick(): Boolean {
        return true
    }





    // Highlights the caption row for the given track id and scrolls to it. For rows [disabled, en,
    // fr], "fr" maps to position 2 and is kept.
    private fun selectCCTrack(value: String?) {
        var value = value
        val cctrackItemPosition = ccTrackListAdapter?.getItemPosition(value)
        // A missing adapter, a value not found (-1) or a match at position 0 all replace the key
        // with an empty string before rows are marked.
        if (cctrackItemPosition == null || cctrackItemPosition <= 0) {
            value = ""
        }
        ccTrackListAdapter?.setSelectedItem(value)
        if (ccListView != null) {
            ccListView!!.setSelection(ccTrackListAdapter?.getItemPosition(value) ?: 0)
        }
    }

    // Marks the rows whose track value matches the key, ignoring case, then scrolls the list to
    // the position getItemPosition reports for that key.
    private fun selectAudioTrack(value: String?) {
        audioListAdapter?.setSelectedItem(value)

        if (audioListAdapter?.getItemPosition(value)!=null && audioListView!=null) {
            audioListView!!.setSelection(audioListAdapter?.getItemPosition(value)?:0)
        }
    }

    // endregion

    // region misc

    private fun dismissIfNeeded() {
        // A null view never compares equal to GONE, so a missing view keeps settings open. This
        // runs only from updateWizardContainerVisibility.
        if ((this.wizardContainer?.visibility == View.GONE) &&
                (this.audioListView?.visibility == View.GONE) &&
                (this.ccListView?.visibility == View.GONE)) {
            this.divaEngine?.uiService?.settingsVisible = false
        }
    }

    // An empty title makes the view INVISIBLE, so it keeps its layout space; otherwise it is
    // VISIBLE. Visibility and text are written only when they differ from the current values.
    private fun updateVideoTitle(title: String) {
        if (title.length > 0) {
            if (this.videoTitle == null || this.videoTitle!!.visibility != View.VISIBLE) {
                this.videoTitle?.visibility = View.VISIBLE
            }
        } else {
            if (this.videoTitle == null || this.videoTitle!!.visibility != View.INVISIBLE) {
                this.videoTitle?.visibility = View.INVISIBLE
            }
        }
        if (this.videoTitle?.text != title) {
            this.videoTitle?.text = title
        }
    }

    // Shows or hides the panel. Analytics are recorded only for a real change: open when the panel
    // is currently GONE, close when it is currently VISIBLE.
    fun updateSettingsVisibility(new_visible: Boolean, animated: Boolean, skipAnalytics: Boolean) {


        // Posted to the main handler. Showing settings sets controlsInteraction to HIDE and hiding
        // sets it to SHOW.
        DivaHandlers.main.post({
            this.engine?.uiService?.controlsInteraction = if (new_visible) UIService.ControlsInteraction.HIDE else UIService.ControlsInteraction.SHOW
        })

        if (!skipAnalytics) {
            if (new_visible) {
                if (this.visibility == View.GONE) {
                    this.engine?.analyticService?.trackSettingsOpen()
                }
            } else {
                if (this.visibility == View.VISIBLE) {
                    this.engine?.analyticService?.trackSettingsClose()
                }
            }
        }

        isWizardAvailable = (this.engine?.uiService?.isWizardFeatureEnabled?:false)

        // Animated show starts fully transparent and one third of the screen height lower, then
        // rises to alpha 0.88 over 200 ms; a 1920 px tall screen gives a 640 px offset, and 200 is
        // used if resources are unavailable. Animated hide does not set GONE here; it is left to
        // the listener, which receives new_visible.
        if (animated) {
            this.alpha = if (new_visible) 0.0f else 0.880f
            if (new_visible) this.visibility = View.VISIBLE
            val screenSize = this.context?.resources?.displayMetrics?.heightPixels?.div(3)?:200
            if (new_visible) this.translationY = screenSize.toFloat()

            this.animate()
                    .translationY(if (new_visible) 0f else screenSize.toFloat())
                    .alpha(if (new_visible) 0.880f else 0.0f)
                    .setDuration((200).toLong())
                    .setListener(SettingsHideAnimationListener(new_visible, this))
        } else {
            // Without animation the alpha is reset to 0.88 and the visibility is set at once.
            this.alpha = 0.880f
            this.visibility = if (new_visible) View.VISIBLE else View.GONE
        }
    }

    // Changes visibility only when it differs, so a call that changes nothing writes nothing.
    fun show() {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    }

    fun hide() {
        if (this.visibility != View.GONE) {
            this.visibility = View.GONE
        }
    }

    // Posted so the lookup runs after pending layout. findViewById returns the first cell with the
    // matching id, so focus goes to the audio list's top row, or to the caption list's top row
    // when audio is hidden.
    fun focusList() {
        DivaHandlers.main.post({
            if (audioTrackVisible) {
                val audioTrack = this@SettingsView.findViewById<View>(R.id.settings_audio_list_cell_container)
                audioTrack?.let {
                    if (!it!!.hasFocus()) {
                        it!!.requestFocus()
                    }
                }
            } else if (closedCaptionVisible) {
                val audioTrack = this@SettingsView.findViewById<View>(R.id.settings_cc_list_cell_container)
                audioTrack?.let {
                    if (!it!!.hasFocus()) {
                        it!!.requestFocus()
                    }
                }
            }
        })
    }

    // Runs only when neither list is GONE. It lays the sections out side by side with a weight sum
    // of 100 and both containers set to MATCH_PARENT.
    fun initializeTvUI() {
        if (this.audioListView == null || this.audioListView!!.visibility != View.GONE) {
            if (this.ccListView == null || this.ccListView!!.visibility != View.GONE) {
                val settings_scroller_container= this.findViewById<LinearLayout>(R.id.settings_scroller_container)
                settings_scroller_container.orientation = LinearLayout.HORIZONTAL
                settings_scroller_container.setWeightSum(100.0f)

                // Each container gets weight 50 when its list is VISIBLE and 0 otherwise: two
                // visible lists split 50/50, and an INVISIBLE audio list leaves the caption list
                // at 50 with the audio container at 0.
                var settings_audio_container= this.findViewById<LinearLayout>(R.id.settings_audio_container)
                settings_audio_container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                settings_audio_container.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                var settings_cc_container= this.findViewById<LinearLayout>(R.id.settings_cc_container)
                settings_cc_container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                settings_cc_container.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                if (this.audioListView != null &&
                        this.audioListView!!.visibility == View.GONE &&
                        this.ccListView != null &&
                        this.ccListView!!.visibility == View.GONE)
                {
                    (settings_audio_container.layoutParams as LinearLayout.LayoutParams).weight = 50f
                    (settings_cc_container.layoutParams as LinearLayout.LayoutParams).weight = 50f
                    return
                }
                else if (this.audioListView != null && this.audioListView!!.visibility == View.VISIBLE) {
                    (settings_audio_container.layoutParams as LinearLayout.LayoutParams).weight = 50f
                } else {
                    (settings_audio_container.layoutParams as LinearLayout.LayoutParams).weight = 0f
                }
                if (this.ccListView != null && this.ccListView!!.visibility == View.VISIBLE) {
                    (settings_cc_container.layoutParams as LinearLayout.LayoutParams).weight = 50f
                } else {
                    (settings_cc_container.layoutParams as LinearLayout.LayoutParams).weight = 0f
                }
            }
        }
    }

    // endregion

    // region class AudioListViewAdapter

    inner class AudioListViewAdapter
    (private val vocabularyService: VocabularyService?) : BaseAdapter()
    {
        // Replaced as a whole by setItems; getView and the selection helpers read it by position.
        private var items: MutableList<AudioListViewAdapterItem>

        // initAudioAdapter subscribes to this once and turns each non-null track into a service
        // selection.
        var itemSelected = Event<AudioTrack?>()

        init {
            items = ArrayList<AudioListViewAdapterItem>()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // Matching ignores case, so the key "EN" selects a track whose value is "en". Every
        // matching row is marked. A null key matches only tracks whose value is null.
        fun setSelectedItem(key: String?) {
            for (item in items) {
                item.selected = key.equals(item.audioTrack?.value, ignoreCase = true)
            }
            notifyDataSetChanged()
        }

        // The == check compares contents, and rows use identity equality, so an identical new list
        // skips the redraw. Otherwise the data is copied into a new list.
        fun setItems(data: List<AudioListViewAdapterItem>) {
            if (this.items == data) return
            this.items.clear()
            this.items = ArrayList<AudioListViewAdapterItem>(data)
            notifyDataSetChanged()
        }

        fun createItem(selected: Boolean, track: AudioTrack?): AudioListViewAdapterItem {
            return AudioListViewAdapterItem(selected, track)
        }

        // Returns the index of the first row whose value matches the key ignoring case, or -1 if
        // no row matches.
        fun getItemPosition(key: String?): Int {
            var returnedItem: AudioListViewAdapterItem? = null
            for (item in items) {
                if (key.equals(item.audioTrack?.value, ignoreCase = true)) {
                    returnedItem = item
                    break
                }
            }

            if (returnedItem == null) return -1
            return items.indexOf(returnedItem)
        }

        fun getItemView(position: Int): View {
            return this@SettingsView.getChildAt(position)
        }

        inner class AudioListViewAdapterItem {
            var selected = false
            var audioTrack: AudioTrack? = null

            /**
             * Both parameters have defaults; loadAudioData always passes false and lets
             * setSelectedItem mark the selection.
             */
            constructor(selected: Boolean = false, audioTrack: AudioTrack? = null) {
                this.selected = selected
                this.audioTrack = audioTrack
            }
        }

        // A recycled cell may have shown another row, so its background, click state, text, style
        // and click listener are all set again on every call.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                val inflater = LayoutInflater.from(this@SettingsView.context)
                convertView = inflater.inflate(R.layout.settings_audio_list_cell, parent, false)
            }

            convertView!!.setBackgroundResource(R.drawable.diva_transparent_hilightable)
            convertView!!.isClickable = true

            val iconSelected = convertView.findViewById<ImageView>(R.id.icon_selected)
            val audioText = convertView.findViewById<FontTextView>(R.id.audio_text)
            val item = this.items[position]

            val txt:String?

            if (this.vocabularyService != null){
                // Without a vocabulary service the label is an empty string.
                txt = item?.audioTrack?.localizedName(this.vocabularyService)
            } else{
                txt = ""
            }

            audioText.text = txt

            // The selected row shows the check icon in light white text; other rows hide the icon
            // with INVISIBLE, which keeps alignment, and use regular grey text.
            if (item?.selected!!) {
                iconSelected.visibility = View.VISIBLE
                audioText.setCustomFont("Roboto-Light.ttf")
                audioText.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                iconSelected.visibility = View.INVISIBLE
                audioText.setCustomFont("Roboto-Regular.ttf")
                audioText.setTextColor(Color.parseColor("#A8A6A7"))
            }

            convertView.setOnClickListener(AudioTrackClickListener(this, item))
            // On TV the up and down focus targets are reset, then set to the cell's own id at the
            // edges: one row sets both, the first row sets up, and the last row sets down. Middle
            // rows keep NO_ID.
            if (Commons.Android.isTv(this@SettingsView.context as Activity)) {
                convertView.setNextFocusUpId(View.NO_ID)
                convertView.setNextFocusDownId(View.NO_ID)
                if (this.items.size == 1) {
                    convertView.setNextFocusUpId(convertView.id)
                    convertView.setNextFocusDownId(convertView.id)
                } else if (position == 0) {
                    convertView.setNextFocusUpId(convertView.id)
                } else if (position == this.items.size - 1) {
                    convertView.setNextFocusDownId(convertView.id)
                }
            }
            return convertView
        }
    }
    // endregion

    // region class CCTrackListViewAdapter

    inner class CCTrackListViewAdapter(private val vocabularyService: VocabularyService?) : BaseAdapter()
    {
        /**
         * Holds the caption rows in the order built by loadCCTrackData, with the disabled entry
         * first whenever tracks exist.
         */
        private var items: MutableList<CCTrackListViewAdapterItem>

        /**
         * initCCTrackAdapter subscribes to this once and stores the chosen id as ccTrackPreferred.
         */
        var itemSelected = Event<TextTrack?>()

        init {
            this.items = ArrayList<CCTrackListViewAdapterItem>()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Matches on the track id, ignoring case, and marks every matching row; a row with a null
         * track matches only a null key.
         */
        fun setSelectedItem(key: String?) {
            for (item in items) {
                item.selected = key.equals(item.ccTrack?.id, ignoreCase = true)
            }
            notifyDataSetChanged()
        }

        /**
         * Skips the redraw when the new list has the same contents; otherwise it copies the data
         * into a new list.
         */
        fun setItems(data: List<CCTrackListViewAdapterItem>) {
            if (this.items == data) return
            this.items.clear()
            this.items = ArrayList<CCTrackListViewAdapterItem>(data)
            notifyDataSetChanged()
        }

        fun createItem(selected: Boolean, ccTrack: TextTrack?): CCTrackListViewAdapterItem {
            return CCTrackListViewAdapterItem(selected, ccTrack)
        }

        /**
         * Returns the index of the first row whose id matches ignoring case, or -1; selectCCTrack
         * treats 0 like not found.
         */
        fun getItemPosition(key: String?): Int {
            var returnedItem: CCTrackListViewAdapterItem? = null

            for (item in items) {
                if (key.equals(item.ccTrack?.id, ignoreCase = true)) {
                    returnedItem = item
                    break
                }
            }
            if (returnedItem == null) return -1
            return items.indexOf(returnedItem)
        }

        fun getItemView(position: Int): View {
            return this@SettingsView.getChildAt(position)
        }

        inner class CCTrackListViewAdapterItem {
            var selected = false
            var ccTrack: TextTrack? = null
            constructor(selected: Boolean = false, ccTrack: TextTrack? = null) {
                this.selected = selected
                this.ccTrack = ccTrack
            }
        }

        /**
         * Builds or refreshes a caption cell the same way as the audio adapter, from the caption
         * cell layout and its own view ids.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                val inflater = LayoutInflater.from(this@SettingsView.context)
                convertView = inflater.inflate(R.layout.settings_cc_list_cell, parent, false)
            }

            convertView!!.setBackgroundResource(R.drawable.diva_transparent_hilightable)
            convertView!!.setClickable(true)
            val iconSelected = convertView.findViewById<ImageView>(R.id.cc_icon_selected)
            val audioText = convertView.findViewById<FontTextView>(R.id.cc_text)
            val item = this.items[position]

            val txt:String?
            if (this.vocabularyService != null && item.ccTrack!=null){
                txt = TextTrack.displayName(item.ccTrack!!, this.vocabularyService) ?: ""
            } else{
                txt = ""
            }

            audioText.text = txt

            // Uses the same selected and unselected styling as the audio rows, so both lists look
            // the same.
            if (item!!.selected) {
                iconSelected.visibility = View.VISIBLE
                audioText.setCustomFont("Roboto-Light.ttf")
                audioText.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                iconSelected.visibility = View.INVISIBLE
                audioText.setCustomFont("Roboto-Regular.ttf")
                audioText.setTextColor(Color.parseColor("#A8A6A7"))
            }

            convertView.setOnClickListener(CcTrackClickListener(this, item))
            // Sets the same TV edge focus rules as the audio list: a single row sets both
            // directions, the first row sets up, and the last row sets down.
            if (Commons.Android.isTv(this@SettingsView.context as Activity)) {
                convertView.setNextFocusUpId(View.NO_ID)
                convertView.setNextFocusDownId(View.NO_ID)
                if (this.items.size == 1) {
                    convertView.setNextFocusUpId(convertView.id)
                    convertView.setNextFocusDownId(convertView.id)
                } else if (position == 0) {
                    convertView.setNextFocusUpId(convertView.id)
                } else if (position == this.items.size - 1) {
                    convertView.setNextFocusDownId(convertView.id)
                }
            }
            return convertView
        }
    }
    // endregion
}
