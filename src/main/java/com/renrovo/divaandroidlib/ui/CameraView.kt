/*
 * Draws one camera marker over a pitch inside a ConstraintLayout. initializeUI must run first to
 * set the container, pitch size, growth factor and camera model. prepare then downloads the camera
 * image for the camera's current state, sizes and positions the view, and for a selected camera
 * adds a light beam image beneath it. Clicking a camera that is not inactive matches its tag
 * against the multicam video data and asks the pitch service for that camera index. update swaps
 * the camera and prepares again, and dispose drops the services, after which most methods return
 * early.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

import com.renrovo.divaandroidlib.models.PitchViewCameraModel
import com.renrovo.divaandroidlib.models.PitchViewState
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.Views

import kotlin.properties.Delegates

class CameraView @JvmOverloads constructor(pitchServ: PitchService, stringResolverServ: StringResolverService, multicamServ: MulticamService, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ImageView(context, attrs, defStyle) {
    private var multicamService: MulticamService? = multicamServ
    private var pitchService: PitchService? = pitchServ
    private var stringResolverService: StringResolverService? = stringResolverServ

    private var pitchWidth = 0
    private var pitchHeight = 0
    internal var growthFactor = 0f
    internal var lightBeamView: ImageView? = null
    private var container: ConstraintLayout? = null

    /**
     * Rotation and tag follow the model only when a new non-null model arrives; the tag holds the
     * camera id that the click listener passes to cameraSelection.
     */
    private var cameraModel by Delegates.observable<PitchViewCameraModel?>(null) { _, oldValue, newValue ->
        if (newValue != oldValue && newValue != null) {
            rotation = newValue.rotationDeg
            tag = newValue.id
        }
    }

    var state : PitchViewState = PitchViewState.inactive
        set(value){
            field = value
        }
        get() {
            val camera = cameraModel ?: return PitchViewState.inactive
            return pitchService?.getCameraState(camera) ?: PitchViewState.inactive
        }

    init {
        define(this)
    }

    /**
     * No matching camId leaves everything unchanged; a match hides the pitch, and the index is
     * only requested when this camera is not already the selected one.
     */
    internal fun cameraSelection(s: String) {
        val multicamS = multicamService ?: return
        val index = multicamS.videoDatas.indexOfFirst { it.camId == s }
        if (index < 0) {
            return
        }
        pitchService?.visible = false
        if (state != PitchViewState.selected) {
            pitchService?.requestCamIndex =  index
        }

    }

    /**
     * Any earlier beam is removed first, so repeated calls never stack beams; elevation 0.9 keeps
     * the beam below the camera, which sits at 1 or 2.
     */
    private fun createLightBeam() {
        lightBeamView?.let { container?.removeView(it) }
        lightBeamView = ImageView(context)
        container?.addView(lightBeamView)
        define(lightBeamView!!)
        ViewCompat.setElevation(lightBeamView as View, 0.9f)
        lightBeamView?.rotation = cameraModel?.rotationDeg ?: 0f
        lightBeamView?.tag = "lightbeam"
        val imgUrl = getLightbeamImageUrl() ?: return
        downloadImage(imgUrl, lightBeamView!!)
    }

    private fun define(view: ImageView) {
        // A fresh id is needed for the ConstraintSet connections, and alpha 0 keeps the view
        // hidden until Views.Animation.show runs after its image loads.
        view.id = View.generateViewId()
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.isClickable = false
        view.background = ColorDrawable(Color.TRANSPARENT)
        view.alpha = 0f
        ViewCompat.setElevation(view, 1f)
    }

    private fun deleteCameraByTag() {
        lightBeamView?.let { Views.Animation.hide(it) }
    }

    /**
     * Returns silently if the container, resolver, resolved URL, pitch service or downloader is
     * missing, and a null bitmap is ignored.
     */
    private fun downloadImage(s: String, view: ImageView) {
        val c = container ?: return
        val stringRService = stringResolverService ?: return
        val resolve = stringRService.resolve(s) ?: return
        val pitchS = pitchService ?: return
        val downloader = pitchS.downloader ?: return
        downloader.getImage(resolve, { bitmap: Bitmap? ->
            if (bitmap != null) {
                // The size is the bitmap scaled by growthFactor, so a 40x60 bitmap with factor 1.5
                // gives 60x90.
                view.layoutParams.width = (bitmap.width * growthFactor).toInt()
                view.layoutParams.height = (bitmap.height * growthFactor).toInt()
                view.setImageBitmap(bitmap)
                setConstraint(c, view, bitmap)
                if (state == PitchViewState.selected) {
                    ViewCompat.setElevation(this, 2f)
                }
                if (state != PitchViewState.inactive) {
                    isClickable = true
                    setOnClickListener {
                        cameraSelection(it.tag.toString())
                    }
                }
                Views.Animation.show(this)
                // Only the beam's own download reaches this branch, so the beam appears once its
                // image has loaded.
                if (view !is CameraView && state == PitchViewState.selected) {
                    lightBeamView?.let { Views.Animation.show(it, 600) }
                }
            }
        })
    }

    private fun getCameraImageUrl(): String? {
        val camera = cameraModel ?: return null
        state = pitchService?.getCameraState(camera) ?: PitchViewState.inactive
        return pitchService?.data?.getCameraImage(camera, state)
    }

    private fun getLightbeamImageUrl(): String? {
        val camera = cameraModel ?: return null
        return pitchService?.data?.getLightBeamImage(camera)
    }

    // Offset of the pitch inside the parent, centred on the scaled bitmap, plus the camera's normalised position
    private fun getMargin(from: PitchView.PositionFrom, model: PitchViewCameraModel, bitmap: Bitmap?): Int {
        var margin = 0
        val scaledWidth = (bitmap?.width ?: 0) * growthFactor
        val scaledHeight = (bitmap?.height ?: 0) * growthFactor
        // Assumes this view's parent is a ConstraintLayout that has been laid out; before layout
        // the widths are 0.
        val parentWidth = (parent as ConstraintLayout).width
        val parentHeight = (parent as ConstraintLayout).height
        // With parent 1000, pitch 800 and scaled width 60, offsetX is (200/2) - 30 = 70, so
        // normalX 0.5 gives a left margin of 400 + 70 = 470.
        val offsetX = ((parentWidth - pitchWidth) / 2 - scaledWidth / 2).toInt()
        val offsetY = ((parentHeight - pitchHeight) / 2 - scaledHeight / 2).toInt()
        when (from) {
            PitchView.PositionFrom.TOP -> {
                margin = (pitchHeight * model.normalY).toInt() + offsetY
            }
            PitchView.PositionFrom.LEFT -> {
                margin = (pitchWidth * model.normalX).toInt() + offsetX
            }
            else -> {}
        }
        return margin
    }


    internal fun setConstraint(layout: ConstraintLayout, view: ImageView, bitmap: Bitmap?) {
        // The beam is placed with this camera's model too, so both views share the same anchor on
        // the pitch.
        val cameraModel = cameraModel ?: return

        val set = ConstraintSet()
        // Cloning keeps the constraints of the other children, which applyTo would otherwise
        // overwrite.
        set.clone(layout)
        // 3 = TOP, 1 = LEFT
        set.connect(view.id, 3, layout.id, 3, getMargin(PitchView.PositionFrom.TOP, cameraModel, bitmap))
        set.connect(view.id, 1, layout.id, 1, getMargin(PitchView.PositionFrom.LEFT, cameraModel, bitmap))
        set.applyTo(layout)
    }

    fun dispose() {
        stringResolverService = null
        pitchService = null
        multicamService = null
    }

    /**
     * The camera image is requested before the beam is created.
     */
    fun prepare() {
        val camUrl = getCameraImageUrl() ?: return
        downloadImage(camUrl, this)
        if (state == PitchViewState.selected) {
            createLightBeam()
        }
    }

    /**
     * Hiding the camera with GONE also hides its beam.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            Views.Animation.hide(this)
            lightBeamView?.let { Views.Animation.hide(it) }
        }
    }

    fun initializeUI(container: ConstraintLayout, camera: PitchViewCameraModel, growthFactor: Float, pitchWidth: Int, pitchHeight: Int) {
        this.pitchWidth = pitchWidth
        this.pitchHeight = pitchHeight
        this.growthFactor = growthFactor
        this.container = container
        cameraModel = camera
    }

    /**
     * An unknown id changes nothing; a camera that is not selected hides its beam, and prepare
     * builds a new beam when the camera is selected.
     */
    fun update(cameraId: String) {
        val camera = pitchService?.getCamera(cameraId) ?: return
        cameraModel = camera
        if (state != PitchViewState.selected) {
            deleteCameraByTag()
        }
        prepare()
    }
}
