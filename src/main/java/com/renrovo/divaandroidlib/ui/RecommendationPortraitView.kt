/*
 * Renders the portrait recommendation screen: an underlined "watch next" link to the next video, a
 * thumbnail background of the video to replay, and two replay controls. drawView rebuilds the link
 * and background from the recommendation service whenever its visibility or video list changes.
 * The watch-again label is set only when vocabulary data finishes loading. Click listeners are
 * attached in initialize and cleared in dispose.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.MRSSModel

class RecommendationPortraitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    var textWatchAgain: FontTextView? = null
    var textNextTitle: FontTextView? = null
    private var imageReload: ImageView? = null
    var imageBackground: CachedImageView? = null

    /**
     * The title is hidden first so it stays hidden when next() returns null or the title is empty.
     * Each redraw replaces the click listener, which captures the model drawn this time.
     */
    private fun drawView(divaEngine: DivaEngine) {
        textNextTitle?.visibility = View.GONE
        val model = divaEngine.recommendationService.next()
        if (model != null) {
            if (model.title.isNotEmpty()) {
                // For example, a translation of "Watch next" and a title of "Intro" give "Watch
                // next: Intro", underlined from index 0 to its full length.
                val content = SpannableString(divaEngine.vocabularyService.getTranslation("diva_recommendation_watch_next_video") + ": " + model.title)
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                textNextTitle?.text = content
                if (content.isNotEmpty()) {
                    textNextTitle?.visibility = View.VISIBLE
                    textNextTitle?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            divaEngine.analyticService.trackRecommendationNextClick()
                            divaEngine.videoSwitchRecommendation(model.id)
                        }
                    })
                }

            }
        }
        // When the thumbnail is null, no load happens and the previously loaded image stays
        // visible.
        val thumb = divaEngine.recommendationService.watchAgain.videoThumbnail
        if (thumb != null) {
            imageBackground?.load(thumb)
        }
    }

    /**
     * Clearing listeners drops the closures that hold divaEngine, after which taps on a disposed
     * view do nothing.
     */
    override fun dispose() {
        textNextTitle?.setOnClickListener(null)
        textWatchAgain?.setOnClickListener(null)
        imageReload?.setOnClickListener(null)
        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.diva_recommendation_portrait_view, this)
        textWatchAgain = findViewById(R.id.recommendation_portrait_text_watchagain)
        textNextTitle = findViewById(R.id.recommendation_portrait_text_next_title)
        imageReload = findViewById(R.id.recommendation_portrait_image_reload)
        imageBackground = findViewById(R.id.recommendation_portrait_background_image)
    }


    override fun initialize(divaEngine: DivaEngine) {

        // Both payloads are ignored; drawView re-reads next() and watchAgain from the service.
        disposables += divaEngine.recommendationService.visibilityChange.subscribe(this) { visibility -> drawView(divaEngine) }
        disposables += divaEngine.recommendationService.videoListModelChange.subscribe(this) { videoList: List<MRSSModel>? -> drawView(divaEngine) }
        // The label stays as laid out until the vocabulary reports its data loaded.
        disposables += divaEngine.vocabularyService.dataLoaded().subscribe(this) { textWatchAgain?.text = divaEngine.vocabularyService.getTranslation("diva_recommendation_watch_again") }

        // The text and the reload icon share identical behaviour: track a replay click, then ask
        // the engine to restart the watch-again video.
        textWatchAgain?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                divaEngine.analyticService.trackRecommendationReplayClick()
                divaEngine.watchAgainRecommendation()
            }
        })

        imageReload?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                divaEngine.analyticService.trackRecommendationReplayClick()
                divaEngine.watchAgainRecommendation()
            }
        })
    }
}
