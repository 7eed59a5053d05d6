/*
 * Value of the chapters section's display field: TIMELINE or LIST.
 */
package com.renrovo.divaandroidlib.models.settings

enum class ChaptersDisplay {
    TIMELINE, LIST
}
