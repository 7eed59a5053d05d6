/*
 * Mirrors the HDR switch into the engine's uiService.hdrEnabled and records a matching enable or
 * disable analytics event; when the view has no engine, every call is skipped by the safe calls.
 */
package com.renrovo.divaandroidlib.ui

import android.widget.CompoundButton

/*
        ACTION LISTENER
 */

class HdrSwitchListener(private val view: SettingsView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val uiService = view.engine?.uiService
        uiService?.hdrEnabled = isChecked

        if (isChecked) {
            view.engine?.analyticService?.trackSettingsHDREnable()
        } else {
            view.engine?.analyticService?.trackSettingsHDRDisable()
        }
    }
}
