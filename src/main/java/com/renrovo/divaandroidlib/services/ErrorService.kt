/*
 * Holds the current user-facing error and broadcasts it: every assignment to error, including null
 * from clear or dispose, fires onError with the new value.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.ErrorData
import kotlin.properties.Delegates

class ErrorService(private val vocabularyService: VocabularyService) : DivaService {

    override var disposables: List<Disposable> = listOf()

    class Error(val message: String?, val ok: String?, val callback: (() -> Unit)?)

    val onError = Event<Error?>()

    /**
     * Delegates.observable runs on each set, even when the value is unchanged, so setting the same
     * error again notifies listeners again.
     */
    var error: Error? by Delegates.observable<Error?>(null) { _, _, newValue ->
        onError.trigger(newValue)
    }

    fun clear() {
        error = null
    }

    override fun dispose() {
        super.dispose()
        onError.dispose()
        error = null
    }

    /**
     * Message and button text go through vocabularyService only when needsTranslation is set, and
     * this path never attaches a callback.
     */
    fun error(errorData: ErrorData) {
        val message = if (errorData.needsTranslation) vocabularyService.getTranslation(errorData.message)
        else errorData.message

        val ok = if (errorData.needsTranslation) vocabularyService.getTranslation(errorData.buttonOk)
        else errorData.buttonOk

        this.error = Error(message, ok, null)
    }

    fun error(message: String?, ok: String?, callback: (() -> Unit)?) {
        this.error = Error(message, ok, callback)
    }
}
