/*
 * Walks a list of VAST strings by position: next returns a copy one step further on, sharing the
 * same list, while number is a mutable counter on each instance.
 */
package com.renrovo.divaandroidlib.services.providers

data class AdTemplateCursor(
    val adId: String = "",
    val adName: String = "",
    val index: Int = 0,
    var number: Int = 0,
    private val vasts: ArrayList<String> = arrayListOf()
) {
    val total: Int
        get() = vasts.size

    /**
     * Throws once index reaches total, so check left first; with three entries and index 1, left
     * is 2.
     */
    val current: String
        get() = vasts[index]

    val left: Int
        get() = total - index

    val next: AdTemplateCursor
        get() = this.copy(index = index + 1)

    fun incrementNumber() {
        number++
    }
}
