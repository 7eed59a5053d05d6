/*
 * Shows a video list inside an additional-info panel and switches the engine to whichever video
 * the user taps. newInstance supplies the engine, an optional VideoListService built from a
 * settings item, a highlight color and this fragment's menu index. onViewCreated loads the list
 * and subscribes to service, UI, vocabulary and menu events, each of which either reruns loadData
 * or turns polling on or off. loadData builds the adapter lazily through initAdapter, then shows
 * either the list or an empty placeholder. Polling stops on pause, on destroy, when the tablet
 * overlay closes, and when another menu entry is selected; onDestroy also drops every subscription
 * and reference.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoListService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.utils.DivaHandlers

class AdditionalInfoVideoListFragment : Fragment(), Displayable {
    var videoListService: VideoListService? = null
    private var listAdapter: MultistreamListAdapter? = null

    private var vocabularyService: VocabularyService? = null
    private var divaEngine: DivaEngine? = null
    private var uiService: UIService? = null
    private var separator: View? = null
    private var emptyList: View? = null
    private var header: TextView? = null
    var list: ListView? = null

    /**
     * Compared with menuService.indexSelected in handlePolling; left at -1 when newInstance is not
     * used, it never matches a selection that falls back to 0.
     */
    private var index: Int = -1

    private var hilightColor: Int = 0
    private var isSmartphone: Boolean = false

    // Polling runs only while this fragment's menu entry is the selected one
    fun handlePolling() {
        val menuService = (divaEngine?.menuService)
        // A missing menu service counts as selection 0, so only the fragment at index 0 polls
        // then. Example: with index 2, selection 2 starts polling and selection 0 stops it.
        val selectedMenu = menuService?.indexSelected ?: 0

        if (selectedMenu == index) {
            videoListService?.pollingStart()
        } else {
            videoListService?.pollingStop()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(e: DivaEngine, model: SettingsVideoListModel.ItemModel?, hilightColor: Int, index: Int): AdditionalInfoVideoListFragment {
            val f = AdditionalInfoVideoListFragment()
            f.divaEngine = e
            // With a null model no service exists, so loadData shows the empty placeholder and
            // every polling call is a no-op.
            if (model != null) {
                f.videoListService = VideoListService(e.stringResolverService, model)
            }
            f.uiService = e.uiService
            f.hilightColor = hilightColor
            f.index = index

            return f
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.multistream_list_fragment, container, false)

        this.list = view.findViewById(R.id.multistream_list)
        this.header = view.findViewById(R.id.header)
        this.emptyList = view.findViewById(R.id.empty_list)

        isSmartphone = Commons.Android.isSmartPhone(context as Activity)

        // An empty header tag hides the header below; the text is black on smartphones and white
        // otherwise.
        val wordTagHeader = this.videoListService?.videoList?.wordTagHeader ?: ""
        header?.text = divaEngine?.vocabularyService?.getTranslation(wordTagHeader)
        header?.setTextColor(if(Commons.Android.isSmartPhone(view.context as Activity))
            Color.BLACK else Color.WHITE)
        if (wordTagHeader == "") {
            header?.visibility = View.GONE
        }
        this.separator = view.findViewById(R.id.separator)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each unsubscribe uses this fragment as the key it subscribed with in onViewCreated or
        // initAdapter, before references are cleared.
        divaEngine?.menuService?.indexSelectedChange?.unsubscribe(this)
        videoListService?.pollingStop()
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.currentVideoIdChange?.unsubscribe(this)
        videoListService?.videoListModelChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        listAdapter?.onItemSelected()?.unsubscribe(this)
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        list?.adapter = null
        listAdapter = null
        uiService = null
        videoListService = null
        divaEngine = null
    }

    override fun onPause() {
        super.onPause()
        this.videoListService?.pollingStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parent = (parentFragment as? DivaFragment)
        // A non-legit DivaFragment parent returns before super.onViewCreated, so no data is loaded
        // and no subscriptions are made.
        if (parent != null && (!parent.legit)) return

        super.onViewCreated(view, savedInstanceState)

        //SET ALPHA 10% for TABLET ( 255* 0,1 = 25,5)
        if (!Commons.Android.isSmartPhone((view.context) as? Activity)) {
            this.separator?.background?.alpha = 25
        } else {
            this.separator?.background?.alpha = 255
        }

        // Runs before vocabularyService is assigned; the dataLoaded subscription below refreshes
        // the header and reloads once vocabulary arrives.
        loadData()
        vocabularyService = divaEngine?.vocabularyService

        this.videoListService?.videoListModelChange?.subscribe(this) {
            loadData()
        }

        this.uiService?.currentVideoIdChange?.subscribe(this) { it ->
            listAdapter?.setSelectedItem(it)
        }

        // Only closing the overlay is acted on; reopening it does not restart polling, which
        // happens through handlePolling.
        this.uiService?.tabletOverlayActiveChange?.subscribe(this) {
            if (!it) {
                this.videoListService?.pollingStop()
            }
        }

        vocabularyService?.dataLoaded()?.subscribe(this) {
            val wordTagHeader = videoListService?.videoList?.wordTagHeader ?: ""
            header?.text = divaEngine?.vocabularyService?.getTranslation(wordTagHeader)
            loadData()
        }

        divaEngine?.menuService?.indexSelectedChange?.subscribe(this) {
            handlePolling()
        }

        // Sets the polling state for the current selection right away instead of waiting for the
        // first change event.
        handlePolling()
    }

    private fun initAdapter() {
        val engine = divaEngine
        val uiService = uiService
        val view = this.view

        // Without an engine, UI service or view the method returns, listAdapter stays null, and
        // loadData's setItems calls do nothing.
        if (engine == null) return
        if (uiService == null) return
        if (view == null) return

        // The adapter and its selection subscription are created once; later loadData calls reuse
        // it.
        if (listAdapter == null) {
            this.listAdapter = MultistreamListAdapter(engine, view.context, true, hilightColor)

            val onItemSelected = this.listAdapter?.onItemSelected()

            if (onItemSelected != null) {
                // A tap records an analytics click with the behaviour value and the tag, or
                // "videolist" when the tag is empty. On tablets the overlay is closed first and
                // the switch runs 500 ms later on the main handler; on smartphones it switches at
                // once. Taps are ignored while videoList is null.
                onItemSelected.subscribeCompletion(this) {
                    it?.let {
                        val engineAbs = engine
                        val analyticService = engineAbs.analyticService
                        val videoList = videoListService?.videoList
                        if (videoList != null) {
                            analyticService.trackVideoListItemClick(videoList.behaviour.value, videoList.analyticsTag.takeIf { it.isNotEmpty() } ?: "videolist")
                            if (!isSmartphone) {
                                uiService.tabletOverlayActive = false
                                DivaHandlers.main.postDelayed(Runnable {
                                    engine.videoSwitch(VideoSwitchType.VideoList(it.id))
                                                 }, 500);
                            }
                            else {
                                engine.videoSwitch(VideoSwitchType.VideoList(it.id))
                            }
                        }
                    }
                }
            }
        }

        // Reassigned on every call, including after the adapter already exists.
        list?.adapter = listAdapter
    }

    private fun loadData() {
        initAdapter()
        val videoListModel = videoListService?.videoListModel
        // A null model and an empty list both lead to the placeholder.
        if (videoListModel == null || videoListModel.isEmpty()) {
            val wordTagNoVideo = videoListService?.videoList?.wordTagNoVideo ?: ""
            listAdapter?.setItems(kotlin.collections.emptyList())
            emptyList?.visibility = View.VISIBLE
            list?.visibility = View.GONE
            emptyList?.findViewById<View?>(R.id.most_important_bar)?.visibility = View.GONE
            emptyList?.findViewById<View>(R.id.most_important_separator_top)?.visibility = View.GONE
            emptyList?.findViewById<View>(R.id.most_important_separator_bottom)?.visibility = View.GONE
            emptyList?.findViewById<ImageView>(R.id.empty_image)?.visibility = View.VISIBLE
            emptyList?.findViewById<ImageView>(R.id.empty_image)?.setPadding(0, 0, 0, 0)
            emptyList?.findViewById<ImageView>(R.id.empty_image)?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.video_list_no_dat_dark, null))
            emptyList?.findViewById<View>(R.id.circle_inner)?.visibility = View.GONE
            emptyList?.findViewById<TextView>(R.id.time)?.visibility = View.GONE
            emptyList?.findViewById<View>(R.id.extra_content)?.visibility = View.GONE
            // Falls back to the "diva_novideoavailable" vocabulary key when no no-video tag is
            // configured.
            emptyList?.findViewById<FontTextView>(R.id.description)?.text = divaEngine?.vocabularyService?.getTranslation(if (wordTagNoVideo.isEmpty()) "diva_novideoavailable" else wordTagNoVideo)
            emptyList?.findViewById<FontTextView>(R.id.description)?.setCustomFont("Roboto-Italic.ttf")
            emptyList?.findViewById<FontTextView>(R.id.description)?.setTextColor(Color.parseColor(if (isSmartphone) "#4E575D" else "#FFFFFF"))
            // A failure while setting the circle drawable is only logged, so the rest of the
            // placeholder stays as configured.
            try {
                emptyList?.findViewById<View>(R.id.circle)?.background = ResourcesCompat.getDrawable(resources, if (isSmartphone) R.drawable.view_circle else R.drawable.view_circle_white, null)
            }catch (ex: Exception){
                Logger.debug("")
            }
        } else {
            emptyList?.visibility = View.GONE
            list?.visibility = View.VISIBLE

            // The non-null assertion relies on the null check above in this same call.
            this.listAdapter?.setItems(videoListService!!.videoListModel
                    .map { MultistreamListAdapter.AdapterItem(mrssModel = it) })
            // Reapplies the highlight for the current video, because replacing the items would
            // otherwise leave it unmarked.
            uiService?.currentVideoId?.let { selectItem(it) }
        }
    }

    private fun selectItem(id: String) {
        listAdapter?.setSelectedItem(id)
    }

    /**
     * Required by Displayable; it has no effect in this fragment.
     */
    override fun display(disp: Boolean) {

    }
}
