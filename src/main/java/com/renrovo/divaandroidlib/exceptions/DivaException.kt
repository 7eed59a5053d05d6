package com.renrovo.divaandroidlib.exceptions

/**
 * Base of the library's errors. data is what the error dialog shows; without one, the message is
 * shown as it is.
 */
open class DivaException @JvmOverloads constructor(
        message: String? = null,
        cause: Throwable? = null,
        data: ErrorData? = null
) : Exception(message ?: cause?.message, cause) {

    val data: ErrorData = data ?: ErrorData("", message ?: cause?.message ?: "", "", false)
}
