/*
 * Shows a side panel that slides in and lists the multistream videos. The panel opens and closes
 * by applying a new ConstraintSet to its wrapper inside a delayed transition. initialize connects
 * the view to the engine: it rebuilds the list from the multistream service's video list model,
 * highlights the row whose id matches the current video id, shows a loader while the player
 * buffers and fills the title texts once the vocabulary has loaded. Tapping a row fires the
 * adapter's itemSelected event, which asks the engine to switch video. uiService.multistreamIsOpen
 * holds the open state that callers read, and dispose drops the subscriptions and service
 * references, so nothing here acts before initialize.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.utils.GestureDetectorListener
import com.renrovo.divaandroidlib.utils.Tuple

class ControlMultistreamView : UIView {

    /**
     * Called when an open or close transition starts, with the visibility the panel will have when
     * it ends.
     */
    interface OnAnimationStartedListener {
        fun onAnimationStarted(isVisible: Boolean)
    }

    /**
     * Called with true as soon as the panel opens, and with false only when an animated close has
     * finished its transition.
     */
    interface OnMultistreamOnScreenListener {
        fun onMultistreamOnScreen(isVisible: Boolean)
    }

    /**
     * Backs the list with rows built from MRSSModel entries; each row's selected flag drives its
     * highlight bar and its background.
     */
    inner class ListViewAdapter(private val settingsService: SettingsService, private val stringResolverService: StringResolverService)
        : BaseAdapter()
    {

        inner class ListViewAdapterItem(var selected: Boolean = false, var model: MRSSModel? = null)

        private var items: MutableList<ListViewAdapterItem> = mutableListOf()
        /**
         * Fired with the tapped row; initAdapter subscribes to it to switch the video.
         */
        var itemSelected: Event<ListViewAdapterItem> = Event()

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Returns the index of the first row whose model id equals s ignoring case, or -1 when
         * none does; a row with no model or id matches only a null s.
         */
        fun getItemPosition(s: String?): Int {
            return items.indexOfFirst {item ->
                item.model?.id.equals(s, ignoreCase=true)
            }
        }

        /**
         * Reuses convertView when given, else inflates the cell; every bind resets visibility,
         * colour, text, background and click listener, so a recycled cell keeps nothing from its
         * earlier row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.control_multistream_list_cell, parent, false)

            val item    = items[position]
            val title   = view?.findViewById<TextView>(R.id.description)
            val selected= view?.findViewById<View>(R.id.selection)

            selected?.visibility = if (item.selected) VISIBLE else INVISIBLE

            val settings = settingsService.settingData
            // Without loaded settings the bar keeps the colour it already had, from the layout or
            // an earlier bind.
            if (settings != null)
                selected?.setBackgroundColor(settings.customColor.getColor("overlayHighlightFg", stringResolverService))

            val item_model = item.model
            title?.text = item_model?.title

            if (item.selected)
                view?.setBackgroundResource(R.drawable.multistream_overlay_item_gradient_drawable)
            else
                view?.setBackgroundColor(android.graphics.Color.TRANSPARENT)

            // Tracks the click only when the outer view's videolist is set, sending the behaviour
            // value and the analytics tag, where an empty or null tag falls back to "videolist";
            // the row event fires in every case.
            view?.setOnClickListener {
                videolist?.let {
                    analyticOverlayService?.analyticService?.trackVideoListItemClick(videolist?.behaviour?.value
                            ?: "", videolist?.analyticsTag?.let { if (it.isEmpty()) "videolist" else it } ?: "videolist")
                }
                itemSelected.trigger(item)
            }


            return view!!
        }

        fun setItems(items: List<ListViewAdapterItem>) {
            // ListViewAdapterItem does not override equals, so rows compare by identity and a list
            // of newly created rows always passes this check.
            if (this.items == items) {
                return
            }

            this.items.clear()
            // toMutableList makes a new list, so later changes to the caller's list do not reach
            // the adapter.
            this.items = items.toMutableList()
            this.notifyDataSetChanged()
        }

        /**
         * Selects every row whose id matches s ignoring case and clears all the others, so more
         * than one row can end up marked.
         */
        fun setSelectedItem(s: String?) {
            items.forEach { item ->
                item.selected = s.equals(item.model?.id, ignoreCase = true)
            }
            this.notifyDataSetChanged()
        }
        fun createItem(selected: Boolean, model: MRSSModel?): ListViewAdapterItem {
            return ListViewAdapterItem(selected, model)
        }
    }

    private var mediaPlayerService: MediaPlayerService? = null
    internal var analyticOverlayService: AnalyticOverlayService? = null
    private var divaEngine: DivaEngine? = null
    private var settingsService: SettingsService? = null
    private var vocabularyService: VocabularyService? = null
    private var uiService: UIService? = null

    private var onMultistreamOnScreen: OnMultistreamOnScreenListener? = null
    private var onAnimationStartedListener: OnAnimationStartedListener? = null

    private var multistreamHandle: View?    = null
    private var titleText: TextView? = null
    private var loader: ProgressBar? = null
    private var listAdapter: ListViewAdapter? = null
    var listView: ListView? = null
    private var placeholderText: TextView? = null
    var multistreamWrapper: View? = null
    private var gradient: View? = null

    private var gestureDetectorCompat: GestureDetectorCompat? = null
    /**
     * Resolved from settings in initText; supplies the title, the placeholder word tag, the
     * analytics values and the overlay opened in listAnimateLeft.
     */
    internal var videolist: SettingsVideoListModel.ItemModel? = null

    /**
     * Set each time the panel opens; secondsOpenFor measures from it, and before any open it is 0.
     */
    private var openAtMillisec = 0L

    /**
     * Whole seconds since the last open, rounded: 1499 ms gives 1, and 1500 ms gives 2.
     */
    val secondsOpenFor: Int
    get() {
        val seconds = (System.currentTimeMillis() - openAtMillisec).toDouble() / 1000.0
        return Math.round(seconds).toInt()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Builds an AutoTransition that runs its parts together; the flag tells whether the panel is
     * shown when the transition ends.
     */
    private fun getTransition(multistreamVisibilityAtEnd: Boolean): Transition {
        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                val uiService = uiService ?: return

                // Only a close clears the state, and only at the end, so multistreamIsOpen stays
                // true while the close animation runs; listAnimateLeft sets it to true before its
                // animation starts.
                if (!multistreamVisibilityAtEnd) {
                    uiService.multistreamIsOpen = false
                    onMultistreamOnScreen?.onMultistreamOnScreen(uiService.multistreamIsOpen)
                }
            }


            override fun onTransitionStart(transition: Transition) {
                onAnimationStartedListener?.onAnimationStarted(multistreamVisibilityAtEnd) // dispatch updated visibility
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })

        return transition
    }

    /**
     * Inflates straight into this view and caches the child views that the later methods use.
     */
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.control_multistream_view, this, true)
        multistreamHandle = findViewById(R.id.multistream_handle)
        multistreamWrapper = findViewById(R.id.multistream_wrapper)
        loader = findViewById(R.id.loader)
        titleText = findViewById(R.id.title)
        listView = findViewById(R.id.list)
        placeholderText = findViewById(R.id.empty_list_text)
        gradient = findViewById(R.id.multistream_gradient)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        mediaPlayerService = divaEngine.mediaPlayerService
        analyticOverlayService = divaEngine.analyticOverlayService
        uiService = divaEngine.uiService

        divaEngine.mediaPlayerService.stateChanged.subscribeCompletion(this) { onMediaPlayerStateChanged(it) }
        // On every activity resume the adapter is set on the list again; this handle goes into
        // disposables, while the other subscriptions are removed by owner in dispose.
        disposables += divaEngine.activityService.onResume.subscribe(this) {
            initAdapter()
        }
        // initText unsubscribes itself once vocabulary data exists; the direct call after it
        // covers data that was already loaded.
        vocabularyService?.dataLoaded()?.subscribeCompletion(this) { initText() }
        initText()

        // A single tap on the handle closes an open panel; returning false means the detector does
        // not consume the tap.
        gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetectorListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (uiService?.multistreamIsOpen == true)
                    listAnimateRight()
                return false
            }
        })
        // Each touch is fed to the detector, but the listener consumes it only while the panel is
        // open, so while closed the handle's own touch handling still runs.
        multistreamHandle?.setOnTouchListener { _, event ->
            gestureDetectorCompat?.onTouchEvent(event)
            return@setOnTouchListener uiService?.multistreamIsOpen ?: false
        }

        uiService?.tabletOverlayActiveChange?.subscribe(this) {
            this.visibility = if (it) View.GONE else View.VISIBLE
        }

        // Fills the list once now and again on each change of the video list model.
        updateData()
        divaEngine.multistreamService.videoListModelChange.subscribeCompletion(this) {
            updateData()
        }
        uiService?.currentVideoIdChange?.subscribe(this) { id -> listAdapter?.setSelectedItem(id ?: "") }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispose() {
        divaEngine?.mediaPlayerService?.stateChanged?.unsubscribe(this)
        divaEngine?.multistreamService?.videoListModelChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.currentVideoIdChange?.unsubscribe(this)
        listAdapter?.itemSelected?.unsubscribe(this)
        listAdapter = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)

        multistreamHandle?.setOnTouchListener(null)
        gestureDetectorCompat = null

        uiService = null
        divaEngine = null
        mediaPlayerService = null
        analyticOverlayService = null
        vocabularyService = null
        settingsService = null

        super.dispose()
    }

    /**
     * Copies the constraints now on this layout, stretches the handle across its own connections,
     * and gives the wrapper the multistream_width dimension and full height from top to bottom.
     */
    private fun getBaseConstraints(): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(this)

        constraints.constrainWidth(R.id.multistream_handle, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(R.id.multistream_handle, ConstraintSet.MATCH_CONSTRAINT)

        val multistreamWidth = resources.getDimension(R.dimen.multistream_width)
        constraints.constrainWidth(R.id.multistream_wrapper, multistreamWidth.toInt())
        constraints.constrainHeight(R.id.multistream_wrapper, ConstraintSet.MATCH_CONSTRAINT)
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        return constraints
    }

    private fun getListHiddenConstraints(): ConstraintSet {
        val constraints = getBaseConstraints()
        // Pins the wrapper's left edge 100 px past the handle's right edge and frees its right
        // edge, which puts the panel outside the handle.
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.LEFT, R.id.multistream_handle, ConstraintSet.RIGHT, 100)
        constraints.clear(R.id.multistream_wrapper, ConstraintSet.RIGHT)
        return constraints
    }

    private fun getListVisibleConstraints(): ConstraintSet {
        val constraints = getBaseConstraints()
        // Lines the wrapper's right edge up with the handle's right edge and frees its left edge,
        // which draws the panel inside the handle.
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.RIGHT, R.id.multistream_handle, ConstraintSet.RIGHT)
        constraints.clear(R.id.multistream_wrapper, ConstraintSet.LEFT)
        return constraints
    }

    /**
     * Creates the adapter only once until dispose clears it, and routes a selected row to a
     * multistream switch with its model id; later calls only set it on the list again.
     */
    private fun initAdapter() {
        val diva = divaEngine ?: return

        if (listAdapter == null) {
            listAdapter = ListViewAdapter(diva.settingsService, diva.stringResolverService)
            listAdapter?.itemSelected?.subscribeCompletion(this) {
                divaEngine?.videoSwitch(VideoSwitchType.Multistream(it.model?.id ?: ""))
            }
        }
        listView?.adapter = listAdapter
    }

    private fun initText() {
        // Waits until vocabulary data exists, then stops listening, so the texts are set once from
        // the data first seen.
        if (vocabularyService?.vocabularyData == null) return

        vocabularyService?.dataLoaded()?.unsubscribe(this)

        val settingsVideoListModel = divaEngine?.settingsService?.settingData?.settingsVideoListModel
        videolist       = MultistreamProvider.videoListFrom(settingsVideoListModel)
        titleText?.text = vocabularyService?.getTranslation(videolist?.wordTag)

        // Falls back to the "diva_novideoavailable" tag when the list defines no non-empty tag of
        // its own.
        val wordTagNoVideo = videolist?.wordTagNoVideo?.let { if (it.isEmpty()) null else it } ?: "diva_novideoavailable"
        placeholderText?.text = vocabularyService?.getTranslation(wordTagNoVideo)
    }

    private fun onMediaPlayerStateChanged(tuple: Tuple.Tuple2<State, State>) {
        // Shows the loader only while the second state of the pair is BUFFERING; every other state
        // hides it.
        when (tuple.second) {
            State.BUFFERING -> loader?.visibility = View.VISIBLE
            else -> loader?.visibility = View.GONE
        }
    }

    fun setOnAnimationStartedListener(onAnimationStartedListener: OnAnimationStartedListener?) {
        this.onAnimationStartedListener = onAnimationStartedListener
    }

    fun setOnMultistreamOnScreen(onMultistreamOnScreen: OnMultistreamOnScreenListener?) {
        this.onMultistreamOnScreen = onMultistreamOnScreen
    }

    /**
     * Highlights the matching row and scrolls the list to its position.
     */
    private fun selectItem(itemId: String) {
        listAdapter?.setSelectedItem(itemId)
        listView?.let {
            val position = listAdapter?.getItemPosition(itemId) ?: Int::class.javaObjectType.newInstance()
            it.setSelection(position)
        }
    }

    fun trackClose() {
        analyticOverlayService?.closeOverlay()
    }

    fun closeWithOutAnimation() {
        // Returns early only when the state is known to be closed; with uiService released the
        // hidden constraints are still applied.
        if (uiService?.multistreamIsOpen == false)
            return

        uiService?.multistreamIsOpen = false
        // Applied without a transition, so neither listener is called and onMultistreamOnScreen is
        // not told of the close.
        getListHiddenConstraints().applyTo(this)
        gradient?.visibility = View.GONE
        trackClose()
    }

    fun listAnimateLeft() {
        // Runs 10 ms later and does nothing if uiService or the analytics service has been
        // released by then.
        postDelayed({
            val uiService = uiService         ?: return@postDelayed
            val aos       = analyticOverlayService ?: return@postDelayed

            // Starts the transition before the gradient and constraint changes, so those changes
            // are the ones animated.
            TransitionManager.beginDelayedTransition(this, getTransition(multistreamVisibilityAtEnd = true))
            gradient?.visibility = View.VISIBLE
            uiService.multistreamIsOpen = true
            openAtMillisec = System.currentTimeMillis()
            onMultistreamOnScreen?.onMultistreamOnScreen(uiService.multistreamIsOpen)
            aos.openOverlay(videolist)
            getListVisibleConstraints().applyTo(this)
        }, 10)
    }

    /**
     * Closes with an animation; multistreamIsOpen is cleared by the transition listener when the
     * animation ends, not here.
     */
    fun listAnimateRight() {
        trackClose()
        TransitionManager.beginDelayedTransition(this, getTransition(multistreamVisibilityAtEnd = false))
        getListHiddenConstraints().applyTo(this)
        gradient?.visibility = View.GONE
        uiService?.modalDismiss = true
    }

    fun updateData() {
        initAdapter()
        // mapNotNull drops entries only when there is no adapter, so a missing or empty model
        // shows the placeholder instead of the list.
        val items = divaEngine?.multistreamService?.videoListModel?.mapNotNull { m -> listAdapter?.createItem(false, m) }
        if (!items.isNullOrEmpty()) {
            placeholderText?.visibility = View.GONE
            listView?.visibility = View.VISIBLE
            listAdapter?.setItems(items)
            // Marks the current video's row after the new rows are in place, because setItems
            // replaces the rows along with their selected flags.
            uiService?.currentVideoId?.let { selectItem(it) }
        }
        else
        {
            placeholderText?.visibility = View.VISIBLE
            listView?.visibility = View.GONE
        }
    }

    /**
     * True only when uiService exists and reports the panel as open.
     */
    fun onScreen(): Boolean = uiService?.multistreamIsOpen == true

}
