/*
 * Single-method contract for objects that can be torn down with dispose.
 */
package com.renrovo.divaandroidlib.events

interface Disposable {
    fun dispose()
}
