package com.renrovo.divaandroidlib.exceptions

/** The player failed to play the stream. */
class VideoException(cause: Throwable, data: ErrorData) : DivaException(cause = cause, data = data)
