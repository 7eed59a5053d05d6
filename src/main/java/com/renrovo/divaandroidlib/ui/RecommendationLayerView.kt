/*
 * Builds the recommendation overlay that sits on the player and shows or hides itself as the
 * recommendation service reports visibility changes. Inside, it shows either the portrait or the
 * landscape list, chosen from the current screen orientation. initialize keeps the engine's
 * services in fields and subscribes to orientation, tablet-overlay and visibility events. Those
 * handlers act on the child views that inflateLayout looked up. The services reached through
 * recommendationService are dropped in dispose, after which hide and show no longer reach the
 * service.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

class RecommendationLayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    private var recommendationService: RecommendationService? = null
    private var headerView: HeaderTitleView? = null
    var portraitView: RecommendationPortraitView? = null
    var landscapeView: RecommendationLandscapeView? = null

    private var mediaPlayerService: MediaPlayerService? = null
    private var activityService: ActivityService?  = null
    var mHandlers: Handler? = null

    /**
     * A null configuration leaves both children as they are. The landscape list refresh is handed
     * to DivaHandlers.main.post rather than called inline, so it is not run while the visibility
     * switch is still being applied.
     */
    private fun evaluateOrientation(configuration: Configuration?) {
        if(configuration == null) return;
        val newOrientation = configuration.orientation
        // Any orientation other than landscape, such as portrait or undefined, takes the portrait
        // branch.
        if (newOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            landscapeView?.visibility = VISIBLE
            portraitView?.visibility = GONE
            DivaHandlers.main.post(object : Runnable {
                override fun run() {
                    landscapeView?.notifyDataChanged()
                }
            })
        } else {
            landscapeView?.visibility = GONE
            portraitView?.visibility = VISIBLE
        }
    }

    /**
     * The service is told it is hidden before the reference is cleared, so later hide or show
     * calls cannot reach it.
     */
    override fun dispose() {
        visibility = View.GONE
        recommendationService?.visibility = false
        recommendationService = null
        super.dispose()
    }

    fun hide() {
        // Returning early when already GONE keeps repeated close events from calling
        // setVisible(false) again.
        if (visibility == View.GONE) return
        // Hide view
        recommendationService?.setVisible(false)
        visibility = View.GONE
    }

    /**
     * Child lookups return null if the layout lacks an id, and every later use goes through
     * null-aware calls.
     */
    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.diva_recommendation_layer_view, this)
        headerView = findViewById(R.id.recommendation_header)
        portraitView = findViewById(R.id.recommendation_portrait_view)
        landscapeView = findViewById(R.id.recommendation_landscape_view)
    }

    override fun initialize(divaEngine: DivaEngine) {
        // Handler() with no looper argument binds to the looper of the thread calling initialize,
        // and it holds the delayed show posted below.
        mHandlers = Handler()
        recommendationService = divaEngine.recommendationService
        mediaPlayerService = divaEngine.mediaPlayerService
        activityService = divaEngine.activityService

        // The event payload is ignored; the orientation is re-read from currentConfiguration each
        // time.
        disposables += divaEngine.activityService.onConfigurationChanged.subscribe(this) { evaluateOrientation(divaEngine.activityService.currentConfiguration) }
        // While the tablet overlay is active, the header is hidden and the landscape list's top
        // margin shrinks from 50 dp to 20 dp to fill the freed space; otherwise both are restored.
        disposables += divaEngine.uiService.tabletOverlayAnimationEnd.subscribe(this) {
            // if tablet overlay is enabled
            if (divaEngine.uiService.tabletOverlayActive) {
                Views.Animation.hide(headerView)
                //Add top margin to related item list
                var layoutParams = landscapeView?.recyclerView?.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = Commons.Math.dpToPx2(context, 20)
                landscapeView?.recyclerView?.layoutParams = layoutParams
            } else {
                Views.Animation.show(headerView)
                //Restore top margin to related item list
                var layoutParams = landscapeView?.recyclerView?.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = Commons.Math.dpToPx2(context, 50)
                landscapeView?.recyclerView?.layoutParams = layoutParams
            }
        }
        // Events are ignored while the service reports itself disabled. An open is tracked at once
        // but shown 500 ms later. A close cancels anything pending, so an open followed by a close
        // within 200 ms never shows the layer.
        disposables += divaEngine.recommendationService.visibilityChange.subscribe(this) { visibility ->

            if(recommendationService != null && !recommendationService!!.isEnabled)
                return@subscribe;

            if (visibility) {
                divaEngine.analyticService.trackRecommendationOpen()
                mHandlers?.postDelayed({
                    show()
                }, 500)
            } else {
                // Passing null removes every pending callback on mHandlers, including a queued
                // show.
                mHandlers?.removeCallbacksAndMessages(null)
                divaEngine.analyticService.trackRecommendationClose()
                hide()
            }

        }
        // Sets the initial child visibility, since no configuration event may arrive before the
        // first display.
        evaluateOrientation(divaEngine.activityService.currentConfiguration)
    }

    /**
     * Marks the service visible, hides the player controls on the main handler, and loads the
     * video list only when none is cached yet. On TV it takes input focus so remote navigation
     * starts inside the layer.
     */
    fun show() {
        recommendationService?.setVisible(true)

        DivaHandlers.main.post(object : Runnable {
            override fun run() {
                activityService?.playerWrapper?.controlsLayer?.hideWithoutAnimation()
            }
        })
        visibility = View.VISIBLE
        if (recommendationService?.videoListModel == null) {
            recommendationService?.readRecommendationVideoList()
        }
        if (Commons.Android.isTv(context)) {
            requestFocus()
        }
    }

}
