/*
 * Shows recommended videos as a four-column grid in landscape: the first cell replays the current
 * video and every later cell switches to another one. initialize keeps the engine's services and
 * subscribes to configuration, video-list and visibility events. Those events either rebuild the
 * grid through drawView or just rebind it through notifyDataChanged. recyclerView stays null until
 * inflateLayout runs, and until then the null-safe calls in drawView attach nothing.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.utils.DivaHandlers

class RecommendationLandscapeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

	private var recommendationService: RecommendationService? = null
	private var activityService: ActivityService? = null
	var analyticsService: AnalyticService? = null
	var recyclerView: RecyclerView? = null
	var adapter: RecyclerAdapter? = null

	/**
	 * Binds each cell's thumbnail, title, height and click action, using divaEngine for
	 * translations and playback commands.
	 */
	inner class RecyclerAdapter(internal var items: List<MRSSModel>, var divaEngine: DivaEngine, private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

		override fun getItemCount(): Int = items.size

		/**
		 * The id is the position, so it follows the index rather than the model.
		 */
		override fun getItemId(position: Int): Long = position.toLong()

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val model: MRSSModel = items[position]
			// A null or empty thumbnail clears the bitmap, so a recycled cell does not keep the
			// previous cell's image.
			if (!model.videoThumbnail.isNullOrEmpty()) {
				holder.cellView.findViewById<CachedImageView>(R.id.recommendation_cell_thumbnail_image_view)
						.load(model.videoThumbnail)
			} else {
				holder.cellView.findViewById<CachedImageView>(R.id.recommendation_cell_thumbnail_image_view).setImageBitmap(null)
			}
			holder.cellView.findViewById<FontTextView>(R.id.recommendation_cell_title_text_view).apply {
				text = model.title
			}
			thumbnailSizeSet(holder.cellView)
			watchAgainOrNextVisibility(model, holder.cellView, position)
			// On TV only, the focused cell gets the focusable background and an unfocused cell
			// turns transparent.
			if (Commons.Android.isTv(context)) {
				holder.cellView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
					if (hasFocus) {
						view.background = resources.getDrawable(R.drawable.button_focusable)
						view.requestFocus()
					} else {
						view.background = resources.getDrawable(R.color.transparent)
						view.clearFocus()
					}
				}
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.diva_recommendation_cell, null)
			return ViewHolder(view)
		}

		private fun thumbnailSizeSet(view: View) {
			if (activityService?.playerWrapper?.playerView != null) {
				val widthPixels = activityService?.playerWrapper?.playerView?.width
				if (widthPixels != null) {
					// This is the height of a 16:9 thumbnail a quarter of the player wide, minus
					// 4, using integer division. For a width of 1920: 1920/4=480, 480/16=30,
					// 30*9=270, and 270-4=266. If the player view or its width is missing, the
					// layout height is left as it was.
					val thumbnailWidthPixels = (widthPixels / 4 / 16) * 9 - 4
					view.findViewById<ConstraintLayout>(R.id.recommendation_cell_thumbnail_container).layoutParams.height = thumbnailWidthPixels
				}
			}
		}

		private fun watchAgainOrNextVisibility(model: MRSSModel, view: View, position: Int) {
			// Position 0 is always the watchAgain item, because drawView adds it first.
			if (position == 0){ //watch again
				view.findViewById<ImageView>(R.id.recommendation_cell_play_video_image_view).visibility = View.GONE
				view.findViewById<LinearLayout>(R.id.recommendation_cell_watch_again_container).visibility = View.VISIBLE
				// The label comes from the vocabulary service, looked up by its key.
				view.findViewById<TextView>(R.id.recommendation_cell_watch_again_text_view).text = divaEngine.vocabularyService.getTranslation("diva_recommendation_watch_again")
				view.setOnClickListener {
					analyticsService?.trackRecommendationReplayClick()
					divaEngine.watchAgainRecommendation()
				}
			} else { // next or other videos
				view.findViewById<ImageView>(R.id.recommendation_cell_play_video_image_view).visibility = View.VISIBLE
				view.findViewById<LinearLayout>(R.id.recommendation_cell_watch_again_container).visibility = View.GONE
				view.setOnClickListener {
					analyticsService?.trackRecommendationOtherClick()
					// The click switches playback to this cell's model id.
					divaEngine.videoSwitchRecommendation(model.id)
				}
			}
		}
	}

	class ViewHolder(cellView: View) : RecyclerView.ViewHolder(cellView) {
		var cellView: View = cellView
	}

	private fun drawView(engine: DivaEngine) {

		// Builds the list as the watchAgain item followed by the video list, if one is present.
		// With a null list the grid shows only the replay cell.
		val mList: MutableList<MRSSModel> = mutableListOf()
		mList.add(engine.recommendationService.watchAgain)
		engine.recommendationService.videoListModel?.let {
			mList.addAll(it)
		}

		// This step is posted to the main handler because it touches views. Each run replaces the
		// adapter and layout manager and adds a subscription to the overlay animation event.
		DivaHandlers.Companion.main.post {
			adapter = RecyclerAdapter(mList, engine, context)
			recyclerView?.layoutManager = GridLayoutManager(context, 4)
			recyclerView?.adapter = adapter

			// When the tablet overlay animation ends, the cells are rebound, so thumbnailSizeSet
			// reads the player width again.
			disposables += engine.uiService.tabletOverlayAnimationEnd.subscribe(this) {
				notifyDataChanged()
			}
		}
	}

	override fun inflateLayout(context: Context) {
		LayoutInflater.from(context).inflate(R.layout.diva_recommendation_landscape_view, this)
		recyclerView = findViewById(R.id.recommendation_landscape_grid_view)
	}

	override fun initialize(divaEngine: DivaEngine) {
		recommendationService = divaEngine.recommendationService
		activityService = divaEngine.activityService
		analyticsService = divaEngine.analyticService

		// Rotating to landscape rebuilds the grid, but only once a video list exists.
		disposables += divaEngine.activityService.onConfigurationChanged.subscribe(this) { configuration ->
			if (configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (divaEngine.recommendationService.videoListModel != null) {
					drawView(divaEngine)
				}
			}
		}

		// A new non-null list rebuilds the grid only while this view is visible.
		disposables += divaEngine.recommendationService.videoListModelChange.subscribe(this) {videoListModel ->
			if (videoListModel != null && visibility == View.VISIBLE) {
				drawView(divaEngine)
			}
		}

		// Becoming visible only rebinds the existing adapter and does not rebuild the list.
		disposables += divaEngine.recommendationService.visibilityChange.subscribe(this) { becomeVisible ->
			if (becomeVisible) {
				notifyDataChanged()
			}
		}
	}

	/**
	 * Drops the service references before the base class disposes.
	 */
	override fun dispose() {
		recommendationService = null
		activityService = null
		super.dispose()
	}

	fun notifyDataChanged() {
		adapter?.notifyDataSetChanged()
	}
}
