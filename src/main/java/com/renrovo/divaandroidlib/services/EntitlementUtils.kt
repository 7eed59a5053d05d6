/*
 * Holds a private helper that maps a null string to an empty one.
 */
package com.renrovo.divaandroidlib.services

internal object EntitlementUtils {

    private fun ensureString(obj: String?): String = if (obj == null || obj == "") "" else obj
}
