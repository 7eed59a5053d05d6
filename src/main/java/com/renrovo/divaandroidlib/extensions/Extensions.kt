package com.renrovo.divaandroidlib.extensions

import android.graphics.Rect
import android.view.View
import com.renrovo.divaandroidlib.events.Event
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The array's elements as a list (JSONObject.NULL stays as it is). */
fun JSONArray.asList(): List<Any?> = (0 until length()).map { opt(it) }

@Suppress("UNCHECKED_CAST")
fun <T> JSONArray.asListT(): List<T> = asList().map { it as T }

/** The string at key; throws when the key is missing or its value is empty. */
fun JSONObject.getStringMandatory(key: String): String {
    val value = getString(key)
    if (value.isEmpty()) throw JSONException("$key is empty")
    return value
}

/** A property that triggers event with the new value whenever the value changes. */
fun <T> Delegates.obsEvent(initial: T, event: Event<T>): ReadWriteProperty<Any?, T> =
        object : ObservableProperty<T>(initial) {
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                if (oldValue != newValue) event.trigger(newValue)
            }
        }

/** The view's hit rectangle in its parent's coordinates. */
val View.hitRect: Rect
    get() {
        val rect = Rect()
        getHitRect(rect)
        return rect
    }
