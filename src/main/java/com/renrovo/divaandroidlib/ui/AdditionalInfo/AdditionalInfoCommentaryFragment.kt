/*
 * Shows the play-by-play commentary from the engine's push service as a list, with the most
 * important items first and each group sorted by timecode. onViewCreated loads the list once and
 * then reloads it whenever either commentary list changes or the video capabilities change. The
 * adapter is built once, lazily, and forwards two selection events: one seeks the media player,
 * and the other opens multicam when no ad is running. onDestroy removes every subscription and
 * disposes the adapter.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.ui.DivaFragment

import java.util.ConcurrentModificationException

class AdditionalInfoCommentaryFragment : Fragment(), Displayable {
    var divaEngine: DivaEngine? = null
    private var commentaryTimeSpent: Int = 0
    var list: ListView? = null
    private var listAdapter: CommentaryListAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine): AdditionalInfoCommentaryFragment {
            // The engine is kept in a plain field, not in the fragment arguments.
            return AdditionalInfoCommentaryFragment().apply { this.divaEngine = engine }
        }
    }

    override fun display(visible: Boolean) {
    }

    private fun initAdapter() {
        // Returns quietly before onCreateView or without an engine, so calls from loadData and
        // onResume are harmless that early.
        val vw = this.view ?: return
        val engine = this.divaEngine ?: return
        // The adapter and its two subscriptions are created only once, so repeated calls don't add
        // duplicate handlers. The adapter is still re-attached to the current ListView below.
        if (this.listAdapter == null) {
            val vwCtx = vw.context
            this.listAdapter = CommentaryListAdapter(engine, vwCtx)
            listAdapter?.onItemSelected()?. let<Event<PlayByPlay>, Unit> { eventPbp ->
                eventPbp.subscribeCompletion(this) { item ->
                    divaEngine?.mediaPlayerService?.seekToDate(
                        item.timecode, (item.body as PlayByPlayBodyPbpCom).seekOffset
                    )
                }
            }

            listAdapter?.onMulticamSelected()?.let { eventPbp ->
                eventPbp.subscribeCompletion(this) { item ->
                    if (!(divaEngine?.advService?.isAdPhase ?: false) && !(divaEngine?.daiService?.adActive ?: false) &&     //only if no ad is active
                        !(divaEngine?.advService?.advIMAService?.adBreakReady ?: false)) {  //and no ad break is ready
                        val body = item.body as PlayByPlayBodyPbpCom
                        // The current multicam item is set before loading, but multicam mode is
                        // switched on only in load's completion callback.
                        divaEngine?.multicamService?.multicamPbpCurrent = body
                        divaEngine?.multicamService?.load(body) {
                            divaEngine?.multicamService?.multicamMode = true
                        }
                    }
                }
            }

        }
        this.list?.adapter = this.listAdapter
    }


    private fun loadData() {
        if (this.divaEngine == null) {
            return
        }

        initAdapter()

        val listImportance: ArrayList<PlayByPlay> = ArrayList()

        (divaEngine?.pushService?.commentaryMostImportantItems ?: emptyList()).also {
            listImportance.addAll(it)
        }

        // Sorted ascending, so the earliest timecode comes first.
        listImportance.sortBy { it.timecode }

        val list: ArrayList<PlayByPlay> = ArrayList()

        (this.divaEngine?.pushService?.commentaryItems ?: emptyList()).also {
            list.addAll(it)
        }

        list.sortBy { it.timecode }

        // When both lists are empty, the adapter shows a placeholder item instead of an empty
        // list.
        if (list.isEmpty() && listImportance.isEmpty()) {
            listAdapter?.setEmptyCommentaryItem()
        } else {
            //map commentary item in a list of CommentaryListAdapter.AdapterItem
            val listMappedCommentaryItem: List<CommentaryListAdapter.AdapterItem> = list.map {
                CommentaryListAdapter.AdapterItem(false, it)
            }
            //map most important item in a list of CommentaryListAdapter.AdapterItem
            val listMappedImportanceItem: MutableList<CommentaryListAdapter.AdapterItem> = listImportance.map {
                CommentaryListAdapter.AdapterItem(true, it)
            }.toMutableList()
            //most important items first, followed by the other commentary items
            listMappedImportanceItem.addAll(listMappedCommentaryItem)

            // A ConcurrentModificationException here is only logged, and the adapter keeps its
            // previous items.
            try {
                listAdapter?.setItems(listMappedImportanceItem)
            } catch (e: ConcurrentModificationException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val vwCommentary =
                inflater.inflate(R.layout.commentary_list_fragment, container, false)
        this.list = vwCommentary.findViewById(R.id.commentary_list)
        return vwCommentary
    }

    override fun onDestroy() {
        super.onDestroy()
        divaEngine?.pushService?.commentaryItemsChange?.unsubscribe(this)
        divaEngine?.pushService?.commentaryMostImportantItemsChange?.unsubscribe(this)
        divaEngine?.videoDataService?.videoDataChange?.unsubscribe(this)
        listAdapter?.onItemSelected()?.unsubscribe(this)
        listAdapter?.onMulticamSelected()?.unsubscribe(this)
        // The adapter is detached from the list before it is disposed and cleared.
        this.list?.adapter = null
        this.listAdapter?.dispose()
        this.listAdapter = null
    }

    override fun onResume() {
        super.onResume()
        // Makes sure the list has the adapter again after the fragment resumes.
        initAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (parentFragment as? DivaFragment)?.let { if (!it.legit) return }

        super.onViewCreated(view, savedInstanceState)

        loadData()

        divaEngine?.pushService?.commentaryItemsChange?.let {
            it.subscribeCompletion(this) {
                loadData()
            }
        }

        divaEngine?.pushService?.commentaryMostImportantItemsChange?.let {
            it.subscribeCompletion(this) {
                loadData()
            }
        }

        divaEngine?.videoDataService?.videoDataChange?.subscribe(this) {
            val (vdmPrev, vdmNew) = it
            // The event carries the previous and new video data. A null previous value with
            // non-null capabilities still counts as a change and reloads the list.
            if (vdmPrev?.capabilities != vdmNew.capabilities) {
                loadData()
            }
        }
    }
}
