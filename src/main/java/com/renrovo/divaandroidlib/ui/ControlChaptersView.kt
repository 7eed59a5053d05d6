/*
 * Shows a horizontal list of chapters as an overlay that opens and closes through the shared
 * UIService flag chaptersIsOpen rather than state of its own. inflateLayout must run first to find
 * the child views; initialize then wires the engine services, installs the adapter and subscribes
 * to chapter changes. Each chapter event calls updateData, which reloads the list, closes the
 * overlay if no chapters remain and rebinds every row. Tapping a row closes the overlay and
 * publishes the chosen chapter through uiService.chapterSelected.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

class ControlChaptersView : UIView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var uiService: UIService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    var chaptersWrapper: View? = null
    var titleText: TextView? = null
    private var gradient: View? = null
    var recycleView: RecyclerView? = null
    private var placeholderText: TextView? = null
    private var loader: ProgressBar? = null
    private var mAdapter: MyAdapter? = null
    private var chapterService: ChaptersService? = null
    private var chapters: List<ChapterModel>? = null
    private var gestureDetectorCompat: GestureDetectorCompat? = null
    private var vocabularyService: VocabularyService? = null
    private var analyticService: AnalyticService? = null
    private var divaEngine: DivaEngine? = null

    /**
     * The vocabulary subscription is removed by hand because, unlike the chapter subscriptions, it
     * is never added to disposables.
     */
    override fun dispose() {
        mediaPlayerService = null
        mAdapter = null
        chaptersWrapper?.setOnClickListener(null)
        chaptersWrapper = null
        chapterService = null
        gestureDetectorCompat = null
        divaEngine = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        analyticService = null
        uiService = null
        super.dispose()
    }

    public override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.control_chapters_view, this)

        chaptersWrapper = findViewById(R.id.chapters_wrapper)
        loader = findViewById(R.id.loader)
        titleText = findViewById(R.id.chapter_view_title)
        recycleView = findViewById(R.id.chapter_view_recycler)
        placeholderText = findViewById(R.id.empty_list_text)

        // The overlay starts hidden; only showLayer makes it visible.
        visibility = View.GONE

        val mLayoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        recycleView?.layoutManager = mLayoutManager
        // A single tap on the wrapper closes an open overlay; returning false leaves the event
        // unconsumed by the detector.
        gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetectorListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (uiService?.chaptersIsOpen == true) {
                    hideLayer()
                }
                return false
            }
        })

        // Every touch goes to the detector, but the wrapper consumes touches only while the
        // overlay is open, so closed it lets them pass through.
        chaptersWrapper?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetectorCompat?.onTouchEvent(event)
                return uiService?.chaptersIsOpen ?: false
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {

        this.divaEngine = divaEngine
        this.uiService = divaEngine.uiService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.chapterService = divaEngine.chaptersService
        this.vocabularyService = divaEngine.vocabularyService
        this.analyticService = divaEngine.analyticService

        updateTitle()
        // The title is translated again each time vocabulary data finishes loading.
        vocabularyService?.dataLoaded()?.subscribe(this) { updateTitle() }
        // The adapter is created only after the services are set, because onCreateViewHolder reads
        // divaEngine and chapterService.
        this.mAdapter = MyAdapter()
        this.recycleView?.adapter = this.mAdapter
        updateData()
        this.disposables += divaEngine.chaptersService.allChaptersChange.subscribe(this) { updateData() }
        this.disposables += divaEngine.chaptersService.currentChapterChange.subscribe(this) { updateData() }
    }

    /**
     * Copies the list reference from the service, so the adapter always reads the latest list, and
     * closes the overlay when hasChapters turns false while it is open.
     */
    private fun updateData() {
        this.chapters = this.divaEngine?.chaptersService?.chapters
        if (chapterService?.hasChapters == false && uiService?.chaptersIsOpen == true) {
            hideLayer()
        }
        this.mAdapter?.notifyDataSetChanged()
    }

    private fun updateTitle() {
        this.titleText?.text = this.vocabularyService?.getTranslation("diva_select_chapter")
    }

    /**
     * A second call while open does nothing. When the service or its list is null, currentIndex
     * stays 0 and the list scrolls to the start; otherwise it scrolls to the current chapter.
     */
    fun showLayer() {
        if (uiService?.chaptersIsOpen == true) {
            return
        }

        uiService?.chaptersIsOpen = true

        visibility = View.VISIBLE

        var currentIndex: Int? = 0
        chapterService?.let {
            it.chapters?.let { chapters ->
                currentIndex = chapters.indexOf(it.currentChapter)
            }
        }
        recycleView?.scrollToPosition(currentIndex ?: 0)

        analyticService?.trackChapterBrowserOpened()
    }

    /**
     * With no uiService the null check fails, so the view still hides. modalDismiss is set before
     * the open flag is cleared.
     */
    fun hideLayer() {
        if (uiService?.chaptersIsOpen == false) {
            return
        }

        uiService?.modalDismiss = true
        uiService?.chaptersIsOpen = false

        visibility = View.GONE

        analyticService?.trackChapterBrowserClosed()
    }

    /**
     * Reports the shared flag, not this view's visibility.
     */
    fun onScreen(): Boolean {
        return uiService?.chaptersIsOpen == true
    }

    class ViewHolder internal constructor(var chapterElementView: ChapterElementView) : RecyclerView.ViewHolder(chapterElementView)

    /**
     * Inner so it can read the outer chapters, divaEngine and uiService.
     */
    internal inner class MyAdapter() : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return chapters?.size ?: 0
        }

        /**
         * Each new holder subscribes to both chapter events with itself as owner, rebinding at its
         * current adapterPosition; the subscriptions are collected in the outer disposables.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val convertView = LayoutInflater.from(parent.context).inflate(R.layout.chapter_element, parent, false) as ChapterElementView
            divaEngine?.let { convertView.initializeComponents(it) }
            val holder = ViewHolder(convertView)
            // Rebind the row whenever the chapter list or the current chapter changes
            disposables += chapterService?.allChaptersChange?.subscribe(holder) { refresh(holder, holder.adapterPosition) }
            disposables += chapterService?.currentChapterChange?.subscribe(holder) { refresh(holder, holder.adapterPosition) }
            return holder
        }

        /**
         * position can be -1 for an unbound holder or past the end after the list shrinks; for a
         * list of 3, positions -1 and 3 both return without binding. The click listener is
         * replaced on every refresh, so it always captures the chapter now shown in the row.
         */
        fun refresh(holder: ViewHolder, position: Int) {
            chapters?.let { chapters ->
                if (position < 0 || chapters.size <= position) {
                    return
                }
                val chapterModel = chapters[position]
                holder.chapterElementView.setItem(chapterModel)
                holder.chapterElementView.wrapper.setOnClickListener {
                    // The overlay closes before the selection is published.
                    hideLayer()
                    uiService?.chapterSelected = chapterModel
                }
            }
        }

        /**
         * Binding and event-driven rebinding share one path.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            refresh(holder, position)
        }
    }
}
