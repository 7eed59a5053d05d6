/*
 * Decides whether the playback control layer is shown by combining two flags with engine state.
 * The user-interaction flag is interaction and the keep-shown flag is wanted. Every assignment to
 * those flags, and every subscribed engine event, calls refresh, which recomputes visible; visible
 * is tied to visibleChange through obsEvent. bind must run first, because refresh returns without
 * changing anything while engine is null.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.utils.DivaHandlers
import kotlin.properties.Delegates

internal class ControlLayerVisibility: Disposable {

    var engine: DivaEngine? = null

    val handlers = DivaHandlers()
    /**
     * visibleChange is in this list as well, so dispose also disposes the event.
     */
    var disposables = listOf<Disposable>()

    /**
     * The observer runs on every assignment, even when the value does not change.
     */
    var interaction by Delegates.observable(false) { _, _, _ -> refresh() }
    var wanted by Delegates.observable(false) { _, _, _ -> refresh() }

    var visibleChange = Event<Boolean>()
    var visible by Delegates.obsEvent(false, visibleChange)

    fun bind(engine: DivaEngine) {
        this.engine = engine

        disposables = listOf(
                visibleChange,
                engine.uiService.vrModeChanged.subscribe { refresh() },
                engine.mediaPlayerService.stateChanged.subscribe {
                    // Any state other than PLAYING or PAUSED, such as buffering, treats the change
                    // as an interaction, which keeps the controls wanted.
                    val (_, s) = it
                    if( s != State.PLAYING && s != State.PAUSED) {
                         interactionOn()
                    } else {
                         refresh()
                    }
                },
                engine.chromecastService.connectionStateChange.subscribe { refresh() },
                engine.uiService.enhancedTimelineDetailsVisibilityChangeEvent.subscribe{refresh()},
                engine.uiService.tvSeekarFocusedChangeEvent.subscribe {refresh()}
        )
    }

    /**
     * Afterwards refresh returns early, because engine is null.
     */
    override fun dispose() {
        for (disposable in disposables)
            disposable.dispose()
        disposables = emptyList()
        this.engine = null
    }

    /**
     * Each flag setter already refreshes. The pending reset is cancelled so a later timer cannot
     * change interaction.
     */
    fun interactionOff() {
        wanted = false
        interaction = false
        handlers.removeCallbacksAndMessages()
        refresh()
    }

    /**
     * Cancelling first keeps only the newest timer. Calls at 0 s and 2 s make interaction drop at
     * 5 s, while wanted stays true.
     */
    fun interactionOn() {
        wanted = true
        interaction = true
        handlers.removeCallbacksAndMessages()
        // the interaction flag drops back after 3 seconds
        handlers.main.postDelayed({
            interaction = false
        }, 3 * 1000L)
    }

    /**
     * Checks run in priority order: an error, VR mode or any Chromecast state other than
     * disconnected hides the controls, and timeline details or seekbar focus shows them.
     * Otherwise, when not playing, the result is wanted. When paused after interactionOn, the
     * controls stay shown past 3 s. While playing, the result follows interaction, so the controls
     * hide 3 s later.
     */
    fun refresh() {
        val engine = engine ?: return
        if( engine.errorService.error != null) visible = false
        else if ( engine.uiService.vrMode ) visible = false
        else if ( engine.chromecastService.connectionState != ChromecastConnectionState.disconnected ) visible = false
        else if ( engine.uiService.enhancedTimelineDetailsVisibility) visible = true
        else if (engine.uiService.tvSeekarFocused) visible = true
        else if ( engine.mediaPlayerService.state != State.PLAYING ) visible = wanted
        else visible = interaction
    }

}
