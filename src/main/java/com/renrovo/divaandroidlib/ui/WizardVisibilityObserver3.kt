package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WizardVisibilityObserver3 (default: Boolean, val view: SettingsView): ObservableProperty<Boolean>(default) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Reassigning the current value does not refresh the wizard container at all.
        if (oldValue != newValue)
            view.updateWizardContainerVisibility()
    }
}
