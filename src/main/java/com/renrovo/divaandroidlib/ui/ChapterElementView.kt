/*
 * Shows one chapter row with a title and either a formatted duration or an uppercased live label,
 * and sets its side padding to match device orientation. initialize takes the services from the
 * engine, applies padding for the current orientation and subscribes to configuration changes;
 * dispose ends that subscription. setItem needs the views that inflateLayout looks up, fills them
 * in, and then hands off to updateSelectedItem. updateSelectedItem colours and flags the row by
 * comparing it with the chapter the chapters service reports as current.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.DivaStrings
import okhttp3.Call

class ChapterElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    internal var call: Call? = null
    internal var activityService: ActivityService? = null
    internal lateinit var titleTextView: TextView
    internal lateinit var durationTextView: TextView
    internal lateinit var wrapper: LinearLayout
    var orientation : Int = Configuration.ORIENTATION_PORTRAIT
    /**
     * Both flags stay null until updateSelectedItem runs while a current chapter exists. After
     * that they hold the last bound chapter's state.
     */
    internal var isLive : Boolean? = null
    internal var isCurrentChapter : Boolean? = null

    internal var uiService: UIService? = null
    internal var chaptersService: ChaptersService? = null
    internal var vocabularyService: VocabularyService? = null


    override fun dispose() {
        // The subscription made in initialize is keyed by this view, so it is released here before
        // the service reference is cleared.
        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null
        super.dispose()
    }

    private fun updateOnOrientation() {
        // Any orientation other than portrait or landscape leaves the padding as it was.
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                setPadding(
                        Commons.Math.dpToPx(context, 15),
                        0,
                        Commons.Math.dpToPx(context, 15),
                        0)

            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                setPadding(
                        Commons.Math.dpToPx(context, 25),
                        0,
                        Commons.Math.dpToPx(context, 25),
                        0)
            }
        }
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.chapter_view, this, true)
        titleTextView = findViewById(R.id.chapter_title)
        durationTextView = findViewById(R.id.chapter_duration)
        wrapper = findViewById<LinearLayout>(R.id.chapter_wrapper)
    }

    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        chaptersService = divaEngine.chaptersService
        vocabularyService = divaEngine.vocabularyService
        // Falls back to portrait when there is no activity service or it has no current
        // configuration.
        orientation = activityService?.currentConfiguration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        updateOnOrientation()
        // Each configuration change stores the new orientation and reapplies the padding. The
        // subscription lasts until dispose.
        activityService?.onConfigurationChanged?.subscribe(this) { orientation = it.orientation; updateOnOrientation()}
    }

    fun setItem(chapter: ChapterModel) {
        wrapper.visibility = View.VISIBLE
        // Resets the title's left padding to 0 on every bind, keeping its top, right and bottom
        // values.
        titleTextView.setPadding(0,
                titleTextView.paddingTop,
        titleTextView.paddingRight,
        titleTextView.paddingBottom)

        // isEmpty also counts a null title as empty. In that case only the title is hidden, and
        // the duration text, its colours and the selection flags keep whatever an earlier bind
        // set.
        if (TextUtils.isEmpty(chapter.title)) {
            titleTextView.text = ""
            titleTextView.visibility = View.GONE
        } else {
            val titleText = chapter.title
            val (resource1, dimenSp1) = if (titleText?.length!! >= 3 ) {
                Pair(R.dimen.timeline_card_view_font_big,R.dimen.timeline_card_view_time_padding_top_big)
            } else {
                Pair(R.dimen.timeline_card_view_font_big,R.dimen.timeline_card_view_time_padding_top_big)
            }
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(resource1))

            // The top padding comes from the chosen dimension resource, converted from pixels to
            // an int.
            titleTextView.setPadding(titleTextView.totalPaddingLeft,
                    resources.getDimension(dimenSp1).toInt(), titleTextView.paddingRight,
                    titleTextView.paddingBottom)

            titleTextView.text = titleText
            titleTextView.visibility = View.VISIBLE

            // A live chapter shows the translated "diva_live" text in upper case. If the
            // vocabulary service is absent, the text becomes null.
            durationTextView.text = (if (chapter.isLive)  { vocabularyService?.getTranslation("diva_live")?.toUpperCase() } else { DivaStrings.toTime(chapter.duration) })
            durationTextView.visibility = View.VISIBLE

            updateSelectedItem(chapter)
        }
    }

    /**
     * Both texts are reset to white first, so a reused view does not keep a previous grey state.
     * With no current chapter they stay white and neither flag changes.
     */
    fun updateSelectedItem(chapter: ChapterModel) {
        durationTextView.setTextColor(ContextCompat.getColor(context,android.R.color.white))
        titleTextView.setTextColor(ContextCompat.getColor(context,android.R.color.white))

        val currChapter = chaptersService?.currentChapter
        if (currChapter != null) {

            // Chapters other than the current one are shown greyed out
            if (currChapter.id != chapter.id) {
                durationTextView.setTextColor(Color.parseColor("#878787"))
                titleTextView.setTextColor(Color.parseColor("#878787"))
                isCurrentChapter = false
            } else {
                isCurrentChapter = true
            }

            if (chapter.isLive) {
                durationTextView.setBackgroundResource(R.drawable.live_chapter)
                // A live badge stays white even on a non-current row, which overrides the grey set
                // above.
                durationTextView.setTextColor(ContextCompat.getColor(context,android.R.color.white))
            } else {
                // Zero removes any background, such as a live badge left from an earlier bind.
                durationTextView.setBackgroundResource(0)
            }

            isLive = chapter.isLive

        }

    }
}
