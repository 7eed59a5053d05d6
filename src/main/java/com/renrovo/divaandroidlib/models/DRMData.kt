/*
 * Mutable license URL and token pair; @JvmOverloads exposes the default-argument constructors to
 * Java.
 */
package com.renrovo.divaandroidlib.models

data class DRMData @JvmOverloads constructor(var licenseUrl: String = "", var token: String = "") {
    fun valid(): Boolean = licenseUrl.isEmpty()
}
