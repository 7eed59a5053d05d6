/*
 * Shows the multistream video list in a fragment and switches playback when a row is picked.
 * newInstance injects the engine, services, highlight color and list settings before the fragment
 * is attached. onCreateView builds the header, onViewCreated fills the list and subscribes to
 * video-list and current-video changes, and onDestroy unsubscribes and drops every reference.
 * loadData rebuilds the adapter rows from MultistreamService and then reselects UIService's
 * current video id. display(true) only starts polling, and display(false) does nothing.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.ui.DivaFragment

class AdditionalInfoMultistreamFragment : Fragment(), Displayable {

    private var divaEngine: DivaEngine? = null
    private var highlightColor = 0

    private var multistreamService : MultistreamService? = null
    private var listAdapter: MultistreamListAdapter? = null
    private var videoList : SettingsVideoListModel.ItemModel? = null
    var list : ListView? = null
    private var header : TextView? = null

    private var separator : View? = null

    private var uiService : UIService? = null

    /**
     * Creates the adapter once per fragment instance and attaches it to the list; it returns early
     * without a view because it reads the view's context. Picking a row records an analytics click
     * and asks the engine for a multistream switch, but only when newInstance was given a
     * videoList.
     */
    private fun initAdapter() {
        if (view == null) return

        divaEngine?.let { engine ->
            if (listAdapter == null) {
                val context = requireView().context
                listAdapter = MultistreamListAdapter(
                    engine,
                    context,
                    false,
                    highlightColor
                ).also { newAdapter ->
                    newAdapter.onItemSelected()?.subscribeCompletion(this) { model ->
                        model?.let { item ->
                            videoList?.let { currentVideoList ->
                                engine.analyticService.trackVideoListItemClick(
                                    currentVideoList.behaviour.value,
                                    currentVideoList.analyticsTag.takeIf { it.isNotEmpty() } ?: "videolist"
                                )
                                engine.videoSwitch(VideoSwitchType.Multistream(item.id))
                            }
                        }
                    }
                }
            }
            // Runs on every call, so after onResume the list is bound again to the same adapter.
            list?.adapter = listAdapter
        }
    }

    private fun loadData() {

        initAdapter()

        // A null service or a null model gives an empty list, which clears the adapter's rows.
        val adapterItems = multistreamService?.videoListModel?.map {
            MultistreamListAdapter.AdapterItem(mrssModel = it)
        } ?: listOf()

        listAdapter?.setItems(adapterItems)

        // Selection runs after setItems, so the id is matched against the new rows.
        uiService?.currentVideoId?.let{ currentVideoId->
            selectItem(currentVideoId)
        }
    }

    private fun selectItem(id: String) {
        listAdapter?.setSelectedItem(id)
    }

    override fun display(value: Boolean) {
        if (value) {
            multistreamService?.startPolling()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.multistream_list_fragment, container, false)!!

        list = rootView.findViewById(R.id.multistream_list)
        header = rootView.findViewById(R.id.header)

        // Local copy reads the mutable property once for the header lookup below.
        val videoList = videoList

        val wordHeader = videoList?.run {
            wordTagHeader
        } ?: ""

        header?.text = divaEngine?.vocabularyService?.getTranslation(wordHeader)
        // A null videoList gives an empty tag, so the header is hidden as well.
        header?.visibility = if (wordHeader == "") View.GONE else View.VISIBLE

        header?.let {
            val context = rootView.context
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw.
            val textColor = if (Commons.Android.isSmartPhone(context as Activity))
                Color.BLACK
            else
                Color.WHITE

            it.setTextColor(textColor)
        }
        separator = rootView.findViewById(R.id.separator)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        // Every subscription registered with this fragment as owner is removed while the service
        // references still exist, before they are nulled below.
        multistreamService?.videoListModelChange?.unsubscribe(this)
        listAdapter?.onItemSelected()?.unsubscribe(this)
        uiService?.currentVideoIdChange?.unsubscribe(this)

        list?.adapter = null
        listAdapter = null
        uiService = null
        multistreamService = null
        divaEngine = null
    }

    override fun onResume() {
        super.onResume()
        initAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // skip setup when the parent DivaFragment is no longer legit
        if (parentFragment is DivaFragment && !(parentFragment as DivaFragment).legit) return

        super.onViewCreated(view, savedInstanceState)

        if (!Commons.Android.isSmartPhone(view.context as? Activity)) {
            // Non-phones get a faint separator: 255 * 0.1 = 25.5, truncated to an alpha of 25.
            separator?.background?.alpha = (255*0.1f).toInt()
        } else {
            separator?.background?.alpha = 255
        }

        loadData()

        // A change to the video list rebuilds every row, while a change to the current video id
        // below only moves the selection.
        multistreamService?.videoListModelChange?.subscribeCompletion(this) {
            loadData()
        }

        uiService?.currentVideoIdChange?.subscribe(this) { currentVideoId ->
            selectItem(currentVideoId)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine, videoList:SettingsVideoListModel.ItemModel?, highlightColor: Int): AdditionalInfoMultistreamFragment {
            val f = AdditionalInfoMultistreamFragment()
            f.divaEngine = engine
            f.multistreamService = engine.multistreamService
            f.uiService = engine.uiService
            f.highlightColor = highlightColor
            f.videoList = videoList
            return f
        }
    }
}
