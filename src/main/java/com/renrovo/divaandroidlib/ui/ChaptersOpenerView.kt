/*
 * Shows a chapters button over the player and keeps its visibility, text and sizing in step with
 * the current chapter, the player size and the screen orientation. initialize pulls services from
 * the engine and subscribes to chapter, configuration and player-size events. Each event funnels
 * into updateCurrentChapter, updateView or updateControlsVisibility, which decide whether the
 * controls show and how big they are. A button click is forwarded to an optional listener. dispose
 * undoes the subscriptions and drops the service references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService

class ChaptersOpenerView : UIView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // views
    var chaptersButton: FontTextView? = null
    var chaptersOpenerWrapper: LinearLayout? = null

    // state
    var isTablet: Boolean = false
    /**
     * Stays portrait until initialize reads the configuration, then follows every configuration
     * change.
     */
    var orientation = Configuration.ORIENTATION_PORTRAIT

    // services
    var chaptersService: ChaptersService? = null
    var vocabularyService: VocabularyService? = null
    var activityService: ActivityService? = null
    var uiService: UIService? = null
    var analyticService: AnalyticService? = null
    var stringResolverService: StringResolverService? = null

    /**
     * When null, button clicks do nothing.
     */
    private var onChaptersRequestListener : OnChaptersRequestListener? = null

    interface OnChaptersRequestListener{
        fun onChaptersRequest()
    }

    fun setOnChaptersRequestListener(listener: OnChaptersRequestListener?) {
        onChaptersRequestListener = listener
    }

    override fun initialize(divaEngine: DivaEngine) {
        chaptersService = divaEngine.chaptersService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        stringResolverService = divaEngine.stringResolverService

        // Falls back to portrait when the service or its configuration is missing.
        orientation = activityService?.currentConfiguration?.orientation ?: Configuration.ORIENTATION_PORTRAIT

        isTablet = !Commons.Android.isSmartPhone(activityService?.activity)

        // Hides first because updateCurrentChapter ignores a null chapter, so without a current
        // chapter the view stays gone.
        hideControls()
        updateCurrentChapter(chaptersService?.currentChapter)

        // These two subscriptions are not added to disposables; dispose removes them explicitly
        // using this view as the owner.
        activityService?.onConfigurationChanged?.subscribe(this) {
            orientation = it.orientation
            updateControlsVisibility()
        }
        uiService?.playerSizeChange?.subscribe(this) {
            updateView()
        }

        chaptersButton?.setOnClickListener {
            onChaptersRequestListener?.onChaptersRequest()
        }

        // Unlike the two subscriptions above, these are kept in disposables rather than
        // unsubscribed by hand in dispose.
        disposables = disposables + chaptersService?.currentChapterChange?.subscribe(this) {
            chaptersButton?.text = it?.title
            updateCurrentChapter(it)
        }

        disposables = disposables + chaptersService?.allChaptersChange?.subscribe(this) {
            // An empty list hides everything. A non-empty list with no current chapter leaves
            // visibility unchanged, since updateCurrentChapter ignores null.
            if (it.chapters.size<= 0) hideControls()
            else updateCurrentChapter(chaptersService?.currentChapter)
        }
    }

    private fun textUpdate(updateController: ChapterModel) {
        chaptersButton?.let {
            it.text = updateController.title
        }
    }

    /**
     * A null chapter is ignored, so the previous title and visibility remain.
     */
    private fun updateCurrentChapter(updateController: ChapterModel?) {
        if (null != updateController) {
            textUpdate(updateController)
            updateView()
        }
    }

    /**
     * Clears the click listener and nulls the services, so any callback that still arrives passes
     * through safe calls and does nothing.
     */
    override fun dispose() {
        super.dispose()
        chaptersButton?.setOnClickListener(null)
        chaptersButton = null
        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null
        uiService?.playerSizeChange?.unsubscribe(this)
        uiService = null

        chaptersService = null
        vocabularyService = null
        activityService = null
        analyticService = null
        stringResolverService = null
        super.dispose()
    }

    /**
     * If either id is missing, its field stays null and every later update to that view is
     * silently skipped.
     */
    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.chapters_opener_view, this)

        chaptersButton = findViewById(R.id.chapters_button)
        chaptersOpenerWrapper = findViewById(R.id.chapters_opener_wrapper)
    }

    private fun hideControls() {
        chaptersOpenerWrapper?.visibility = View.GONE
        chaptersButton?.visibility = View.GONE
    }

    /**
     * Never shows the controls without a current chapter, so callers can call this
     * unconditionally.
     */
    private fun showControls() {
        if (chaptersService?.currentChapter != null) {
            chaptersOpenerWrapper?.visibility = View.VISIBLE
            chaptersButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Requires the parent to be a ConstraintLayout, otherwise the cast throws ClassCastException.
     * The value is in dp and is converted to pixels.
     */
    private fun setMarginTop(margin: Int) {
        (layoutParams as ConstraintLayout.LayoutParams).let { it.topMargin = Commons.Math.dpToPx(context, margin) }
    }



    /**
     * The chapter check runs first, then updateControlsVisibility, which may hide the controls
     * again in embedded windowed mode.
     */
    fun updateView() {
        chaptersService?.let {
            if (it.currentChapter != null) showControls()
            else hideControls()
            updateControlsVisibility()

        }
    }

    /**
     * Example: landscape on a tablet gives 13sp text, a 40dp height and a 15dp top margin.
     * Landscape on a phone keeps 11sp with 35dp. Portrait uses 23dp with a 7dp margin.
     */
    private fun updateControlsVisibility() {
        if(uiService?.playerSize == PlayerSizes.EMBEDDED_WINDOWED) {
            hideControls()
        } else {
            showControls()
            chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            // The phone check is recomputed on each call rather than read from the stored
            // isTablet.
            val isSmartPhone = Commons.Android.isSmartPhone(activityService?.activity)

            // Any other orientation value keeps the 11sp size and leaves the previous height and
            // margin.
            when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        chaptersButton?.setHeight(Commons.Math.dpToPx(context, 23))
                        setMarginTop(7)
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        if (isSmartPhone) {
                            chaptersButton?.setHeight(Commons.Math.dpToPx(context, 35))
                        } else {
                            chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            chaptersButton?.setHeight(Commons.Math.dpToPx(context, 40))
                        }
                        setMarginTop(15)
                    }
                }




        }
    }
}
