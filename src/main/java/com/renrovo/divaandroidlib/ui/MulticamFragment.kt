/*
 * Hosts a MulticamView for a DivaEngineMulticam. It also switches that view between normal and VR
 * layouts as the engine's uiService reports VR changes. Create it with newInstance and call
 * initialize before the view is built, or onCreateView throws.
 */
package com.renrovo.divaandroidlib.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.DivaEngineMulticam
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.State

class MulticamFragment : DivaFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MulticamFragment = MulticamFragment().apply {
            // onCreateView and onViewCreated do nothing unless legit is true, and this is the
            // shown place that sets it.
            legit = true
        }
    }

    fun initialize(engine: DivaEngineMulticam) {
        this.engine = engine
    }

    /**
     * Intentionally empty, so configuration changes do not alter this fragment.
     */
    override fun update(configuration: Configuration) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!legit) {
            removeFrom()
            return null
        }

        // A null engine means initialize was skipped, and it raises a RuntimeException.
        return engine?.let { engine ->
            uiView = inflater.inflate(R.layout.fragment_multicam, container, false) as UIView
            (uiView as MulticamView).let {
                it.initializeComponents(engine)

                it.onBackPressedListener = { handleBack() }
                it.requestFocus()

                initialized = true

                // The close icon reports analytics and sets vrMode false, which reaches vrModeOFF
                // through the subscription below.
                it.findViewById<View>(R.id.vr_close_icon_multicam).setOnClickListener {
                    engine.analyticService.track360VrButtonCloseClick(true)
                    engine.analyticService.track360VrDisable(true)
                    engine.uiService.vrMode = false
                }

                engine.uiService.vrModeChanged.subscribe(this) {
                    if (it) {
                        vrModeON()
                    } else {
                        vrModeOFF()
                        // Leaving VR also clears vrCycle.
                        engine.uiService.vrCycle = false
                    }
                }

                it
            }
        } ?: throw RuntimeException("Multicam fragment not initialized")
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        if (!legit)
            return
        onViewCreated.trigger(createdView)
        onPlayerViewChanged.trigger((uiView as MulticamView).layerPlayer)
        engine?.let {
            // Restores VR if it was last on. This runs after the view and the subscription exist,
            // so setVRLayout has a layout to change.
            if (it.uiService.vrModelLast)
                it.uiService.vrMode = true
        }
    }

    override fun vrModeON() {
        activity?.let {
            engine?.let {e ->
                val multicamView = uiView as MulticamView
                // Entering VR resumes paused playback.
                if (e.mediaPlayerService.state == State.PAUSED)
                    e.mediaPlayerService.play()
                multicamView.setVRLayout(it, true)
            }
        }
    }

    override fun vrModeOFF() {
        activity?.let {
            engine?.let { _ ->
                (uiView as MulticamView).setVRLayout(it, false)
            }
        }
    }
}
