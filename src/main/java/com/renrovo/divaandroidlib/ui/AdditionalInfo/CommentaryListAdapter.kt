/*
 * Feeds play-by-play commentary entries into list rows and reports row taps and multicam taps
 * through two events that callers subscribe to. The item list is replaced as a whole, either by
 * setItems or by setEmptyCommentaryItem, which puts in a single placeholder row; both cancel
 * pending image requests before telling the list to redraw. getView reuses cells and styles them
 * for smartphone or larger screens. It then shows either the placeholder row or a commentary row
 * with an optional multicam or 360 button, and starts a bitmap download that is tracked in the
 * shared requests map. That map is keyed by the row view's hash and, in the image callback, is
 * only touched on the main handler.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayItemType
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http

import java.io.IOException
import java.util.Date

import okhttp3.Call

class CommentaryListAdapter(private val divaEngine: DivaEngine, private val context: Context) : BaseAdapter(), Parcelable {

    /**
     * One row's data. mostImportant adds the highlight bar and, on non-smartphones, the gradient
     * background. An item whose pbp is null or whose body is not a PlayByPlayBodyPbpCom stops
     * getView before any content is bound.
     */
    class AdapterItem(var mostImportant :Boolean = false, var pbp: PlayByPlay? = null)

    /**
     * Backing list; a row's position is its index here, and getItemId simply returns that
     * position.
     */
    private val items = mutableListOf<AdapterItem>()

    /**
     * Fired with the tapped entry's PlayByPlay; callers reach these through onItemSelected and
     * onMulticamSelected, and dispose releases both.
     */
    private val itemSelectedEvent = Event<PlayByPlay>()
    private val itemMulticamEvent = Event<PlayByPlay>()
    /**
     * The cast requires the context passed in to be an Activity; any other Context throws
     * ClassCastException at construction.
     */
    private val isSmartphone = Commons.Android.isSmartPhone(context as Activity)
    private val mediaPlayerService: MediaPlayerService = divaEngine.mediaPlayerService
    private val settingsService: SettingsService = divaEngine.settingsService
    private val vocabularyService: VocabularyService = divaEngine.vocabularyService
    private val resolverService: StringResolverService = divaEngine.stringResolverService
    private val multicamService: MulticamService = divaEngine.multicamService
    /**
     * Read once at construction; while true, both multicam flags in getView stay 0, so no multicam
     * button is ever shown.
     */
    private var isHighlightMode: Boolean = divaEngine.configuration.highlightsMode != HighlightsMode.NONE



    /**
     * Maps a row view's hashCode to its in-flight image download, so each row view has at most one
     * entry; entries leave on cancel or when the answer is handled.
     */
    var requests : HashMap<Int, Call> = HashMap<Int, Call>()

    /**
     * Only a most-important row on a non-smartphone gets the gradient; every other row goes
     * transparent.
     */
    private fun setBackgroundNormal(view: View, mostImportant: Boolean) {
        when {
            !isSmartphone && mostImportant -> view.setBackgroundResource(R.drawable.commentary_gradient_drawable)
            else -> view.setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    /**
     * On non-smartphones the pressed look is the same gradient used for important rows, so any
     * tapped row briefly looks highlighted.
     */
    private fun setBackgroundPressed(view: View) {
        when{
            isSmartphone -> view.setBackgroundColor(Color.parseColor("#F8F8F8"))
            else -> view.setBackgroundResource(R.drawable.commentary_gradient_drawable)
        }
    }

    fun dispose() {
        itemSelectedEvent.dispose()
        itemMulticamEvent.dispose()
        items.clear()
    }

    fun onItemSelected() : Event<PlayByPlay>  {
        return itemSelectedEvent
    }

    fun onMulticamSelected() : Event<PlayByPlay>  {
        return itemMulticamEvent
    }

    /**
     * The placeholder's id is the fixed marker that getView checks to pick the empty layout; its
     * body text is a vocabulary key that is translated at bind time.
     */
    fun setEmptyCommentaryItem()     {
        // Once the entries are gone, a late image answer finds no matching call in the map and is
        // dropped.
        requests.forEach{ it.value.cancel() }
        requests.clear()
        items.clear()
        val pbp = PlayByPlay(
                "diva_commentary_empty_item",
                Date(),
                PlayByPlayItemType.COM,
                "",
                PlayByPlayBodyPbpCom("M", "diva_noplaybyplay", 0, "0", "M", "", 0, "", "", arrayListOf(), arrayListOf())
        )
        items.add(AdapterItem(pbp = pbp))

        notifyDataSetChanged()
    }

    /**
     * Matches ids case-insensitively and the first match wins. When nothing matches, firstOrNull
     * gives null, and indexOf(null) returns -1 because the list holds no nulls.
     */
    fun getItemPosition(s:String): Int {
        var adapterItem = items.firstOrNull {
             s.equals(it.pbp?.id, true)
        }
        return items.indexOf(adapterItem)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns null for an item without pbp; a position outside 0 until getCount throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): PlayByPlay? {
        return items[position].pbp
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val root = convertView ?: LayoutInflater.from(context).inflate(R.layout.commentary_list_cell, parent, false)
        val item = items[position]
        // The cell is tagged with the hash of the item it shows; skip rebinding the same item
        if (root.tag == item.hashCode()) return root
        Logger.debug("Cell reuse ${root.hashCode()}: $position ${root.tag?.hashCode()} => ${item.hashCode()}")
        // AdapterItem is not a data class, so its hashCode is identity-based. A new instance with
        // equal content therefore still triggers a full rebind.
        root.tag = item.hashCode()

        // Views typed as nullable are updated only through safe calls, so binding goes on even if
        // the layout lacks them.
        val separatorView : View? = root.findViewById(R.id.separator)
        val mostImportantBarView : View? = root.findViewById(R.id.most_important_bar)
        val mostImportantSepartorTop : View? = root.findViewById(R.id.most_important_separator_top)
        val mostImportantSepartorBottom : View? = root.findViewById(R.id.most_important_separator_bottom)
        val circleView : View? = root.findViewById(R.id.circle)
        val circleInnerView : View? = root.findViewById(R.id.circle_inner)
        val emptyCommentaryImageView : ImageView? = root.findViewById(R.id.empty_image)
        val timeView : FontTextView = root.findViewById(R.id.time)
        val descriptionView : FontTextView = root.findViewById(R.id.description)

        val extraContent: View = root.findViewById(R.id.extra_content)
        val extraImage: ImageView = root.findViewById(R.id.extra_image)

        val multicamBtn: View = root.findViewById(R.id.multicam)
        val multicamIcon: ImageView = root.findViewById(R.id.multicam_icon)
        val multicamText: TextView = root.findViewById(R.id.multicam_text)

        val pbpBody = item.pbp?.body
        // Items with no pbp or with another body type return here, after tagging, without the
        // styling, content and setBackgroundNormal below.
        if (pbpBody !is PlayByPlayBodyPbpCom) return root

        // Colours and drawables are reapplied on every bind, so a recycled cell always matches the
        // current device class.
        descriptionView.setTextColor(Color.parseColor(if (isSmartphone) "#4E575D" else "#FFFFFF"))
        timeView.setTextColor(if (isSmartphone) Color.BLACK else Color.WHITE)
        timeView.setIsSizeFitWidth(true)
        multicamBtn.background = (ResourcesCompat.getDrawable(root.resources, if (isSmartphone) R.drawable.button_transparent else R.drawable.button_light_grey, null))
        multicamText.setTextColor(Color.parseColor(if (isSmartphone) "#545459" else "#FFFFFF"))
        circleInnerView?.background = (ResourcesCompat.getDrawable(root.resources, if (isSmartphone) R.drawable.view_circle_filled else R.drawable.view_circle_filled_white, null))
        circleView?.background = (ResourcesCompat.getDrawable(root.resources, if (isSmartphone) R.drawable.view_circle else R.drawable.view_circle_white, null))

        // Placeholder row: hides importance decorations, time, dot and extra content, shows the
        // empty image, and sets the translated text in italics with no click handling.
        if ("diva_commentary_empty_item".equals(item.pbp?.id, true)){
            mostImportantBarView?.visibility = View.GONE
            mostImportantSepartorTop?.visibility = View.GONE
            mostImportantSepartorBottom?.visibility = View.GONE
            emptyCommentaryImageView?.visibility = View.VISIBLE

            circleInnerView?.visibility = View.GONE
            timeView.visibility = View.GONE
            extraContent.visibility = View.GONE

            descriptionView.text = vocabularyService.getTranslation(pbpBody.text)
            descriptionView.setCustomFont("Roboto-Italic.ttf")
            root.setOnClickListener(null)
        }
        else {
            // For an important row the plain separator gives way to the bar. The top separator
            // shows only at position 0, so stacked important rows draw a single line between them.
            if (item.mostImportant)
            {
                separatorView?.visibility = View.INVISIBLE
                mostImportantBarView?.visibility = View.VISIBLE
                mostImportantSepartorTop?.visibility = if (position == 0) View.VISIBLE else View.GONE
                mostImportantSepartorBottom?.visibility = View.VISIBLE
                // Without settingData the bar keeps whatever colour the reused cell last had.
                settingsService.settingData?.let { customPb ->
                    mostImportantBarView?.setBackgroundColor(
                            if (isSmartphone)
                                customPb.customColor.getColor("overlayHighlightFgLight", resolverService)
                            else
                                customPb.customColor.getColor("overlayHighlightFg", resolverService)
                    )}
            }
            else{
                separatorView?.visibility = View.VISIBLE
                mostImportantBarView?.visibility = View.GONE
                mostImportantSepartorTop?.visibility = View.GONE
                mostImportantSepartorBottom?.visibility = View.GONE
            }

            emptyCommentaryImageView?.visibility = View.GONE
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = pbpBody.text
            descriptionView.setCustomFont("Roboto-Regular.ttf")
            timeView.text = pbpBody.gameTime
            // Exactly one of time and inner dot is visible: an empty gameTime hides the time and
            // shows the dot, while a non-empty one does the reverse.
            timeView.visibility = if (TextUtils.isEmpty(pbpBody.gameTime)) View.GONE else View.VISIBLE
            circleInnerView?.visibility = if (TextUtils.isEmpty(pbpBody.gameTime)) View.VISIBLE else View.GONE


            // 1 or 0 flag. Without settings the platform priority list is empty, and
            // PlayByPlayPbpComUtils decides with that.
            val multicam = if(!isHighlightMode && multicamService.isEnabled) {
                                val customPb = settingsService.settingData
                                val videoPlatformsPriority = customPb?.video?.videoPlatformsPriority ?: emptyList()
                                if (PlayByPlayPbpComUtils.isMulticam(item.pbp, videoPlatformsPriority)) 1 else 0
                           } else 0

            val multicam360 = if(!isHighlightMode && multicamService.is360Enabled) {
                val customPb = settingsService.settingData
                val videoPlatformsPriority = customPb?.video?.videoPlatformsPriority ?: emptyList()
                if (PlayByPlayPbpComUtils.isMulticam360(item.pbp, videoPlatformsPriority)) 1 else 0
            } else 0

            // Reset first, because a recycled cell may still carry the previous row's button and
            // listener.
            multicamIcon.setImageDrawable(null)
            multicamBtn.isClickable = false
            multicamBtn.visibility = View.GONE
            multicamBtn.setOnClickListener(null)

            // 360 wins: when both flags are 1, only the 360 button is shown.
            when {
                multicam360 != 0 -> {
                    multicamText.text = vocabularyService.getTranslation("diva_360multicam")
                    multicamBtn.isClickable = true
                    multicamBtn.visibility = View.VISIBLE
                    multicamIcon.setImageDrawable(ResourcesCompat.getDrawable(root.resources, if (isSmartphone) R.drawable.commentary_multicam360_black else R.drawable.commentary_multicam360_white, null))
                    multicamBtn.setOnClickListener{
                        val advService = divaEngine.advService
                        val isAdPhase = advService.isAdPhase
                        val daiService = divaEngine.daiService
                        val isDaiAdActive = daiService.adActive
                        val isIMAAdActive = advService.advIMAService.adBreakReady

                        // Taps are ignored during an ad phase, an active DAI ad or a ready IMA ad
                        // break; the plain multicam button below checks only the first two.
                        if (isAdPhase || isDaiAdActive || isIMAAdActive) {
                            return@setOnClickListener
                        }
                        // Subscribers get the entry first, then analytics records the body type
                        // and the timecode's time value as text.
                        onMulticamSelected().trigger(item.pbp!!)
                        divaEngine.analyticService.trackCommentaryMulticam360Click(pbpBody.type, item.pbp!!.timecode.time.toString())
                    }
                }
                multicam != 0 -> {
                    multicamText.text = vocabularyService.getTranslation("diva_multicam")
                    multicamBtn.isClickable = true
                    multicamBtn.visibility = View.VISIBLE
                    multicamIcon.setImageDrawable(ResourcesCompat.getDrawable(root.resources, if (isSmartphone) R.drawable.commentary_multicam_black else R.drawable.commentary_multicam_white, null))
                    multicamBtn.setOnClickListener{
                        val advService = divaEngine.advService
                        val isAdPhase = advService.isAdPhase
                        val daiService = divaEngine.daiService
                        val isDaiAdActive = daiService.adActive

                        if (isAdPhase || isDaiAdActive) {
                            return@setOnClickListener
                        }
                        onMulticamSelected().trigger(item.pbp!!)
                        divaEngine.analyticService.trackCommentaryMulticamClick(pbpBody.type, item.pbp!!.timecode.time.toString())
                    }
                }
            }

            // Keying by the row view means that reusing this view cancels its own earlier download
            // before a new one starts.
            val viewId = root.hashCode()
            try {
                val call = requests.get(viewId)
                call?.cancel()
                requests.remove(viewId)
                // Extra content starts visible only when a multicam button shows; a loaded image
                // makes it visible too.
                extraContent.visibility = if (multicam == 0 && multicam360 == 0) View.GONE else View.VISIBLE
                extraImage.setImageDrawable(null)
                extraImage.invalidate()
                // The image URL comes from the settings param named after the body type plus
                // "_big"; a missing param or a null resolved value starts no download.
                settingsService.settingData?.let { customPb ->
                    customPb.settingsCustomPbPModel?.getParam("${pbpBody.type}_big")?.let { key ->
                        val bigImageUrl = key.resolvedValue ?: return@let
                        var callLoadImage: Call? = null
                        callLoadImage = Http.getBitmap(bigImageUrl) { error: IOException?, _: okhttp3.Response?, bitmap: Bitmap? ->
                            // The callback may run off the main thread, so the map and the views are
                            // only used on the main handler, where rows are bound.
                            DivaHandlers.main.post {
                                val call = requests.get(viewId)
                                // A row rebound meanwhile holds a newer request or none, which this
                                // answer leaves alone; a request still held was never cancelled, as
                                // every cancel removes its entry.
                                if (call !== callLoadImage) return@post
                                requests.remove(viewId)
                                // A bitmap must exceed 1 pixel in both width and height. For
                                // example, a 1x1 or 300x1 result is handled like a failure and
                                // clears the image.
                                if (error == null && bitmap != null && bitmap.width > 1 && bitmap.height > 1) {
                                    extraContent.visibility = View.VISIBLE
                                    extraImage.setImageBitmap(bitmap)
                                    extraImage.invalidate()
                                } else {
                                    extraImage.setImageDrawable(null)
                                    extraImage.invalidate()
                                }
                            }
                        }
                        // Stored after the call is created and before its answer is handled; a call
                        // that failed at once is null and its answer finds no entry.
                        callLoadImage?.let { requests.put(viewId, it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Shows the pressed look for 1000 ms, then restores the normal background according to
            // the item's importance, and meanwhile fires the selection event and analytics.
            root.setOnClickListener {
                setBackgroundPressed(root)
                root.postDelayed({ setBackgroundNormal(root, item.mostImportant) }, 1000)

                itemSelectedEvent.trigger(item.pbp!!)
                divaEngine.analyticService.trackCommentaryClick(pbpBody.type, item.pbp!!.timecode.time.toString())
            }
        }

        // Reached by both the placeholder and commentary rows, so every fully bound row ends with
        // its normal background.
        setBackgroundNormal(root, item.mostImportant)
        return root
    }

    /**
     * List equality compares elements with AdapterItem's identity equals, so passing the same
     * instances in the same order changes nothing and skips the redraw. Otherwise every pending
     * download is cancelled and the elements are copied, so later changes to the caller's list
     * have no effect here.
     */
    fun setItems(items: List<AdapterItem>) {
        if (this.items == items) return
        requests.forEach{ it.value.cancel() }
        requests.clear()
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    constructor(parcel: Parcel) : this(TODO("divaEngine"), TODO("context")) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentaryListAdapter> {
        override fun createFromParcel(parcel: Parcel): CommentaryListAdapter {
            return CommentaryListAdapter(parcel)
        }

        override fun newArray(size: Int): Array<CommentaryListAdapter?> {
            return arrayOfNulls(size)
        }
    }
}
