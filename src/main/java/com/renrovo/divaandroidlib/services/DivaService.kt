/*
 * Gives services a default dispose that disposes each entry in disposables, then empties the list.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable

interface DivaService: Disposable {
    var disposables: List<Disposable>
    override fun dispose() {
        disposables.forEach  {
            it?.dispose()
        }
        disposables = listOf()
    }
}
