/*
 * Draws one dot for each multicam pager page and lets a tap on a dot select that page.
 * inflateLayout must run before initialize and dispose, because both use the wrapper it looks up.
 * initialize rebuilds the dots from the uiService pager state, and dispose detaches the click
 * listeners the dots hold.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.UIService

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0): UIView(context, attrs, defStyleAttr) {

    private lateinit var indicatorsWrapper: LinearLayout

    private lateinit var uiService: UIService

    /**
     * Clears each dot's listener so the lambdas, which capture the services from initialize, are
     * released before the base dispose.
     */
    override fun dispose() {
        for (i in 0..indicatorsWrapper.childCount-1){
           indicatorsWrapper.getChildAt(i).setOnClickListener(null)
        }

        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.page_indicator_view, this)

        indicatorsWrapper = findViewById(R.id.indicators_wrapper)
    }

    override fun initialize(divaEngine: DivaEngine) {
        this.uiService = divaEngine.uiService
        val analyticService = divaEngine.analyticService

        val settingsService = divaEngine.settingsService
        divaEngine.videoDataService
        val multicamService = divaEngine.multicamService

        // Read once here, so every later tap uses this value, and analytics is skipped if there
        // was no current entry at initialize time.
        val pbp = divaEngine.multicamService.multicamPbpCurrent

        val selected = uiService.multicamPagerSelected
        // Upper bound of an inclusive range: a pager total of 3 gives dots 0, 1 and 2, and a total
        // of 0 gives no dots.
        val total = uiService.multicamPagerTotal - 1

        // Cleared first so that calling initialize again replaces the row instead of adding a
        // second one.
        indicatorsWrapper.removeAllViews()

        for (i in 0..total){

            val view = View(context)

            // mutate gives this dot its own drawable state, so tinting the selected dot does not
            // recolour the other dots loaded from the same resource.
            val layout = ContextCompat.getDrawable(context, R.drawable.page_indicator)?.mutate() as LayerDrawable

            indicatorsWrapper.addView(view, LinearLayout.LayoutParams(layout.intrinsicWidth, layout.intrinsicHeight))

            if (i == selected)
                Commons.Colors.setDrawableColor(layout.findDrawableByLayerId(R.id.shape), ContextCompat.getColor(context, android.R.color.white))

            view.background = layout

            view.setOnClickListener{
                val videoData = multicamService.videoDatas[i]
                pbp?.let {
                    analyticService.trackMulticamDotsNavigation(
                        it.type,
                        multicamService.is360Enabled
                                &&
                                PlayByPlayPbpComUtils.isMulticam360(it, (settingsService.settingData?.video?.videoPlatformsPriority ?: listOf())
                        ),
                        videoData.videoId ?: ""
                    )
                }

                // Runs whether or not analytics was sent, and this view does not redraw its dots
                // here.
                uiService.multicamPagerSelected = i
            }
        }
    }
}
