/*
 * Holds a title and description for one language code, both optional.
 */
package com.renrovo.divaandroidlib.models

data class Translation(
        val languageCode: String,
        val title: String?,
        val description: String?
)
