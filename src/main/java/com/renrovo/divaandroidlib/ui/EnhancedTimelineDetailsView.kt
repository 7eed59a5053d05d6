/*
 * Shows a slide-up list of timeline play-by-play events and lets the user seek playback to one or
 * open its multicam view. initialize takes the engine services and subscribes to selection,
 * visibility, ad, video data, orientation and timeline changes. Each refresh clears the inner
 * adapter, rebuilds its rows from a copy of the push service's timeline items, and scrolls to the
 * pending selected id. The adapter turns row taps into itemSelected (seek) and multicam taps into
 * multicamSelected (multicam load), and both are handled here with analytics. The shared uiService
 * visibility flag opens and closes the panel, and reviewVisibility forces it closed when the
 * timeline capability is off or the device is in portrait.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.Capabilities
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.utils.Views

import kotlin.properties.Delegates

class EnhancedTimelineDetailsView : UIView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * The view fields are filled by inflateLayout, which must run before initialize, because
     * initialize throws if the gradients or the close button are still null.
     */
    private var list: ListView? = null
    private var closeButton: ImageButton? = null
    private var gradientBottom: View? = null
    private var gradientTop: View? = null
    /**
     * Created on the first drawList that has all services and at least one item, then reused on
     * every later refresh.
     */
    private var listAdapter: EnhancedTimelineDetailViewAdapter? = null
    /**
     * The service references are set in initialize and nulled in dispose, so callbacks that fire
     * after disposal reach them through safe calls and do nothing.
     */
    private var uiService: UIService? = null
    private var pushService: PushService? = null
    private var settingsService: SettingsService? = null
    private var multicamService: MulticamService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var videoDataService: VideoDataService? = null
    private var activityService: ActivityService? = null
    /**
     * True when the activity is not a smartphone; it picks the larger tablet row sizes in the
     * adapter's definition.
     */
    private var isTablet = false
    /**
     * A pending id set by enhancedTimelineSelectedChangeEvent. scrollToSelected uses it once and
     * then sets it back to null, so a plain timeline refresh does not scroll again.
     */
    private var selectedPlayByPlayId: String? = null
    /**
     * Holds the id that was last scrolled to and highlighted; it is cleared whenever the panel is
     * hidden.
     */
    var storeLastSelectedId: String? = null
    private var isOpened: Boolean = false
    /**
     * The row index of the previous scroll target. The next scroll starts from this row, so the
     * list moves from where it last was and not from the top.
     */
    private var oldIndex: Int = 0

    private var analyticService: AnalyticService? =null

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.enhanced_timeline_details_view, this)
        closeButton = findViewById(R.id.etd_close_button)
        list = findViewById(R.id.etd_list)
        gradientTop = findViewById(R.id.etd_gradient_top)
        gradientBottom = findViewById(R.id.etd_gradient_bottom)
    }

    /**
     * Acts only while the panel is visible. When the service, the video data or the capabilities
     * are missing, the timeline counts as allowed, so only an explicit timeline = false or
     * portrait orientation closes the panel.
     */
    private fun reviewVisibility() {
        if (uiService?.enhancedTimelineDetailsVisibility != true)
            return

        val vds: VideoDataService? = videoDataService
        val videoData: VideoDataModel? = vds?.videoData
        val caps: Capabilities? = videoData?.capabilities
        val isTimelineOnLive = vds == null || videoData == null || caps == null || caps.timeline
        val isPortraitMode = activityService?.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT

        if (!isTimelineOnLive || isPortraitMode)
        {
            closeDetails()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Clearing first means the rows are always rebuilt from the current timeline and never merged
     * with stale items.
     */
    private fun refreshUI() {
        listAdapter?.clearItems()
        drawList()
    }

    /**
     * Only changes the shared visibility flag and isOpened; it does not touch the list contents.
     */
    private fun closeDetails() {
        uiService?.enhancedTimelineDetailsVisibility = false
        isOpened = false
    }

    /**
     * Builds the adapter rows from a copy of pushService.timelineItems, so changes to the service
     * list during the loop do not affect this pass. If any service is missing it returns silently,
     * and an empty timeline closes the panel instead of showing an empty list.
     */
    private fun drawList() {

        val timelineItems: MutableList<PlayByPlay>? = pushService?.timelineItems?.toMutableList()
        if (timelineItems == null) return
        val settings = settingsService ?: return
        val uiService = uiService ?: return
        val multicamService = multicamService ?: return
        val mediaPlayerService = mediaPlayerService ?: return

        if (timelineItems.count() == 0) {
            closeDetails()
            return
        }

        // The adapter and its click subscriptions are created once and reused on later redraws.
        if (listAdapter == null) {
        listAdapter = EnhancedTimelineDetailViewAdapter(settings, uiService, multicamService, isTablet)

        // Multicam tap: hides the panel, stores the tapped body as the current multicam
        // play-by-play and loads it, switching multicamMode on in the load callback. The analytics
        // event is chosen with 360 first, so an item that qualifies for both is reported only as a
        // 360 click. An empty body type is reported as "generic".
        disposables += listAdapter?.multicamSelected?.subscribeCompletion(this) {


            val playByPlay = it

             if (playByPlay == null)
                 return@subscribeCompletion

            this@EnhancedTimelineDetailsView.uiService?.enhancedTimelineDetailsVisibility = false
            val pbpBody = playByPlay.body as? PlayByPlayBodyPbpCom ?: return@subscribeCompletion
            multicamService.multicamPbpCurrent = pbpBody
            multicamService.load(playByPlay.body as PlayByPlayBodyPbpCom) { multicamService.multicamMode = true }

            val body = playByPlay.body
            if (body is PlayByPlayBodyPbpCom) {

                val analyticType = if (body.type.isEmpty()) {
                    "generic"
                } else {
                    body.type
                }

                if (isMulticam360(playByPlay)) {
                    analyticService?.trackEnhancedTimelineListMulticam360Click(analyticType, playByPlay.timecode.time.toString())
                } else if (isMulticam(playByPlay)) {
                    analyticService?.trackEnhancedTimelineListMulticamClick(analyticType, playByPlay.timecode.time.toString())
                }
            }
        }

        // Row tap: only PlayByPlayBodyPbpCom items react. The panel is hidden, then playback seeks
        // to the item's timecode plus the body's seekOffset, and the click is tracked with the
        // same "generic" fallback for an empty type.
        disposables += listAdapter?.itemSelected?.subscribeCompletion(this) {

            val playByPlay = it
             if (playByPlay != null)  {

                val body = playByPlay.body

                 if (body is PlayByPlayBodyPbpCom) {

                     this@EnhancedTimelineDetailsView.uiService?.enhancedTimelineDetailsVisibility = false
                     mediaPlayerService.seekToDate(playByPlay.timecode, body.seekOffset)
                     val analyticType = if (body.type.isEmpty()) {
                         "generic"
                     } else {
                         body.type
                     }
                     analyticService?.trackEnhancedTimelineListItemClick(analyticType, playByPlay.timecode.time.toString())
                 }
            }
        }
        }

        // createItem always returns an item, so the list gets one entry per timeline item, in the
        // same order.
        var listUI = mutableListOf<EnhancedTimelineDetailViewAdapter.EnhancedTimelineDetailViewAdapterItem>()

        timelineItems.forEach{
            listAdapter?.createItem(it)?.let { item -> listUI.add(item) }
        }

        // setItems already notifies; the adapter is assigned to the ListView on every draw, and a
        // second notify follows.
        listAdapter?.setItems(listUI)
        list?.adapter = listAdapter
        listAdapter?.notifyDataSetChanged()

        // Scrolling must come after the items are set, because scrollToSelected returns early when
        // the adapter count is 0.
        scrollToSelected()

    }

    /**
     * Needs a non-empty pending id that is present in the timeline; first throws
     * NoSuchElementException when no item has that id.
     */
    private fun scrollToSelected() {
        val id = selectedPlayByPlayId
        if (id == null || id.isEmpty())
            return

        if ((listAdapter?.count ?: 0) <= 0)
            return

        val timelineItems: List<PlayByPlay> = pushService?.timelineItems ?: return
        // Compared with ==, so the id match here is case-sensitive, while setSelectedItem matches
        // case-insensitively.
        val itemFound: PlayByPlay = timelineItems.first { it.id == id }
        val index: Int = timelineItems.indexOf(itemFound)

        // Rows follow timeline order, so the row index equals the item index.
        val correctedIndex = index

        val orientationPadding = Commons.Math.dpToPx(context, 100)
        val padding: Int = height / 2 - orientationPadding / 2

        val correctedOldIndex = oldIndex

        // Jumps back to the previous position (`oldIndex`) so the smooth
        // scroll starts from where the user last was.
        correctedOldIndex.let {  list?.setSelection(it) }
        isOpened = true

        // When the jump is longer than 20 rows, the list first snaps to 20 rows short of the
        // target so the smooth scroll stays short. For example, oldIndex 50 and index 10 give a
        // difference of 40, so the list snaps to row 30 and smooth-scrolls to 10.
        if (correctedOldIndex - correctedIndex > 20) {
            correctedIndex.let { list?.setSelection(it + 20) }
        }

        // The same limit going down the list. For example, oldIndex 5 and index 40 give -35, so
        // the list snaps to row 20 and smooth-scrolls to 40.
        if (correctedOldIndex - correctedIndex < -20) {
            correctedIndex.let { list?.setSelection(it - 20) }
        }

        correctedIndex.let {  list?.smoothScrollToPosition(it) }
        storeLastSelectedId = selectedPlayByPlayId
        // Highlights the matching row and consumes the pending id; oldIndex then becomes the start
        // of the next scroll.
        listAdapter?.setSelectedItem(storeLastSelectedId)
        selectedPlayByPlayId = null
        oldIndex = index
    }

    /**
     * The pushService and videoDataService subscriptions made in initialize are not added to
     * disposables, so they are removed here by owner before the references are dropped.
     */
    override fun dispose() {
        pushService?.timelineItemsChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        closeButton?.setOnClickListener(null)
        uiService = null
        analyticService = null
        mediaPlayerService = null
        multicamService = null
        settingsService = null
        pushService = null
        videoDataService = null
        activityService = null
        super.dispose()
    }

    /**
     * Subscriptions and the close listener are set up only when the activity service has an
     * activity; without one the panel keeps its elevations but reacts to no event.
     */
    override fun initialize(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        pushService = divaEngine.pushService
        settingsService = divaEngine.settingsService
        multicamService = divaEngine.multicamService
        mediaPlayerService = divaEngine.mediaPlayerService
        analyticService = divaEngine.analyticService
        videoDataService = divaEngine.videoDataService
        activityService = divaEngine.activityService

        //Shadows, Elevation
        ViewCompat.setElevation(this, 2f)
        // These throw when inflateLayout has not found the views. The close button gets the
        // highest elevation so it is drawn above both gradients.
        ViewCompat.setElevation(gradientTop
                ?: throw TypeCastException("null cannot be cast to non-null type android.view.View"), 3f)
        ViewCompat.setElevation(gradientBottom
                ?: throw TypeCastException("null cannot be cast to non-null type android.view.View"), 3f)
        ViewCompat.setElevation(closeButton
                ?: throw TypeCastException("null cannot be cast to non-null type android.view.View"), 5f)

        divaEngine.activityService.activity?.let {
            isTablet = !Commons.Android.isSmartPhone(it)

            // Selecting a timeline entry stores the id, rebuilds the list (which scrolls to the
            // id), and then opens the panel.
            disposables += divaEngine.uiService.enhancedTimelineSelectedChangeEvent.subscribe(this) {
                selectedPlayByPlayId = it
                refreshUI()
                divaEngine.uiService.enhancedTimelineDetailsVisibility = true
            }

            // Every visibility change is tracked and animated. Hiding also forgets the last
            // selected id, so the next open highlights nothing until a new selection arrives.
            disposables += divaEngine.uiService.enhancedTimelineDetailsVisibilityChangeEvent.subscribe {
                val isVisible = it

                if (isVisible) {
                    // open
                    analyticService?.trackEnhancedTimelineListOpen()
                } else {
                    storeLastSelectedId = null
                    // close
                    analyticService?.trackEnhancedTimelineListClose()
                }
                Views.Animation.visibilitySlideUpAndDown(context, this, isVisible, true)
            }

            // Any change in the ad-playing state closes the panel, whatever the new value is.
            disposables += divaEngine.advService.adIsPlayingChange.subscribe {
                uiService?.enhancedTimelineDetailsVisibility = false
            }

            closeButton?.setOnClickListener {
                analyticService?.trackEnhancedTimelineListCloseClick()
                closeDetails()
            }
            // Capabilities are compared with equality, so the list is checked and redrawn only
            // when they actually change. A first video load with null old data always counts as a
            // change.
            divaEngine.videoDataService.videoDataChange.subscribe(this) { (old, new) ->

                val o = old?.capabilities
                val n = new.capabilities
                if (o != n) {
                    reviewVisibility()
                    refreshUI()
                }
            }
            disposables += divaEngine.activityService.onOrientationChanged.subscribe(this) {
                reviewVisibility()
            }
            // Timeline updates redraw the list only while it is visible; a hidden panel is rebuilt
            // when it is next selected.
            divaEngine.pushService.timelineItemsChange.subscribe(this) {
                if (divaEngine.uiService.enhancedTimelineDetailsVisibility)
                    refreshUI()
            }
        }
    }

    /**
     * Returns the row view that the adapter last bound for that position. It is null if the row
     * has not been drawn yet or no adapter exists.
     */
    fun getItem(index: Int): View? {
        return listAdapter?.getItemView(index)
    }

    fun getListItemsCount(): Int {
        return listAdapter?.count ?: 0
    }

    /**
     * True only when all three hold: the multicam service is enabled, PlayByPlayPbpComUtils
     * accepts the item under the configured platform priority list, and the current video's
     * capabilities allow multicam. Missing settings, service or capabilities give false.
     */
    fun isMulticam(playByPlay: PlayByPlay): Boolean {

        val stringListOrder = this.settingsService?.settingData?.video?.videoPlatformsPriority ?: return false
        val isMulticam = this.multicamService?.isEnabled ?: false && PlayByPlayPbpComUtils.isMulticam(playByPlay, stringListOrder)


        if(isMulticam){
            val caps = videoDataService?.videoData?.capabilities
            return caps?.multicam ?: false
        }
        return false
    }

    /**
     * The 360 variant of isMulticam, with the same three-part test using is360Enabled,
     * isMulticam360 and the multicam360 capability.
     */
    fun isMulticam360(playByPlay: PlayByPlay): Boolean {

        val stringListOrder = this.settingsService?.settingData?.video?.videoPlatformsPriority ?: return false
        val is360 = this.multicamService?.is360Enabled ?: false && PlayByPlayPbpComUtils.isMulticam360(playByPlay, stringListOrder)


        if(is360){
            val caps = videoDataService?.videoData?.capabilities
            return if (caps?.multicam360 ?: false) true else false
        }
        return false
    }

    /**
     * A ListView adapter over EnhancedTimelineDetailViewAdapterItem. It exposes the two tap events
     * the outer view subscribes to, and it reuses the outer view's isMulticam checks to decide
     * which multicam button a row shows.
     */
    inner class EnhancedTimelineDetailViewAdapter(private val settings: SettingsService , private val uiServ: UIService, private val multicamServ: MulticamService, private val tablet: Boolean) : BaseAdapter() {
        private var items: MutableList<EnhancedTimelineDetailViewAdapterItem> = mutableListOf<EnhancedTimelineDetailViewAdapterItem>()
        var itemSelected: Event<PlayByPlay?> = Event()
        var multicamSelected: Event<PlayByPlay?> = Event()
        private var settingsService: SettingsService? = settings
        private var multicamService: MulticamService? = multicamServ
        /**
         * Taken once from the UI service when the adapter is created; it downloads the event
         * icons.
         */
        private var bitmapDownloader: BitmapDownloader? = uiServ.timelineBitmapDownloader
        private var isTablet: Boolean = tablet

        //UI
        private var timeView: FontTextView? = null
        private var rowContainer: ConstraintLayout? = null
        private var contentContainer: LinearLayout? = null
        private var contentView: FontTextView? = null
        private var backgroundTime: View? = null
        private var iconImageView: ImageView? = null
        private var multicamImageView: ImageView? = null

        override fun getItemId(position: Int) = position.toLong()

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getCount(): Int {
            return items.count()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // A recycled row is reused when one is offered. Its child views are then looked up
            // again, so the fields above always refer to this row.
            val viewResult = convertView ?: LayoutInflater.from(this@EnhancedTimelineDetailsView.context).inflate(R.layout.enhanced_timeline_details_row_view, parent, false)
            timeView = viewResult.findViewById(R.id.etdr_time)
            iconImageView = viewResult.findViewById(R.id.etdr_icon)
            contentView = viewResult.findViewById(R.id.etdr_content)
            multicamImageView = viewResult.findViewById(R.id.etdr_multicam)
            backgroundTime = viewResult.findViewById(R.id.etdr_background_time)
            rowContainer = viewResult.findViewById(R.id.etdr_row_container)
            contentContainer = viewResult.findViewById(R.id.etdr_content_container)

            // Clears the icon and hides the multicam button before styling, so a recycled row does
            // not keep the previous item's image while a new download is running.
            iconImageView?.setImageBitmap(null)
            Views.hide(multicamImageView)



            definition()
            val item = items[position]

            // Each item remembers the views of the row it was last bound to, so setSelectedItem
            // can animate it and getItemView can return it later.
            item.contentView = contentView
            item.iconImageView = iconImageView
            item.rowView = viewResult

            // An item without a play-by-play gets an empty placeholder view, and no listeners are
            // attached.
            val pbp = item.playByPlay ?: return View(this@EnhancedTimelineDetailsView.context)

            draw(pbp, item.selected)
            // The listeners are set on every bind and capture this item, so a recycled row always
            // reports the item it currently shows.
            multicamImageView?.setOnClickListener { multicamSelected.trigger(item.playByPlay) }

            contentContainer?.setOnClickListener {
                itemSelected.trigger(item.playByPlay)
            }
            backgroundTime?.setOnClickListener {
                itemSelected.trigger(item.playByPlay)
            }

            return viewResult
        }

        fun createItem(playByPlay: PlayByPlay?): EnhancedTimelineDetailViewAdapterItem {
            return EnhancedTimelineDetailViewAdapterItem(playByPlay)
        }

        /**
         * Fills the row only for PlayByPlayBodyPbpCom bodies. An empty gameTime hides the dark
         * time background, and the selected argument is not used here.
         */
        private fun draw(playByPlay: PlayByPlay, selected: Boolean) {

            val body = playByPlay.body
            if (body !is PlayByPlayBodyPbpCom) return

            timeView?.text = body.gameTime

            if (body.gameTime.isEmpty()) {
                Views.hide(backgroundTime)
            } else {
                Views.show(backgroundTime)
            }
            contentView?.text = body.text

            setEventIcon(body.type)
            setMulticamButton(playByPlay)

        }

        /**
         * 360 is checked before plain multicam, so an item that qualifies for both shows the 360
         * icon. Both cases use a dark-gray background; otherwise the button is hidden and made
         * transparent.
         */
        private fun setMulticamButton(playByPlay: PlayByPlay) {

            if (isMulticam360(playByPlay)) {
                multicamButtonSetImage(true)
                multicamImageView?.setBackgroundColor(Color.DKGRAY)
                Views.show(multicamImageView)

            } else if (isMulticam(playByPlay)) {
                multicamImageView?.setBackgroundColor(Color.DKGRAY)
                multicamButtonSetImage(false)
                Views.show(multicamImageView)
            } else {
                Views.hide(multicamImageView)
                multicamImageView?.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        private fun multicamButtonSetImage(is360: Boolean) {
            if (is360) {
                multicamImageView?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.multicam360, null))
            } else {
                multicamImageView?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.multicam, null))
            }
        }

        /**
         * The settings key is the event type plus "_big"; for example, type "goal" looks up
         * "goal_big". A null type gives "null_big" through string concatenation. A missing
         * parameter is only logged and leaves the icon hidden.
         */
        private fun setEventIcon(iconName: String?) {
            val key: String = iconName + "_big"
            val imageCode: SettingsParameterModel? = settingsService?.settingData?.settingsCustomPbPModel?.getParam(key)

            if (imageCode == null) {
                Logger.debug("missing icon for $key")
                return
            }

            val url = imageCode.resolvedValue
            if (url != null) {
                // Download is asynchronous. On success the icon is shown on the row that requested
                // it.
                val targetIcon = iconImageView
                bitmapDownloader?.getImage(url) { bitmap ->
                    if (bitmap != null) {
                        targetIcon?.setImageBitmap(bitmap)
                        Views.show(targetIcon)
                    }
                }
            }
        }

        /**
         * The style is applied again on every bind because rows are recycled. Tablets get 100 dp
         * rows with a 700 dp content width, and phones get 60 dp rows with a 400 dp width.
         * setPadding takes raw pixels, so those padding values are not scaled by screen density.
         */
        private fun definition() {

            backgroundTime?.setBackgroundColor(Color.DKGRAY)
            multicamImageView?.setBackgroundColor(Color.TRANSPARENT)
            iconImageView?.setBackgroundColor(Color.BLACK)
            contentView?.setBackgroundColor(Color.BLACK)
            timeView?.setTextSize(16.0f)
            defineFontText(contentView)

            if (isTablet) {
                contentView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 700)
                iconImageView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                rowContainer?.setPadding(10, 10, 10, 10)
                rowContainer?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                contentView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                iconImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                multicamImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                multicamImageView?.setMinimumWidth(Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 90))
                timeView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                timeView?.setMinWidth(Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 90))

                contentView?.setPadding(7, 10, 7, 10)
                iconImageView?.setPadding(20, 0, 20, 0)
                multicamImageView?.setPadding(40, 10, 40, 10)
                timeView?.setPadding(40, 10, 40, 10)

            } else {

                contentView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 400)

                iconImageView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 50)
                rowContainer?.setPadding(10, 10, 10, 10)
                rowContainer?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                iconImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                contentView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                timeView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                timeView?.setMinWidth(Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 55))

                contentView?.setPadding(7, 7, 7, 7)
                iconImageView?.setPadding(15, 0, 15, 0)
                multicamImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                multicamImageView?.setMinimumWidth(Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 50))
                multicamImageView?.setPadding(30, 30, 30, 30)
                timeView?.setPadding(20, 30, 20, 30)
            }
        }

        /**
         * Uses the regular font unless bold is asked for, and changes the text size only when a
         * size is given.
         */
        private fun defineFontText(fontTV: FontTextView?, isBold: Boolean = false, size: Float? = null) {
            if (isBold) {
                fontTV?.setCustomFont("Roboto-Bold.ttf")
            } else {
                fontTV?.setCustomFont("Roboto-Regular.ttf")
            }
            if ((size != null) && (fontTV != null)) {
                fontTV.setTextSize(size)
            }
        }

        /**
         * Returns without notifying when the new list is equal to the current one. Otherwise the
         * current list is replaced by a mutable copy, so later changes to the caller's list do not
         * affect the adapter.
         */
        fun setItems(items: List<EnhancedTimelineDetailViewAdapterItem>) {
            if (this.items == items)
                return

            this.items.clear()
            this.items = items.toMutableList()
            notifyDataSetChanged()
        }

        /**
         * Does not notify the ListView by itself; refreshUI relies on the drawList that follows to
         * set the new items and notify.
         */
        fun clearItems(){
            items.clear()
        }

        inner class EnhancedTimelineDetailViewAdapterItem(initializePlayByPlay: PlayByPlay? = null) {

            var playByPlay: PlayByPlay? = initializePlayByPlay
            var contentView: FontTextView? = null
            var rowView: View? = null
            var iconImageView: ImageView? = null

            /**
             * The observer is empty, so changing selected redraws nothing until the adapter is
             * notified.
             */
            var selected: Boolean by Delegates.observable(false) { _, _, _ -> }

        }

        /**
         * The id match ignores case, and a null itemId matches items whose play-by-play or id is
         * null. After 700 ms the matched row's content and icon are animated from black to white
         * at 80% alpha over 500, using the views stored at its last bind.
         */
        fun setSelectedItem(itemId: String?) {

            items.forEach {

                var item = it
                item.selected = itemId.equals(it.playByPlay?.id, true)

                if(itemId.equals(it.playByPlay?.id, true)){

                    DivaHandlers.main.postDelayed({
                        Views.Animation.colors(item.contentView, Color.BLACK, Misc.getColorWithAlpha(Color.WHITE, 0.8f), 500, true)
                        Views.Animation.colors(item.iconImageView, Color.BLACK, Misc.getColorWithAlpha(Color.WHITE, 0.8f), 500, true)
                    }, 700)
                }
            }
            notifyDataSetChanged()
        }

        /**
         * Returns -1 when no item matches, because indexOf(null) finds nothing in a list of items.
         */
        fun getItemPosition(id: String?): Int {
            return items.indexOf(items.find { id.equals(it.playByPlay?.id, true) })
        }

        fun getItemView(gameTime: String): View? {

            val timeString = gameTime

            items.forEach {
                var currentItem: PlayByPlay? = it.playByPlay
                var pbpItem: PlayByPlayBodyPbpCom = currentItem?.body as PlayByPlayBodyPbpCom

                if (pbpItem.gameTime == timeString) {
                    return null
                }
            }
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }

        /**
         * Throws for a position outside the item list, and returns null for an item that has never
         * been bound to a row.
         */
        fun getItemView(position: Int): View? {
            return items[position].rowView
        }
    }

}
