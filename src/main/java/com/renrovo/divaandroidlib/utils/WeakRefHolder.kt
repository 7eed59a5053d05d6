/*
 * A property delegate that holds its value weakly. Reads give null once the object is collected,
 * and each write wraps the new value.
 */
package com.renrovo.divaandroidlib.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakRefHolder<T>(private var _value: WeakReference<T>) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>) =
            _value.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        _value = WeakReference(value)
    }
}
