package com.renrovo.divaandroidlib.exceptions

/** A download failed, or its response was not a success. */
class DownloadException : DivaException {
    constructor(cause: Exception) : super(cause = cause)
    constructor(message: String?) : super(message)
    constructor(cause: Exception, data: ErrorData?) : super(cause = cause, data = data)
    constructor(message: String?, data: ErrorData?) : super(message, data = data)
}
