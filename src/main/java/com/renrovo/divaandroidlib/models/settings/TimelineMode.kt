/*
 * Timeline mode held by the behaviour settings: ENHANCED or ALTERNATE.
 */
package com.renrovo.divaandroidlib.models.settings

enum class TimelineMode {
    ENHANCED, ALTERNATE
}
