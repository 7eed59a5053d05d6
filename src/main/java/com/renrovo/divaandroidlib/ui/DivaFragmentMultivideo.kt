/*
 * Shows up to four players in a full-screen, landscape-locked grid. onCreateView enters full
 * screen, inflates the binding and feeds the configuration to a fragment-scoped view model. It
 * then places one DivaFragment per invocation into the four frames. The view model's state holds
 * the engines, selectedIndex (the unmuted player) and zoomedIndex (set by pinch). Subscriptions
 * gathered in subs are disposed in onDestroyView, which also exits full screen, restores
 * orientation and clears the engines. Build it through newInstance; without divaParams,
 * onCreateView returns a blank View.
 */
package com.renrovo.divaandroidlib.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.databinding.DivaFragmentMultivideoBinding
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.extensions.hitRect
import com.renrovo.divaandroidlib.models.DivaConfigurationMultivideo
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.OrientationLocker

class DivaFragmentMultivideo : Fragment() {
    val fullScreenMode = FullScreenMode()
    var divaParams: DivaConfigurationMultivideo? = null
    var vm: DivaFragmentQuadViewModel? = null

    /**
     * Appended to on each onCreateView, then disposed and reset in onDestroyView.
     */
    var subs: List<Disposable> = listOf()

    private fun initialize(divaParams: DivaConfigurationMultivideo) {
        // Keeps this instance, and so divaParams, across activity recreation.
        retainInstance = true
        this.divaParams = divaParams
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val emptyView = View(context)
        // Without an activity, a blank view is returned before full screen or the orientation lock
        // are applied.
        val owner = activity ?: return emptyView
        fullScreenMode.apply {
            activity = owner
            enter()
        }
        OrientationLocker.lock(owner, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

        val binding: DivaFragmentMultivideoBinding = DivaFragmentMultivideoBinding.inflate(inflater, container, false)
        val decorView = binding.root

        with (decorView) {
            systemUiVisibility = systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        vm = ViewModelProviders.of(this).get(DivaFragmentQuadViewModel::class.java)
        vm?.also { model ->
            divaParams?.also { params ->
                model.receiveDivaParams(params)
                subs += model.stateChange.subscribe(handler = binding::setState)
                binding.handlers = model

                decorView.findViewById<BackAwareConstraintLayout>(R.id.back_aware_constraint_layout).also {
                    // Back is always consumed. The first invocation's listener, if any, gets
                    // onExit posted 1 ms later on the main handler.
                    it.onBackPressedListener = {
                        model.state.invocations.firstOrNull()?.apply {
                            divaListener?.also { listener ->
                                DivaHandlers.main.postDelayed({ listener.onExit() }, 1)
                            }
                        }
                        true
                    }
                }

                val containers = listOf<FrameLayout>(
                        decorView.findViewById(R.id.first),
                        decorView.findViewById(R.id.second),
                        decorView.findViewById(R.id.third),
                        decorView.findViewById(R.id.fourth)
                )

                // zip caps the grid at four players; with fewer invocations, only the leading
                // frames are filled.
                val pairs = model.state.invocations.zip(containers)
                val fragments = pairs.map { (configuration, frameLayout) ->
                    val frag = DivaFragment.newInstance(configuration)
                    // Fragments with a null engine get no size and are dropped from engines below.
                    frag.engine?.uiService?.playerSize = PlayerSizes.EMBEDDED_MULTIVIDEO

                    // Commits even after state was saved; such a transaction may be lost on
                    // restore.
                    childFragmentManager.beginTransaction()
                            .replace(frameLayout.id, frag)
                            .commitAllowingStateLoss()
                    frag
                }

                val engines = fragments.mapNotNull { it.engine }

                // Only the first engine starts with audio; unmuting one mutes all the others
                engines.forEach { engine ->
                    engine.mediaPlayerService.mutedForce = engine != engines[0]
                    // When this engine becomes unmuted, every other engine is muted and
                    // selectedIndex is recomputed. For example, with A, B, C and B unmuted, A and
                    // C are muted and selectedIndex is 1. If none is unmuted, it is -1.
                    subs += engine.mediaPlayerService.muteForceChange.subscribe { muteForceChanged ->
                        if (!muteForceChanged) {
                            engines.forEach { other ->
                                other.mediaPlayerService.mutedForce = engine != other
                            }
                        }
                        model.state = model.state.copy(
                                selectedIndex = engines.indexOfFirst { !it.mediaPlayerService.mutedForce }
                        )
                    }
                }

                // Published only after each engine's mute state and subscription are set up.
                engines.also { model.state = model.state.copy(engines = it) }

                subs += decorView.findViewById<BackAwareConstraintLayout>(R.id.back_aware_constraint_layout)
                        .pinchDetectorListener.event.subscribe { pinchDetectorData ->
                            if (pinchDetectorData.direction == ScalePinchDetectorListener.Direction.IN) {
                                // First container whose hit rect holds the pinch focus; a focus in
                                // the third frame gives 2, outside all frames gives -1.
                                val focusIndex = containers
                                        .map { it.hitRect.contains(pinchDetectorData.focusPoint.x.toInt(), pinchDetectorData.focusPoint.y.toInt()) }
                                        .indexOfFirst { it }

                                model.state = model.state.copy(
                                        zoomedIndex = focusIndex
                                )

                                // For -1, getOrNull yields null, so nothing is unmuted. Otherwise
                                // the mute subscription above handles muting the rest.
                                model.state.engines.getOrNull(focusIndex)?.mediaPlayerService?.mutedForce = false

                            } else {
                                // Pinching out clears the zoom.
                                model.state = model.state.copy(
                                        zoomedIndex = -1
                                )
                            }
                        }

                return decorView
            }
        }
        // Reached when the view model or divaParams is null.
        return emptyView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fullScreenMode.exit()
        subs.forEach { it.dispose() }
        subs = listOf()
        activity?.also { OrientationLocker.restore(it) }
        vm?.also {
            // Drops the engines from the shared state, so the view model holds none after the view
            // is gone.
            it.state = it.state.copy(
                engines = listOf()
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(divaParams: DivaConfigurationMultivideo): DivaFragmentMultivideo {
            // initialize sets retainInstance and the configuration before the fragment is
            // attached.
            return with(DivaFragmentMultivideo()) {
                this.initialize(divaParams)
                return this
            }
        }
    }
}
