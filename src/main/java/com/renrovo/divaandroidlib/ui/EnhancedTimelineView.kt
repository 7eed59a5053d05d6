/*
 * Shows a play-by-play timeline and a team score for one side of a match, picked by the opponent
 * attribute. initialize stores the engine's services, and draw subscribes to their events; each
 * event runs checkIfRefresh, which copies items and score from the push service into observable
 * properties. A changed value fires refresh, which rebuilds the item views, redraws the score and
 * recomputes visibility. dispose unsubscribes and clears the service references, so initialize
 * must run before draw for anything to appear.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodySrm
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.Views

import kotlin.properties.Delegates

class EnhancedTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    var opponent: String? = null

    private var pushService: PushService? = null
    private var settingsService: SettingsService? = null
    private var uiService: UIService? = null
    private var videoDataService: VideoDataService? = null
    private var downloader: BitmapDownloader? = null
    private var activityService: ActivityService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chaptersService: ChaptersService? = null
    private var analyticService: AnalyticService? = null
    private var recommendationService: RecommendationService? = null
    private var isTablet: Boolean = false

    private var teamScoreContainerView: LinearLayout? = null
    private var teamView: FontTextView? = null
    private var scoreView: FontTextView? = null
    private var eventsContainer: ConstraintLayout? = null

    /**
     * Assigning a value equal to the current one does nothing; only a real change calls
     * updteScore.
     */
    private var scoreItem: PlayByPlayBodySrm? by Delegates.observable<PlayByPlayBodySrm?>(null) { _, oldValue, newValue -> if (newValue != oldValue) updteScore() }

    private fun getTeamName(left: String, right: String): CharSequence {
        return "${left.take(3)}   $right"
    }

    internal fun refresh() {
        updteScore()
        drawItems()
        reviewVisibility()
    }

    /**
     * Each child that is an EnhancedTimelineItemView is disposed before removal, and other
     * children are removed without disposal; with no children the range 0..-1 is empty.
     */
    private fun disposeEvents() {
        eventsContainer?.let { v ->
            for (i in 0..(v.childCount - 1)) {
                (v.getChildAt(i) as? EnhancedTimelineItemView)?.dispose()
            }
            if (v.childCount > 0) v.removeAllViews()
        }
    }

    private fun drawItems() {
        disposeEvents()
        // If any of these five services is null, or analyticService, videoDataService or
        // timelineList is null, the container stays empty after disposeEvents.
        if (settingsService != null && uiService != null && mediaPlayerService != null && chaptersService != null && downloader != null) {
            val container = eventsContainer ?: return
            analyticService?.let { service ->
                videoDataService?.let { videoService ->
                    timelineList?.let { items ->
                        for (item in items) {
                            // The non-null asserts rest on the check above; items come from
                            // timelineList, not allItems.
                            val view = EnhancedTimelineItemView(item, downloader!!, settingsService!!, uiService!!, mediaPlayerService!!, chaptersService!!, service, videoService, isTablet, context)
                            container.addView(view)
                            // The item is added to the container before it draws into it.
                            view.draw(container)
                        }
                    }
                }
            }
        }
    }

    private fun drawTeam(homeTeam: String, score: String) {
        teamScoreContainerView?.let {
            // Only the first three characters are shown, e.g. "BARCELONA" becomes "BAR".
            teamView?.text = homeTeam.take(3)
            scoreView?.text = score
            Views.show(it, true)
        }
    }

    internal fun updteScore() {
        // Without a score, or for a 24_7 video, the score block is hidden; the second argument to
        // Views.hide is true only for on-demand streams.
        if (scoreItem == null || videoDataService?.videoData?.is24_7() == true) {
            Views.hide(teamScoreContainerView as View, mediaPlayerService?.streamingType == StreamingType.ON_DEMAND)
            return
        }

        // A local copy of the delegated property is taken so the rest of the method works on a
        // non-null value.
        val scoreItem = scoreItem ?: return

        Views.show(teamScoreContainerView as View)
        var localTeam = scoreItem.opponentShortNameA
        var score = scoreItem.scoreA

        // Side A is the default; only "B", in any case, switches to side B, so a null or unknown
        // opponent shows side A.
        when (opponent?.toUpperCase()) {
            "B" -> {
                localTeam = scoreItem.opponentShortNameB
                score = scoreItem.scoreB
            }
        }
        drawTeam(localTeam, score)
    }

    /**
     * Any change runs a full refresh, although drawItems reads timelineList rather than this list.
     */
    var allItems: List<PlayByPlay>? by Delegates.observable<List<PlayByPlay>?>(null) { _, oldValue, newValue ->
        if (newValue != oldValue) {
            refresh()
        }
    }

    var timelineList: List<PlayByPlay>? by Delegates.observable<List<PlayByPlay>?>(null) { _, oldValue, newValue ->
        if (newValue != oldValue) {
            refresh()
        }
    }

    /**
     * All seven subscriptions made in draw are dropped before the references are cleared.
     */
    override fun dispose() {
        disposeEvents()
        pushService?.timelineEnabledChanged?.unsubscribe(this)
        pushService?.timelineItemsChange?.unsubscribe(this)
        activityService?.onOrientationChanged?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)
        pushService = null
        videoDataService = null
        analyticService = null
        activityService = null
        settingsService = null
        uiService = null
        mediaPlayerService = null
        chaptersService = null
        recommendationService = null
        super.dispose()
    }

    /**
     * Each of the three assignments fires its own observer only on change, so one call can run up
     * to two refreshes and one extra updteScore. Opponent "A" takes side A items; any other value,
     * null included, takes side B.
     */
    private fun checkIfRefresh() {
        allItems = pushService?.timelineItems
        scoreItem = pushService?.scoreItem?.body as? PlayByPlayBodySrm
        timelineList = when (opponent?.toUpperCase()) {
            "A" -> {
                pushService?.getItemsOpponentA()
            }
            else -> {
                pushService?.getItemsOpponentB()
            }
        }
    }

    /**
     * Nothing is subscribed unless isEvent passes.
     */
    fun draw() {
        // Returns false only when the opponent is A or B and both that side's items and scoreItem
        // are null; any other opponent value always passes.
        fun isEvent(): Boolean {
            when (opponent?.toUpperCase()) {
                "A" -> {
                    if (pushService?.getItemsOpponentA() == null && scoreItem == null) return false
                }
                "B" -> {
                    if (pushService?.getItemsOpponentB() == null && scoreItem == null) return false
                }
            }
            return true
        }
        if (!isEvent()) return

        downloader = uiService?.timelineBitmapDownloader

        // Unsubscribing first means a repeated draw call does not register this view twice for the
        // same event.
        activityService?.onOrientationChanged?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        pushService?.timelineEnabledChanged?.unsubscribe(this)
        pushService?.timelineItemsChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)

        activityService?.onOrientationChanged?.subscribe(this) {
            reviewVisibility()
        }
        videoDataService?.videoDataChange?.subscribe(this) {
            // Items and score are pulled again only when the two values in the change pair differ.
            if (it.first != it.second) {
                checkIfRefresh()
            }
        }
        uiService?.tabletOverlayActiveChange?.subscribe(this) {
            // The view is hidden at once when the overlay state changes; visibility is worked out
            // again once the animation ends.
            Views.hide(this)
        }
        uiService?.tabletOverlayAnimationEnd?.subscribe(this) {
            // The first call applies the current state at once; the second runs after
            // checkIfRefresh, so it sees the new scoreItem.
            reviewVisibility()
            checkIfRefresh()
            reviewVisibility()
        }

        pushService?.timelineEnabledChanged?.subscribe(this) {
            reviewVisibility()
        }
        pushService?.timelineItemsChange?.subscribe(this) {
            checkIfRefresh()
        }
        pushService?.scoreChange?.subscribe(this) {
            checkIfRefresh()
        }

        // Pulls the current items and score once, without waiting for the first event.
        checkIfRefresh()
    }

    /**
     * Any one of these hides the view: portrait orientation, a timeline mode other than ENHANCED,
     * no push service, timeline disabled, active tablet overlay, or the embedded windowed size.
     * The result is returned, but callers here ignore it.
     */
    private fun reviewVisibility(): Boolean {
        var result = true
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            result = false
        } else if (settingsService?.settingData?.behaviour?.timelineMode != TimelineMode.ENHANCED) {
            result = false
        } else if (pushService == null ||
            pushService?.timelineEnabled == false ||
            uiService != null && uiService?.tabletOverlayActive == true ||
            uiService?.playerSize == PlayerSizes.EMBEDDED_WINDOWED) {
            result = false
        } else {
            // Without a score, the opponent B timeline stays hidden
            when (scoreItem) {
                // Only when there is no score does side B stay hidden; side A can still show its
                // items.
                null -> {
                    when (opponent?.toUpperCase()) {
                        "B" -> {
                            result = false
                        }
                    }
                }
            }
        }
        // Even when every other check passes, TV devices and visible recommendations hide the
        // timeline.
        if (result && (Commons.Android.isTv(context) || recommendationService != null && recommendationService!!.isVisible())) {
            result = false
        }
        if (result) {
            // Setting the height along with the visibility makes a hidden timeline take no space
            // in its parent.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            Views.show(this)
        } else {
            layoutParams.height = 0
            Views.hide(this)
        }
        return result
    }

    /**
     * Counts every child of the container, whatever its type.
     */
    fun hasItems(): Boolean = (eventsContainer?.childCount ?: 0) > 0

    /**
     * Returns null when the container is empty or its first child is not a timeline item.
     */
    fun getFirstItem(): EnhancedTimelineItemView? = eventsContainer?.getChildAt(0) as? EnhancedTimelineItemView

    /**
     * Linear scan that returns the first item whose gameTime equals the argument, or null if none
     * does.
     */
    fun getItemFromGameTime(gameTime: String): EnhancedTimelineItemView? {
        eventsContainer?.let { v ->
            for (i in 0..(v.childCount - 1)) {
                val view = v.getChildAt(i) as? EnhancedTimelineItemView
                if (view != null && view.gameTime == gameTime) return view
            }
        }
        return null
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.enhanced_timeline_view, this)
        teamScoreContainerView = findViewById<LinearLayout>(R.id.et_time_score_container)
        teamView = findViewById<FontTextView>(R.id.et_team)
        scoreView = findViewById<FontTextView>(R.id.et_score)
        eventsContainer = findViewById<ConstraintLayout>(R.id.et_events_container)
        // Lets item views draw outside the bounds and padding of the events container.
        eventsContainer?.clipChildren = false
        eventsContainer?.clipToPadding = false
    }

    init {
        // Read from the XML attribute; the public opponent property can replace it later.
        opponent = readAttribute(R.styleable.EnhancedTimelineView, R.styleable.EnhancedTimelineView_opponent)
    }

    override fun initialize(divaEngine: DivaEngine) {
        pushService = divaEngine.pushService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        activityService = divaEngine.activityService
        mediaPlayerService = divaEngine.mediaPlayerService
        chaptersService = divaEngine.chaptersService
        analyticService = divaEngine.analyticService
        recommendationService = divaEngine.recommendationService
        scoreView?.setCustomFont("Roboto-Bold.ttf")
        teamView?.setCustomFont("Roboto-Bold.ttf")
        // Stored here and passed to each item view that drawItems creates afterwards.
        isTablet = !Commons.Android.isSmartPhone(divaEngine.activityService.activity)
    }
}
