/*
 * Declares what a host service exposes to the player: lifecycle and view changes as Event streams,
 * nullable references to the activity, fragments and player views, and the current display mode,
 * orientation and configuration. Callers subscribe to the events and read the properties, checking
 * them for null, and use the methods for back handling and maximize or minimize.
 */
package com.renrovo.divaandroidlib.services

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.PlayerWrapperFrameLayout

interface ActivityService: DivaService {
    val onActivityCreated: Event<Unit>
    val onAttach : Event<Unit>
    val onCreate : Event<Unit>
    val onCreateView : Event<Unit>
    val onDestroy : Event<Unit>
    val onDestroyView : Event<Unit>
    val onDetach : Event<Unit>
    val onStop : Event<Boolean>
    val onStart : Event<Boolean>
    val onResume : Event<Boolean>
    val onPause : Event<Boolean>
    val onViewCreated : Event<View>
    val onPlayerViewChanged : Event<ViewGroup>
    val onBackPressed : Event<Unit>
    val onOrientationChanged : Event<DisplayOrientation>
    val onConfigurationChanged : Event<Configuration>
    /**
     * These host references are all nullable, so each use needs a null check; only
     * currentVideoDisplayMode is non-null, and it can report UNKNOWN.
     */
    val activity: Activity?
    val childFragmentManager : FragmentManager?
    val playerView: ViewGroup?
    val divaFragment: DivaFragment?
    val playerWrapper: PlayerWrapperFrameLayout?
    val currentVideoDisplayMode: VideoDisplayMode
    val currentOrientation: DisplayOrientation?
    val currentConfiguration: Configuration?
    fun triggerBackPressed()
    val isForeground: Boolean
    val isVisible: Boolean
    fun handleBackPressed()
    val applicationContext: Context?
    fun canShowControls(): Boolean
    fun maximize()
    fun minimize()

    enum class VideoDisplayMode {
        MODE_SINGLE,
        MODE_360,
        MODE_VR,
        CHROMECAST,
        MULTICAM,
        MULTICAM_360,
        MULTIVIDEO,
        MULTIVIDEO_ZOOMED,
        UNKNOWN
    }

    /**
     * Has only two values, so a null currentOrientation is the only way to report no orientation.
     */
    enum class DisplayOrientation{
        PORTRAIT,
        LANDSCAPE
    }
}
