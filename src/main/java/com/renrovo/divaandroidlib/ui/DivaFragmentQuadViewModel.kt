/*
 * Holds the quad multivideo screen's state as one immutable State snapshot that is replaced whole,
 * with the obsEvent delegate tying each assignment to stateChange. receiveDivaParams turns a
 * multivideo configuration into one DivaConfiguration per video id and stores the list as
 * invocations. onCleared disposes every registered Disposable, including stateChange, then resets
 * state and reports allocations.
 */
package com.renrovo.divaandroidlib.ui

import androidx.lifecycle.ViewModel

import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.AllocationTracker
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.DivaConfigurationMultivideo

import kotlin.properties.Delegates

class DivaFragmentQuadViewModel: ViewModel() {


       var disposables =  listOf<Disposable>()
    val stateChange = Event<State>()
    var state by Delegates.obsEvent(State(), stateChange)

    override fun onCleared() {
        disposables.forEach { it.dispose() }
        disposables = emptyList()

        state = State()

        AllocationTracker.report()
    }

    init {
        // stateChange is registered here so that onCleared disposes it along with any other
        // subscription.
        disposables += stateChange
    }

    fun receiveDivaParams(divaParamsMultivideo: DivaConfigurationMultivideo) {
        // mapNotNull drops any video id whose conversion yields null, so invocations can be
        // shorter than videoIds.
        val divaParamsList = divaParamsMultivideo.videoIds.mapNotNull {
            // When the caller gives no preferences, the fallback is BitratePreferences(0, 0, 0,
            // false); either way maxWidth is forced to 500 and data saver mode is turned on.
            val preferences = (divaParamsMultivideo.bitratePreferences ?: BitratePreferences(0, 0, 0, false)).copy(maxWidth = 500, dataSaverMode = true)
            val divaParamsForIndex = divaParamsMultivideo.toDivaConfiguration(it, preferences)
            divaParamsForIndex
        }
        state = state.copy(invocations = divaParamsList)
    }

    data class State(
            val invocations: List<DivaConfiguration> = emptyList(),
            val engines: List<DivaEngine> = emptyList(),
            val selectedIndex: Int = 0,
            val zoomedIndex: Int = -1
    )
}
