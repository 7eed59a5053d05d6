/*
 * Shows an overlay of hint callouts on top of the player (top-left, right, bottom and a second
 * bottom hint) and fades the whole view in and out. Three hint flags decide which callouts are
 * visible, and each change recomputes isAvailable. isAvailable also needs a non-portrait
 * orientation, a wizard settings model and a fullscreen player. initialize subscribes to
 * vocabulary, settings, orientation, player-size, menu and error events, and those handlers drive
 * showIfNeeded or closeWizard. An automatic open happens only while the cookie named by
 * uiService.cookieName is unset in shared preferences, and a completed fade-in sets that cookie.
 * Each open and close is reported to the analytics service.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService

import kotlin.properties.Delegates

class WizardView : UIView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    //region PRIVATE MEMBERS
    private var openedAt: Double? = null
    /**
     * Set by evaluateTopLeftHint from the menu item types. updateTopLeftHint takes the first true
     * flag, in declaration order, to choose the top-left text.
     */
    private var hasCommentary = false
    private var hasVideoLists = false
    private var hasSyncOverlays = false
    private var hasCustomOverlays = false
    /**
     * True while a fade runs. fadeIn and fadeOut return at once while it is set, so a second
     * animation never starts on top of the first. Only closeWizard can stop a running fade-in.
     */
    private var isAnimating = false

    /**
     * Set by canBeDisplayed when every condition except availability allows an auto-open, or when
     * settings are not there yet. When isAvailable later turns true, its observer calls
     * show(true). Both fade completions clear it.
     */
    internal var hasBeenPostponed = false
        private set

    private var errorService: ErrorService? = null
    private var vocabularyService: VocabularyService? = null
    private var menuService: MenuService? = null
    private var preferencesService: PreferencesService? = null
    private var stringResolver: StringResolverService? = null
    private var uiService: UIService? = null
    internal var settingsService: SettingsService? = null
    internal var bottomHintContainer: ConstraintLayout? = null
    internal var bottomHintSecondContainer: ConstraintLayout? = null
    private var rightHintContainer: ConstraintLayout? = null
    private var topLeftHintContainer: ConstraintLayout? = null
    private var topLeftLabel: TextView? = null
    private var bottomLabel: TextView? = null
    private var bottomSecondLabel: TextView? = null
    private var rightLabel: TextView? = null
    private var topLeftImageView: ImageView? = null
    private var bottomImageView: ImageView? = null
    private var bottomSecondImageView: ImageView? = null
    private var rightImageView: ImageView? = null
    private var activityService: ActivityService? = null
    private var analyticsService: AnalyticService? = null
    private var pushService: PushService? = null
    private var videoSwitchTypeLast: VideoSwitchType? = null

    //endregion
    internal var hasTopLeftInfo: Boolean by Delegates.observable(false) { _, _, newV ->
        topLeftHintContainer?.visibility = if (newV) View.VISIBLE else View.GONE
        // Every hint-flag observer recomputes availability from all three flags, so any single
        // flag turning true can make the wizard available.
        updateIsAvailable(newV, hasMultistream, hasTimeline)
    }
        private set

    /**
     * In ALTERNATE timeline mode this toggles the first bottom hint. In any other mode, including
     * when settings are not loaded, it toggles the second bottom hint and recomputes that hint's
     * margin.
     */
    internal var hasTimeline: Boolean by Delegates.observable(false) { _, _, newV ->
        val timelineMode = settingsService?.settingData?.behaviour?.timelineMode

        if(timelineMode == TimelineMode.ALTERNATE){
            bottomHintContainer?.visibility = if (!newV) View.GONE else View.VISIBLE
        } else {
            bottomHintSecondContainer?.visibility = if (!newV) View.GONE else View.VISIBLE
            SetMarginBottom()
        }
        updateIsAvailable(hasTopLeftInfo, hasMultistream, newV)
    }
        private set

    /**
     * Sets the second bottom image's bottom margin from push data. Opponent items give 20dp.
     * Otherwise a missing score item gives 0dp and a present one gives 20dp. With no push service,
     * both checks fall through to 0dp.
     */
    internal fun SetMarginBottom(){
        // the bottom margin is removed only when the push service has neither opponent items nor a score item
        (bottomSecondImageView?.layoutParams as ViewGroup.MarginLayoutParams).run {
            if (pushService?.getItemsOpponentB()?.size ?: 0 > 0) {
                setMargins(0,0,0, Commons.Math.dpToPx(context, 20))
            } else if (pushService?.scoreItem == null){
                setMargins(0,0,0, Commons.Math.dpToPx(context, 0))
            } else  {
                setMargins(0,0,0, Commons.Math.dpToPx(context, 20))
            }
        }
        // Assigning the layout params back to the view asks for a new layout, so the margin
        // changed above is applied.
        bottomSecondImageView?.layoutParams = bottomSecondImageView?.layoutParams as ViewGroup.MarginLayoutParams
    }

    /**
     * Shows or hides the right callout, then recomputes availability.
     */
    internal var hasMultistream: Boolean by Delegates.observable(false) { _, _, newV ->
        rightHintContainer?.visibility = if (newV) View.VISIBLE else View.GONE
        updateIsAvailable(hasTopLeftInfo, newV, hasTimeline)
    }
        private set

    /**
     * Observable runs this on every assignment, even when the value is unchanged, so listeners
     * fire on each updateIsAvailable call. The value is mirrored into uiService, and a postponed
     * auto-open is replayed once the wizard becomes available.
     */
    var isAvailable: Boolean by Delegates.observable(true) { _, _, newV ->
        isAvailableChange.trigger(newV)
        uiService?.isWizardFeatureEnabled = newV
        if (hasBeenPostponed && newV) show(true)
    }

    /**
     * Returns true only when the orientation is not portrait, the settings contain a wizard model
     * and the player is fullscreen. Any orientation other than portrait passes the first check.
     */
    private fun dynamicIsFeatureEnabled(): Boolean {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val hasWizardConfiguration = settingsService?.settingData?.getSettingsWizardModel() != null
        val isThumbnailComponentHidden = uiService?.playerSize?.isFullscreen() == true
        return !isPortrait && hasWizardConfiguration && isThumbnailComponentHidden
    }

    val isAvailableChange = Event<Boolean>()
    /**
     * Checked only in canBeDisplayed. It blocks automatic showing but neither closes an open
     * wizard nor blocks a direct show(true).
     */
    var isExternalDisabled: Boolean = false

    //region UIView Overrides
    override fun inflateLayout(context: Context) {
        // Everything starts hidden at zero alpha. The image views found here are later used with
        // !!, so this must run before settings load or show(true).
        View.inflate(this.context, R.layout.wizard_view, this)

        bottomHintContainer = findViewById(R.id.wizard_bottomHint)
        topLeftHintContainer = findViewById(R.id.wizard_topLeftHint)
        rightHintContainer = findViewById(R.id.wizard_rightHint)
        bottomHintSecondContainer = findViewById(R.id.wizard_bottom_second_Hint)
        topLeftLabel = findViewById(R.id.wizard_topLeftHint_text)
        bottomLabel = findViewById(R.id.wizard_bottomHint_text)
        rightLabel = findViewById(R.id.wizard_rightHint_text)
        bottomSecondLabel = findViewById(R.id.wizard_bottomHint_second_text)

        topLeftImageView = findViewById(R.id.wizard_topLeftHint_image)
        bottomImageView = findViewById(R.id.wizard_bottomHint_image)
        rightImageView = findViewById(R.id.wizard_rightHint_image)
        bottomSecondImageView = findViewById(R.id.wizard_bottomHint_second_image)

        topLeftHintContainer?.visibility = View.GONE
        bottomHintContainer?.visibility = View.GONE
        rightHintContainer?.visibility = View.GONE
        bottomHintSecondContainer?.visibility = View.GONE

        alpha = 0f
        visibility = View.GONE
    }

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        uiService = divaEngine.uiService
        menuService = divaEngine.menuService
        stringResolver = divaEngine.stringResolverService
        preferencesService = divaEngine.preferencesService
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        analyticsService = divaEngine.analyticService
        pushService = divaEngine.pushService
        errorService = divaEngine.errorService
        videoSwitchTypeLast = divaEngine.videoSwitchTypeLast
        ViewCompat.setElevation(this, 6f)

        // Both loaded events end in showIfNeeded, so the wizard can auto-open as soon as the text
        // or the settings arrive.
        vocabularyService?.dataLoaded()?.subscribe(this) { this.onVocabularyChanged() }
        settingsService?.settingsLoaded()?.subscribe(this) { this.onSettingsChanged() }

        // Rotating re-checks availability. Rotating to portrait also closes the wizard straight
        // away.
        disposables += activityService?.onOrientationChanged?.subscribe(this) {
            updateIsAvailable(hasTopLeftInfo, hasMultistream, hasTimeline)

            @Suppress("NON_EXHAUSTIVE_WHEN")
            when (it) {
                ActivityService.DisplayOrientation.PORTRAIT -> closeWizard()
                else -> {}
            }
        }

        // Entering or leaving fullscreen changes dynamicIsFeatureEnabled, so availability is
        // recomputed.
        uiService?.playerSizeChange?.subscribe(this) {
            updateIsAvailable(hasTopLeftInfo, hasMultistream, hasTimeline)
        }

        menuService?.itemsChange?.subscribe(this) { evaluateTopLeftHint() }
        // Evaluated once here as well, in case menu items already exist before the first change
        // event.
        evaluateTopLeftHint()

        // Any non-null error closes the wizard.
        errorService?.onError?.subscribeCompletion(this) { error ->
            if (error != null) {
                closeWizard()
            }
        }
    }

    /**
     * Each service is unsubscribed before its reference is cleared, because the reference is
     * needed to unsubscribe. After this, the null-safe calls elsewhere skip their work.
     */
    override fun dispose() {
        pushService = null
        uiService?.playerSizeChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        settingsService?.settingsLoaded()?.unsubscribe(this)
        settingsService = null
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null
        activityService?.onOrientationChanged?.unsubscribe(this)
        activityService = null
        errorService?.onError?.unsubscribe(this)
        errorService = null
        menuService = null
        analyticsService = null
        preferencesService = null
        stringResolver = null
        videoSwitchTypeLast = null
        super.dispose()
    }

    /**
     * Every touch event closes the wizard. It returns true, consuming the touch, only while the
     * wizard is shown or fading in. Otherwise it returns false so the touch reaches the views
     * underneath.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return closeWizard()
    }
    //endregion

    //region PRIVATE FUNCTIONS

    private fun closeWizard(): Boolean {
        // Visibility becomes VISIBLE only when fade-in completes, so a close during fade-in
        // cancels the fade and keeps the wizard hidden.
        if (isAnimating && visibility != View.VISIBLE) {
            // The listener is removed before cancel because cancelling still calls onAnimationEnd.
            // With the listener attached, that call would run onFadeInCompleted, mark the wizard
            // opened and track it.
            animate().setListener(null).cancel()
            alpha = 0f
            isAnimating = false
            // Clears the open request just as a completed fade-out does, though no close event is
            // tracked on this path.
            uiService?.shouldOpenWizard = false
            return true
        }
        if (visibility == View.VISIBLE) {
            fadeOut()
            return true
        }
        return false
    }

    /**
     * Runs only when a fade-in finishes uninterrupted. It sets the cookie, so later canBeDisplayed
     * calls see hasAlreadyBeenOpened and stop auto-opening.
     */
    private fun onFadeInCompleted(automatic: Boolean) {
        visibility = View.VISIBLE
        isAnimating = false
        setAsOpened()
        if (automatic) {
            // Only automatic opens add the auto-open event. Every completed open records the open
            // event and its start time.
            trackAutoOpenEvent()
        }
        trackOpenEvent()
        hasBeenPostponed = false
    }

    /**
     * Hides the view, ends the animation state, clears the open request and the postponed flag,
     * then reports the close with its duration.
     */
    private fun onFadeOutCompleted() {
        visibility = View.GONE
        isAnimating = false
        uiService?.shouldOpenWizard = false
        hasBeenPostponed = false
        trackCloseEvent()
    }

    /**
     * Fades alpha to 1 over 300 ms. Visibility switches to VISIBLE only in the completion
     * callback.
     */
    private fun fadeIn(automatic: Boolean) {
        if (isAnimating) return
        isAnimating = true
        animate().alpha(1f).setDuration(300L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onFadeInCompleted(automatic)
                    }
                })
    }

    /**
     * Fades alpha to 0 over 300 ms. Visibility switches to GONE and the close is tracked only when
     * the fade ends.
     */
    private fun fadeOut() {
        if (isAnimating) return
        isAnimating = true
        animate().alpha(0f).setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onFadeOutCompleted()
                    }
                })
    }

    /**
     * Does nothing when the menu service or its item list is null, which leaves the previous flags
     * in place. The top-left hint is only offered on devices isTablet counts as tablets.
     */
    private fun evaluateTopLeftHint() {
        menuService?.items?.let { items ->
            hasSyncOverlays = items.count { it.type == MenuItemType.DATA_OVERLAY } > 0
            hasCommentary = items.count { it.type == MenuItemType.COMMENTARY_OVERLAY } > 0
            hasVideoLists = items.count { it.type == MenuItemType.VIDEO_LIST } > 0
            hasCustomOverlays = items.count { it.type == MenuItemType.CUSTOM_OVERLAY } > 0
            hasTopLeftInfo = (hasSyncOverlays || hasCommentary || hasVideoLists || hasCustomOverlays) && isTablet
            updateTopLeftHint()
        }
    }

    /**
     * For example, in landscape with a fullscreen player, a wizard model and only hasTimeline
     * true, this gives true. Rotating to portrait then gives false and closes the wizard.
     */
    internal fun updateIsAvailable(hasTopLeftInfo: Boolean, hasMultistream: Boolean, hasTimeline: Boolean) {
        isAvailable = dynamicIsFeatureEnabled() && (hasTopLeftInfo || hasMultistream || hasTimeline)
        if (!isAvailable) closeWizard()
    }

    /**
     * Returns false whenever the preferences service, the UI service or the cookie name is
     * missing, so in that case the wizard counts as never opened.
     */
    private fun getOpenedCookie(): Boolean {
        preferencesService?.let { preferenceService ->
            uiService?.let { uiService ->
                uiService.cookieName?.let { cookieName ->
                    val value = preferenceService.sharedPreferences.getBoolean(cookieName, false)
                    Logger.debug("getOpenedCookie($cookieName) = $value")
                    return value
                }
            }
        }
        return false
    }

    /**
     * Priority is statistic, then commentary, then video lists, then custom overlays. The label is
     * set to an empty string when no flag is set.
     */
    private fun updateTopLeftHint() {
        val text: String? = when {
            hasSyncOverlays -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_STATISTIC)
            hasCommentary -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_COMMENTARY)
            hasVideoLists -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_VIDEOLISTS)
            hasCustomOverlays -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_CUSTOMOVERLAYS)
            else -> ""
        }

        topLeftLabel?.text = text
    }

    private fun updateBottomHint() {
        bottomLabel?.text = vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_BOTTOM)
    }

    private fun updateBottomSecondHint() {
        bottomSecondLabel?.text = vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_BOTTOM_SECOND)
    }

    private fun updateRightHint() {
        rightLabel?.text = vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_RIGHT)
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so
     * getOpenedCookie sees true straight away.
     */
    private fun setAsOpened() {
        preferencesService?.let { preferenceService ->
            val preferences = preferenceService.sharedPreferences
            uiService?.let { uiService ->
                uiService.cookieName?.let {
                    preferences.edit().run {
                        putBoolean(it, true)
                        apply()
                    }
                }
            }
        }
    }

    /**
     * False when there is no activity, which also hides the top-left hint.
     */
    private val isTablet: Boolean
        get() {
            return activityService?.activity?.let {
                !Commons.Android.isSmartPhone(it)
            } ?: false
        }

    /**
     * The second bottom label is not refreshed here. show(true) refreshes all four labels before
     * fading in.
     */
    private fun onVocabularyChanged() {
        updateRightHint()
        updateBottomHint()
        updateTopLeftHint()
        showIfNeeded()
    }

    private fun onSettingsChanged() {
        // When the last video switch was multistream, the cookie name already in uiService is
        // kept. Otherwise the name comes from the wizard model, or the default, after passing
        // through the string resolver.
        if (videoSwitchTypeLast !is VideoSwitchType.Multistream) {
            val cookieName = settingsService?.settingData?.getSettingsWizardModel()?.cookieName ?: SettingsWizardModel.defaultCookieName
            uiService?.cookieName = stringResolver?.resolve(cookieName)
        }
        updateIsAvailable(hasTopLeftInfo, hasMultistream, hasTimeline)
        val customColor = settingsService?.settingData?.getCustomColor()
        // The same color from the custom color settings tints all four hint images. show(true)
        // repeats this tinting before it fades in.
        val color = Color.parseColor(customColor?.getColorString("wizardcolor", stringResolver))
        ImageViewCompat.setImageTintList(bottomImageView!!, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(bottomSecondImageView!!, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(rightImageView!!, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(topLeftImageView!!, ColorStateList.valueOf(color))
        showIfNeeded()
    }
    //endregion

    //region ANALYTICS

    private fun trackOpenEvent() {
        Logger.debug("WIZARD -> TRACK WIZARD_OPEN")
        analyticsService?.trackWizardOpen()
        // The open time in milliseconds, kept so trackCloseEvent can compute how long the wizard
        // stayed open.
        openedAt = System.currentTimeMillis().toDouble()
    }

    /**
     * Reports nothing if the wizard never finished opening. The duration is rounded to whole
     * seconds: opened at 10 000 ms and closed at 12 600 ms gives 2.6, which reports as 3.
     */
    fun trackCloseEvent() {
        if (openedAt == null) return
        val closeAt = System.currentTimeMillis().toDouble()
        val diff = closeAt - openedAt!!
        val result = Math.round(diff / 1000)
        Logger.debug("WIZARD -> TRACK WIZARD_CLOSE")
        analyticsService?.trackWizardClose(result.toInt())
    }

    private fun trackAutoOpenEvent() {
        Logger.debug("WIZARD -> TRACK WIZARD_AUTO_OPEN")
        analyticsService?.trackWizardAutoOpen()
    }

    //endregion

    //region NAVIGATION
    fun show(visible: Boolean, automatic: Boolean = true) {
        // show(true) refreshes all labels and image tints, marks that the wizard will be
        // presented, then fades in. show(false) goes through closeWizard.
        Logger.debug("[Wizard] show($visible)")
        if (visible) {
            updateTopLeftHint()
            updateBottomHint()
            updateBottomSecondHint()
            updateRightHint()
            val customColor = settingsService?.settingData?.getCustomColor()
            val color = Color.parseColor(customColor?.getColorString("wizardcolor", stringResolver))
            ImageViewCompat.setImageTintList(bottomSecondImageView!!, ColorStateList.valueOf(color))
            ImageViewCompat.setImageTintList(bottomImageView!!, ColorStateList.valueOf(color))
            ImageViewCompat.setImageTintList(rightImageView!!, ColorStateList.valueOf(color))
            ImageViewCompat.setImageTintList(topLeftImageView!!, ColorStateList.valueOf(color))
            uiService?.willPresentWizard = true
            fadeIn(automatic)
        } else {
            closeWizard()
        }

    }

    /**
     * The hasTimeline observer then updates the bottom hint visibility and availability.
     */
    fun setTimelineEnabled(isEnabled: Boolean) {
        hasTimeline = isEnabled
    }

    fun setMultistreamEnabled(isEnabled: Boolean) {
        hasMultistream = isEnabled
    }

    /**
     * Checks run in order, and the first four return without touching hasBeenPostponed. A missing
     * settings service postpones the open. A later check that fails only on isWizardReady also
     * marks the open as postponed.
     */
    fun canBeDisplayed(): Boolean {
        if (isExternalDisabled) return false

        if (!dynamicIsFeatureEnabled()) return false

        if (visibility == View.VISIBLE) return false

        if (uiService?.tabletOverlayActive == true) return false

        if (settingsService == null) {
            hasBeenPostponed = true
            return false
        }
        val isThumbnailComponentVisible = uiService?.playerSize?.isFullscreen() != true
        val isMobile = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val isTv = Commons.Android.isTv(activityService?.activity)
        val hasAlreadyBeenOpened = getOpenedCookie()
        val settingsAllowsShow = settingsService?.settingData?.getSettingsWizardModel()?.autoOpen == true
        val isWizardReady = isAvailable

        // Any one condition denies the open. Examples are a non-fullscreen player, portrait, a TV,
        // an already set cookie, autoOpen not enabled, or the wizard being unavailable.
        val denied = isThumbnailComponentVisible || isMobile || isTv || hasAlreadyBeenOpened || !settingsAllowsShow || !isWizardReady

        hasBeenPostponed = !isThumbnailComponentVisible && !isMobile && !isTv && !hasAlreadyBeenOpened && settingsAllowsShow && !isWizardReady

        return !denied
    }

    /**
     * canBeDisplayed returns false while the wizard is visible, so calling this while it is shown
     * goes through show(false) and fades it out.
     */
    fun showIfNeeded(automatic: Boolean = true): Boolean {
        Logger.debug("[Wizard] showIfNeeded()")
        val canBeDisplayed = canBeDisplayed()
        show(canBeDisplayed, automatic)
        return canBeDisplayed
    }

    /**
     * Only stops future automatic opens through canBeDisplayed. It does not close a wizard that is
     * already showing.
     */
    fun disable() {
        isExternalDisabled = true
    }
    //endregion
}
