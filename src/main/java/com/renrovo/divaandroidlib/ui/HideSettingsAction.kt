/*
 * Function object that hides the settings panel through the engine's uiService, ignoring its Unit
 * argument.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine

internal class HideSettingsAction(private val engine: DivaEngine) : (Unit) -> Unit {
    override fun invoke(f: Unit) {
        engine.uiService.settingsVisible = false
    }
}
