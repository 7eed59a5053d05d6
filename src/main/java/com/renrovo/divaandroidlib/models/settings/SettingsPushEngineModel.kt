/*
 * Holds push engine settings: config path, language, and play-by-play, editorial, overlay and
 * midroll collection and scope names, each defaulting to empty.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsPushEngineModel(
    val configPath: String = "",
    val lang: String = "",
    val playByPlayCollectionName: String = "",
    val editorialCollectionName: String = "",
    val overlayCollectionName: String = "",
    val midrollCollectionName: String = "",
    val playByPlayScopeName: String = "",
    val editorialScopeName: String = "",
    val overlayScopeName: String = "",
    val midrollScopeName: String = ""
)
