/*
 * Value of the chapters section's type field; TRIMMED is its only value.
 */
package com.renrovo.divaandroidlib.models.settings

enum class ChaptersType {
    TRIMMED
}
