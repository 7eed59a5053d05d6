/*
 * Delegated Boolean property that fires the settings view's closedCaptionVisibleChange event with
 * the new value, but only when an assignment actually changes it.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ClosedCaptionVisibleObserver1(default: Boolean, val view: SettingsView): ObservableProperty<Boolean>(default) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if (oldValue != newValue)
            view.closedCaptionVisibleChange.trigger(newValue)

    }
}
