package com.renrovo.divaandroidlib.exceptions

/** The player failed on the DRM side (license or keys). */
class DRMException(cause: Throwable, data: ErrorData) : DivaException(cause = cause, data = data)
