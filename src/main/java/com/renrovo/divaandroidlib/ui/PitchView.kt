/*
 * Shows a pitch background image with camera markers on it, driven by PitchService. initialize
 * stores the engine's services and subscribes to visibility and current-camera changes. A
 * visible=true event shows the panel and calls refreshUI, which downloads the background, fits it
 * to this view with scalePitchImage, then adds a CameraView for each camera using the computed
 * size and scale. Camera switches while shown refresh the old and new CameraView; while hidden
 * only selectedCameraId is kept. dispose disposes and removes the camera views and drops the
 * service references.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.PitchViewCameraModel
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.utils.Misc

class PitchView : UIView {

  private var closebutton : View? = null
  private var background : ImageView? = null
  private var camerasContainer : ConstraintLayout? = null
  private var pitchViewContainer : ConstraintLayout? = null

  //services
  private var pitchService: PitchService? = null
  private var stringResolverService: StringResolverService? = null
  private var uiService: UIService? = null
  private var settingsService: SettingsService? = null

  //var
  private var growthFactor: Float = 0f
  private var campettoWidth: Int = 0; private var campettoHeight: Int = 0
  /**
   * Decides whether the next hide animates: the close button sets it true, and each hide event
   * resets it to false afterwards.
   */
  private var animate: Boolean = true
  /**
   * Last id from camIdCurrentChange; it is the old camera refreshed when the next change arrives
   * while visible.
   */
  var selectedCameraId: String? = null

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

  private fun cleanAllCameras() {
    camerasContainer?.run {
      if (this.childCount > 0) removeAllViews()
    }
  }

  private fun disposeCameras() {
    camerasContainer?.run {
      // The range includes childCount, where getChildAt returns null, so the break ends the loop.
      for (i in 0..childCount) {
        val childAt = this.getChildAt(i) ?: break
        if (childAt is CameraView) {
          childAt.dispose()
        }
      }
    }
  }

  private fun drawCameras(cameras: List<PitchViewCameraModel>?) {
    // Nothing is drawn without loaded pitch data or with a null or empty camera list.
    if (pitchService == null || pitchService!!.data == null || cameras == null || cameras.count() <= 0) return

    for (cam in cameras) {
      drawImage(cam)
    }
  }

  private fun drawImage(cam: PitchViewCameraModel) {
    engine?.let { engine ->
      camerasContainer?.let {
        // The view is added to the container before initializeUI, which receives that container.
        val cameraView = CameraView(engine.pitchService, engine.stringResolverService, engine.multicamService, context)
        it.addView(cameraView)
        cameraView.initializeUI(it, cam, growthFactor, campettoWidth, campettoHeight)
        cameraView.prepare()
      }
    }
  }

  private fun hidePanel(animated: Boolean) {
    updateVisibility(false, animated)
  }

  private fun scalePitchImage(imageView: ImageView?, bitmap: Bitmap) {
    // Padding is 40dp on tablets and 20dp otherwise, converted to pixels.
    val heighPaddingDip = if (Misc.deviceType(context) == "Tablet") 40 else 20
    val heightPaddingPixel = Commons.Math.dpToPx(context, heighPaddingDip)

    val height = height
    val width = width
    val aspect = bitmap.width.toFloat() / bitmap.height

    // Fit by height first: a 1200x600 bitmap in a view 1000px tall with 40px padding gives
    // 1920x960 and a growthFactor of 960/600 = 1.6.
    campettoWidth = aspect.times(height.minus(heightPaddingPixel)).toInt()
    campettoHeight = height.minus(heightPaddingPixel)

    growthFactor = campettoHeight.toFloat() / bitmap.height
    // Too wide, so fit by width instead: with width 1500 the image becomes 1460x730 and
    // growthFactor 1460/1200 ≈ 1.217.
    if (campettoWidth > width) {
      val aspect = bitmap.height.toFloat()/bitmap.width
      campettoHeight = aspect.times(width.minus(heightPaddingPixel)).toInt()
      campettoWidth = width.minus(heightPaddingPixel)

      growthFactor = campettoWidth.toFloat() / bitmap.width
    }

      imageView?.layoutParams?.width=campettoWidth

      imageView?.layoutParams?.height=campettoHeight
  }



  /**
   * Refreshes the view of the previous camera and the view of the new one.
   */
  private fun updateCameras(oldCam: String?, newCam: String?) {
    updateImage(oldCam)
    updateImage(newCam)
  }

  private fun updateCamerasVisibility(visible: Boolean) {
    camerasContainer?.run {
      for (i in 0..childCount) {
        val childAt = this.getChildAt(i) ?: break

        if (visible)
          childAt.visibility = View.VISIBLE
        else
          childAt.visibility = View.GONE
      }
    }
  }

  private fun updateImage(cam: String?) {
    cam ?: return
    camerasContainer ?: return
    // The CameraView is found by a tag equal to the camera id; a missing view is skipped.
    val view = findViewWithTag<CameraView>(cam) ?: return
    view.update(cam)
  }

  private fun updateVisibility(visible: Boolean, animated: Boolean) {
    updateCamerasVisibility(visible)

    // Showing starts transparent and a third of the screen height lower (200px if metrics are
    // unavailable), then slides up and fades to 0.88 in 200 ms; hiding does the reverse.
    if (animated) {
      val constantAlpha = 0.88f
      alpha = if (visible) 0f else constantAlpha
      if (visible) visibility = View.VISIBLE
      val viewHeight = this.context?.resources?.displayMetrics?.heightPixels?.div(3) ?: 200
      if (visible) translationY = viewHeight.toFloat()
      this.animate()
              .translationY(if (visible) 0f else viewHeight.toFloat())
              .alpha(if (visible) constantAlpha else 0f)
              .setDuration(200)
              .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                  // After a hide the view is set GONE and alpha restored, so the next show starts
                  // from the expected opacity.
                  if (!visible) {
                    visibility = View.GONE
                    alpha = constantAlpha
                  }
                }
              })
    } else {
      alpha = 0.88f
      visibility = when (visible) {
        true -> View.VISIBLE
        else -> View.GONE
      }
    }
  }

  /**
   * Cameras are disposed before removeAllViews, since they cannot be reached afterwards.
   */
  override fun dispose() {
    super.dispose()

    disposeCameras()
    cleanAllCameras()

    pitchService = null
    stringResolverService = null
    uiService = null
    settingsService = null
  }

  override fun inflateLayout(context: Context) {
    LayoutInflater.from(context).inflate(R.layout.pitch_view, this)
    pitchViewContainer = findViewById(R.id.pitch_view_container)
    closebutton = findViewById(R.id.pitch_close_button)
    background = findViewById(R.id.pitch_view_background)
    camerasContainer = findViewById(R.id.pitchview_cameras_container)
  }

  override fun initialize(divaEngine: DivaEngine) {
    pitchService = divaEngine.pitchService
    stringResolverService = divaEngine.stringResolverService
    uiService  = divaEngine.uiService
    settingsService = divaEngine.settingsService

    // Only sets flags on PitchService; the panel hides when visibleChange then emits false.
    closebutton?.setOnClickListener{ 
		animate = true
		pitchService?.visible = false
		pitchService?.close = true
    }

    // Null values are ignored; true shows and rebuilds the panel, false hides it, animated only if
    // the close button set animate.
    disposables = disposables.plus(divaEngine.pitchService.visibleChange.subscribe(this) { isVisible ->
      isVisible ?: return@subscribe
      when (isVisible) {
        true -> {
          showPanel()
          refreshUI()
        }
        else -> {
          hidePanel(animate)
          animate = false
        }
      }
    })

    // While hidden only the id is stored, since refreshUI rebuilds all cameras on the next show.
    disposables = disposables.plus(divaEngine.pitchService.camIdCurrentChange.subscribe { newCam ->
      if (visibility != View.VISIBLE) {
        selectedCameraId = newCam
      } else {
        updateCameras(selectedCameraId, newCam)
        selectedCameraId = newCam
      }
    })
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent) = pitchService?.visible ?: false

  fun refreshUI() {
    // Old cameras are removed first; cameras are drawn only after scaling because they need
    // growthFactor. Missing data, an empty background name or a failed download set visible to
    // false instead.
    val engine = engine ?: return

    cleanAllCameras()

    if(pitchService != null) {
      if (pitchService?.data != null &&
              (!pitchService?.data?.backgroundImage.isNullOrEmpty())) {
        engine.pitchService.downloader.getImage(engine.stringResolverService.resolve(pitchService?.data?.backgroundImage)) { bitmap ->
          if (bitmap == null) {
            pitchService?.visible = false
          } else {
            scalePitchImage(background, bitmap)

            background?.setImageBitmap(bitmap)
            drawCameras(pitchService?.data?.cameras)
          }
        }
        return
      }
    }
    pitchService?.visible = false
  }

  fun showPanel() {
    updateVisibility(true, true)
    // Gives the container a semi-transparent black background behind the pitch.
    pitchViewContainer?.setBackgroundColor(Misc.getColorWithAlpha(Color.BLACK, 0.8F))
  }

  enum class PositionFrom { TOP, RIGHT, BOTTOM, LEFT }
}
