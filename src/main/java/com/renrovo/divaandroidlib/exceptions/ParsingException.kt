package com.renrovo.divaandroidlib.exceptions

/** A document or value could not be parsed. */
class ParsingException : DivaException {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable) : super(cause = cause)
    constructor(cause: Throwable, data: ErrorData?) : super(cause = cause, data = data)
}
