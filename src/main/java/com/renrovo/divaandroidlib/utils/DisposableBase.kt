/*
 * Gathers the Disposables made through createDisposable and disposes them all at once, either when
 * dispose is called or when the object is finalized. The list is then emptied, so a second dispose
 * does nothing.
 */
package com.renrovo.divaandroidlib.utils

import com.renrovo.divaandroidlib.events.Disposable

open class DisposableBase: Disposable {

    var disposables = listOf<Disposable>()

    fun <T: Disposable> createDisposable(cb: () -> T): T {
        val disposable = cb()
        disposables += disposable
        return disposable
    }

    override fun dispose() {
        disposables.forEach { it.dispose() }
        disposables = listOf()
    }

    protected fun finalize() {
        dispose()
    }

}
