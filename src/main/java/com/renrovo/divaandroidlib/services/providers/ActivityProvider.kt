/*
 * ActivityProvider relays the lifecycle callbacks of a DivaFragment into its own Event objects and
 * exposes the fragment's activity, configuration, display mode and player wrapper through
 * ActivityService. The init block subscribes to each fragment event. Most relays are posted to the
 * main handler, while resume, pause, stop, destroy, destroy-view and back-press are re-triggered
 * directly inside the fragment's callback. A configuration change both re-emits the configuration
 * and recomputes currentOrientation, whose observer raises onOrientationChanged only on a real
 * change. The last entry added to disposables tears down the handlers and every event on both
 * sides.
 */
package com.renrovo.divaandroidlib.services.providers

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.PlayerWrapperFrameLayout
import com.renrovo.divaandroidlib.utils.DivaHandlers
import kotlin.properties.Delegates

class ActivityProvider(
        val context: Context,
        override val divaFragment: DivaFragment
) : ActivityService {

    /**
     * Each += builds a new list and reassigns the property. The list holds one subscription per
     * fragment event plus the final teardown object.
     */
    override var disposables: List<Disposable> = listOf()

    override val onAttach = Event<Unit>()
    override val onCreate = Event<Unit>()
    override val onCreateView = Event<Unit>()
    override val onViewCreated = Event<View>()
    override val onActivityCreated = Event<Unit>()
    override val onStart = Event<Boolean>()
    override val onPause = Event<Boolean>()
    override val onResume = Event<Boolean>()
    override val onStop = Event<Boolean>()
    override val onDestroy = Event<Unit>()
    override val onDestroyView = Event<Unit>()
    override val onDetach = Event<Unit>()
    override val onBackPressed = Event<Unit>()
    override val onConfigurationChanged = Event<Configuration>()
    override val onOrientationChanged = Event<ActivityService.DisplayOrientation>()
    override val onPlayerViewChanged = Event<ViewGroup>()

    /**
     * Every non-null assignment raises onPlayerViewChanged, even when the same view is set again.
     * Assigning null changes the value without notifying anyone.
     */
    override var playerView : ViewGroup? by Delegates.observable<ViewGroup?>(null) {
        _, _, newValue ->
        if (newValue != null)
            onPlayerViewChanged.trigger(newValue)
    }

    override fun canShowControls(): Boolean {
        // Reports false when the fragment has no player wrapper yet.
        return playerWrapper?.canShowControls() ?: false
    }

    override val activity: Activity?
            get() = divaFragment.activity

    override val applicationContext: Context
            get() = context

    override val childFragmentManager: FragmentManager?
        get() = divaFragment.childFragmentManager

    override val currentConfiguration: Configuration?
            get() = divaFragment.activity?.resources?.configuration

    override val currentVideoDisplayMode: ActivityService.VideoDisplayMode
            get() = divaFragment.getCurrentDisplayMode() ?: ActivityService.VideoDisplayMode.MODE_SINGLE

    override val playerWrapper: PlayerWrapperFrameLayout?
            get() = divaFragment.playerWrapper

    /**
     * Its main handler defers most relays below, and the teardown disposes it.
     */
    val handlers: DivaHandlers = DivaHandlers()

    init {
        disposables += divaFragment.onAttached.subscribe(this) { handlers.main.post { onAttach.trigger(Unit) } }
        disposables += divaFragment.onCreate.subscribe(this) { handlers.main.post { onCreate.trigger(Unit) } }
        disposables += divaFragment.onStart.subscribe(this) { preview: Boolean -> handlers.main.post { onStart.trigger(preview) } }
        // Resume is relayed immediately while start is posted, so subscribers cannot rely on
        // onStart arriving before onResume.
        disposables += divaFragment.onResume.subscribe(this) { preview: Boolean -> onResume.trigger(preview) }
        disposables += divaFragment.onCreateView.subscribe(this) { handlers.main.post { onCreateView.trigger(Unit) } }
        disposables += divaFragment.onViewCreated.subscribe(this) { view: View -> handlers.main.post { onViewCreated.trigger(view) } }
        disposables += divaFragment.onActivityCreated.subscribe(this) { handlers.main.post { onActivityCreated.trigger(Unit) } }
        disposables += divaFragment.onPause.subscribe(this) { preview: Boolean -> onPause.trigger(preview) }
        disposables += divaFragment.onStop.subscribe(this) { preview: Boolean -> onStop.trigger(preview) }
        disposables += divaFragment.onDetach.subscribe(this) { handlers.main.post { onDetach.trigger(Unit) } }
        disposables += divaFragment.onDestroy.subscribe(this) { onDestroy.trigger(Unit) }
        disposables += divaFragment.onDestroyView.subscribe(this) { onDestroyView.trigger(Unit) }
        disposables += divaFragment.onBackPress.subscribe(this) { handleBackPressed() }
        // Null views from the fragment are dropped. The assignment is posted, so the playerView
        // observer and its event run on the main handler.
        disposables += divaFragment.onPlayerViewChanged.subscribe(this) {
            view ->
            if (view != null)
                handlers.main.post {
                    playerView = view
                }
        }
        disposables += divaFragment.onConfigurationChanged.subscribe(this) {
            newConfig: Configuration ->
            handlers.main.post {
                // The configuration event fires before the orientation is updated, so its
                // listeners still read the previous currentOrientation.
                onConfigurationChanged.trigger(newConfig)
                currentOrientation = computeOrientation(newConfig)
            }
        }
        // This teardown entry disposes the handlers, this provider's events and the fragment's own
        // events together. After it runs, neither side can relay further callbacks.
        disposables += object : Disposable {
            override fun dispose() {
                handlers.dispose()
                onAttach.dispose()
                onCreate.dispose()
                onCreateView.dispose()
                onViewCreated.dispose()
                onActivityCreated.dispose()
                onStart.dispose()
                onPause.dispose()
                onResume.dispose()
                onStop.dispose()
                onDestroyView.dispose()
                onDestroy.dispose()
                onDetach.dispose()
                onBackPressed.dispose()
                onPlayerViewChanged.dispose()
                onConfigurationChanged.dispose()
                onOrientationChanged.dispose()
                divaFragment.apply {
                    onAttached.dispose()
                    onCreate.dispose()
                    onCreateView.dispose()
                    onViewCreated.dispose()
                    onActivityCreated.dispose()
                    onDestroy.dispose()
                    onDetach.dispose()
                    onBackPress.dispose()
                    onPlayerViewChanged.dispose()
                    onStart.dispose()
                    onPause.dispose()
                    onResume.dispose()
                    onStop.dispose()
                    onDestroyView.dispose()
                    onConfigurationChanged.dispose()
                }
            }
        }
    }

    /**
     * Fires unconditionally, and is also what the fragment's onBackPress subscription calls.
     */
    override fun handleBackPressed() {
        onBackPressed.trigger(Unit)
    }

    /**
     * A null configuration yields PORTRAIT. Any orientation other than ORIENTATION_PORTRAIT maps
     * to LANDSCAPE, so ORIENTATION_LANDSCAPE gives LANDSCAPE and ORIENTATION_UNDEFINED does too.
     */
    fun computeOrientation(newConfig: Configuration?): ActivityService.DisplayOrientation {
        if (newConfig == null)
            return ActivityService.DisplayOrientation.PORTRAIT
        return if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            ActivityService.DisplayOrientation.PORTRAIT
        else
            ActivityService.DisplayOrientation.LANDSCAPE
    }

    /**
     * Starts as PORTRAIT and is not seeded from currentConfiguration, so a screen that is already
     * landscape reports PORTRAIT until the first configuration change. Assigning the same value,
     * such as PORTRAIT to PORTRAIT, raises nothing.
     */
    override var currentOrientation : ActivityService.DisplayOrientation by Delegates.observable(ActivityService.DisplayOrientation.PORTRAIT) {
        _, oldValue, newValue ->
        if (oldValue != newValue)
            onOrientationChanged.trigger(newValue)
    }

    override val isForeground: Boolean
        get() = divaFragment.isForeground

    override val isVisible: Boolean
            get() = divaFragment.isVisible

    /**
     * Delegates to the fragment and raises no event here. Any display-mode change shows up only
     * through the fragment's own callbacks.
     */
    override fun maximize() {
        divaFragment.maximize()
    }

    override fun minimize() {
        divaFragment.minimize()
    }

    /**
     * The fragment gets the first chance to consume the back press. onBackPressed fires only when
     * handleBack returns false, unlike handleBackPressed, which always fires.
     */
    override fun triggerBackPressed() {
        if(!divaFragment.handleBack())
            onBackPressed.trigger(Unit)
    }
}
