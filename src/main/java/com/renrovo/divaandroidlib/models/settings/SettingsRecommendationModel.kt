/*
 * Holds a mutable feed URL and autoload time, defaulting to 10000.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsRecommendationModel {
    var feedUrl: String = ""
    var autoloadTime: Long = 10000
}
