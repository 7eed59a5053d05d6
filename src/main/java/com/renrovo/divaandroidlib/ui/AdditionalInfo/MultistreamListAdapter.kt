/*
 * Backs a list of MRSS entries for a multistream picker. Each row shows a title, a description, a
 * play or 360 badge and a thumbnail fetched over HTTP, and the selected entry is highlighted.
 * Callers supply rows through setItems and move the highlight with setSelectedItem, and both
 * refresh the list. A tap on a row only publishes its model through the event returned by
 * onItemSelected. Thumbnail loads are tracked per recycled row view, keyed by the view's hash
 * code, so a reused view cancels its stale download and ignores late results.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http

import java.util.HashMap

import okhttp3.Call

class MultistreamListAdapter(private val divaEngine: DivaEngine, private val context: Context, private val fromVideoListFragment: Boolean, private val hilightColor: Int): BaseAdapter() {

    private val items = mutableListOf<AdapterItem>()
    private val itemSelectedEvent = Event<MRSSModel?>()
    private val settingsService = divaEngine.settingsService
    private val resolverService = divaEngine.stringResolverService
    /**
     * The adapter must be built with an Activity context, because any other Context fails this
     * cast at construction.
     */
    private val isSmartphone = Commons.Android.isSmartPhone(context as Activity)


    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): MRSSModel? {
        return items[position].mrssModel
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Both maps are keyed by the row view's hashCode, so entries follow the recycled view rather
     * than the list position: requests holds the thumbnail call in flight and urls holds the URL
     * last bound to that view.
     */
    var requests = HashMap<Int, Call>()
    var urls = HashMap<Int, String?>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        @SuppressLint("ViewHolder")
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.multistream_list_cell, parent, false)!!

        val item = items[position]
        val selection = view.findViewById<View>(R.id.selection)
        val title = view.findViewById<TextView>(R.id.title)
        val description = view.findViewById<TextView>(R.id.description)
        val videoImage = view.findViewById<ImageView>(R.id.image)
        val videoImageUnder = view.findViewById<ImageView>(R.id.image_placeholder)
        selection.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        selection.setBackgroundColor(hilightColor)
        title.text = item.mrssModel?.title
        description.text = item.mrssModel?.description

        val white = Color.WHITE;
        val black = Color.BLACK;
        title.setTextColor(if (isSmartphone) black else white)
        description.setTextColor(if (isSmartphone) black else white)

        videoImageUnder.setImageResource(if (item.mrssModel?.is360 == true) R.drawable.video360 else R.drawable.commentary_play)

        val hash = view.hashCode()
        val url = item.mrssModel?.videoThumbnail
        // For example, a view recycled from one row to another with a different thumbnail is reset
        // to a placeholder and starts a new download, while rebinding with the same URL skips both
        // steps.
        val urlChanged = urls[hash] != url
        urls[hash] = url
        if (urlChanged) {
            // remove old image
            videoImage.setImageDrawable(null)
            videoImage.invalidate()
            if (isSmartphone) {
                videoImage.setImageResource(if (fromVideoListFragment) R.drawable.placeholder_video_list_empty else R.drawable.placeholdermobile)
            } else {
                videoImage.setImageResource(if (fromVideoListFragment) R.drawable.placeholder_video_list_empty_tablet else R.drawable.placeholdertablet)
            }

            // cancel old request...
            val req = requests[hash]
            req?.cancel()

            // TODO extract 'http' management to looks more like an MVVM
            var newReq: Call? = null
            newReq = Http.getBitmap(url) { _, _, bitmap ->
                DivaHandlers.main.post {
                    // The identity check drops a result from a request that was cancelled or
                    // replaced after this view was rebound, so a late bitmap never lands on a
                    // reused row.
                    if (requests[hash] === newReq) {
                        if(bitmap != null)
                            videoImage.setImageBitmap(bitmap)
                        requests.remove(hash)
                    }
                }
            }
            // If no call is returned there is nothing to cancel later, so the old entry is removed
            // instead of stored.
            if (newReq != null) requests[hash] = newReq else requests.remove(hash)
        }

        // A selected row gets a light fill on phones and a gradient on tablets; other rows are
        // fully transparent.
        if (item.isSelected) {
            if (isSmartphone) {
                view.setBackgroundColor(Color.parseColor("#F8F8F8"))
            } else {
                view.setBackgroundResource(R.drawable.multistream_gradient_drawable)
            }
        } else {
            view.setBackgroundColor(Color.parseColor("#00000000"))
        }
        // A click only publishes the model, and the highlight moves only when a caller responds
        // with setSelectedItem.
        view.setOnClickListener { itemSelectedEvent.trigger(item.mrssModel) }
        return view
    }

    fun onItemSelected(): Event<MRSSModel?> {
        return itemSelectedEvent
    }

    fun getItemPosition(id: String?): Int {
        // Ids match case-insensitively, and the result is -1 when no row matches; a null id
        // matches a row whose model or id is null.
        return items.indexOfFirst() { it.mrssModel?.id.equals(id, ignoreCase = true) }
    }

    fun setItems(items: List<AdapterItem>) {
        // AdapterItem is not a data class, so this compares item references, and a new list of
        // equal-looking items still triggers a refresh.
        if (this.items == items) { return }
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    val itemSelected: MRSSModel?
        get() = items.find { it.isSelected }?.mrssModel

    fun setSelectedItem(id: String?) {
        // Every row whose id matches case-insensitively becomes selected and all other rows are
        // cleared.
        items.forEach() { it.isSelected = id.equals(it.mrssModel?.id, ignoreCase = true) }
        notifyDataSetChanged()
    }

    /**
     * This is mutable row state: setSelectedItem rewrites isSelected, and getView and itemSelected
     * read it.
     */
    class AdapterItem(var isSelected: Boolean = false, var mrssModel: MRSSModel? = null)
}
