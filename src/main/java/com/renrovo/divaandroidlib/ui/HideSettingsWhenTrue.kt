/*
 * Hides the settings panel when invoked with true; invoking with false leaves its visibility
 * untouched.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine

internal class HideSettingsWhenTrue(private val engine: DivaEngine) : (Boolean) -> Unit {
    override fun invoke(hide: Boolean) {
        if (hide)
            engine.uiService.settingsVisible = false
    }
}
