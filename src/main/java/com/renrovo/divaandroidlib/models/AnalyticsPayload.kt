/*
 * Wraps one analytics event; category starts null and is set afterwards.
 */
package com.renrovo.divaandroidlib.models

/** What DivaListener.onAnalyticEvent receives. */
class AnalyticsPayload(@JvmField val event: AnalyticEvent) {
    @JvmField
    var category: String? = null
}
