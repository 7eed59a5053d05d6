/*
 * Spoiler mode held by the behaviour settings, one of three values.
 */
package com.renrovo.divaandroidlib.models.settings

enum class SpoilerMode {
    NOT_SPOILED, HIGHLIGHTS, CHAPTER_NOT_SPOILED
}
