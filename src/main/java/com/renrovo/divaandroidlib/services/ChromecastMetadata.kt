/*
 * Builds the metadata sent along with a Chromecast session for one video from the app's string
 * resolver, settings, vocabulary and DRM data. `generate` reads the loaded settings and fills each
 * field, with titles and images passed through the resolver and messages looked up in the
 * vocabulary. When the settings hold a tracking entry of type CONVIVA, `toConvivaSettings` also
 * turns it into a key/value map whose tags come from `parseCustomTags`. `empty` gives fixed
 * default messages and no media details.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsMediaTrackingModel
import com.renrovo.divaandroidlib.parsers.ParserUtils

data class ChromecastMetadata(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val licenseUrl: String?,
    val authToken: String?,
    val useCredentials: Boolean,
    val progressBarBg: String,
    val videoErrorMessage: String,
    val liveNowMessage: String,
    val goLiveMessage: String,
    val convivaSettings: Map<String, Any>?
) {
    companion object {
        private fun parseCustomTags(
            customTagsString: String,
            stringResolverService: StringResolverService
        ): Map<String, String> {
            // Entries are separated by ";" and each is split on "=" into a key (first part) and a
            // value (last part, passed through the resolver). For example, "a=x;b=y" becomes {a:
            // resolve("x"), b: resolve("y")}.
            return customTagsString
                .split(";")
                .filter { it.isNotEmpty() }
                // custom tags should be a dictionary string:string
                .map { tagString ->
                    val tags = tagString.split("=")
                    val key = tags.firstOrNull() ?: return@map null
                    // A piece with no "=" uses the whole piece as both key and value. Pairs whose
                    // value resolves to null are dropped.
                    val value = stringResolverService.resolve(tags.last()) ?: return@map null
                    return@map Pair(key, value)
                }
                // let's compact them
                .filterNotNull()
                .associateBy({ it.first }, { it.second })
        }

        private fun toConvivaSettings(
            settings: SettingsMediaTrackingModel?,
            stringResolverService: StringResolverService
        ): Map<String, Any>? {
            // Returns null when there are no tracking settings. It also returns null when no item
            // has type CONVIVA, compared case-insensitively. If several items match, the first one
            // is used.
            val items = settings?.items ?: return null
            val convivaModel =
                items.find { it.type.equals("CONVIVA", true) } ?: return null

            // settings6 fills both the application and player names. A null settings9 yields an
            // empty tags map. debug is always false.
            return mapOf(
                "assetName" to stringResolverService.resolve(convivaModel.settings8),
                "applicationName" to stringResolverService.resolve(convivaModel.settings6),
                "playerName" to stringResolverService.resolve(convivaModel.settings6),
                "customerKey" to stringResolverService.resolve(convivaModel.settings5),
                "viewerId" to stringResolverService.resolve(convivaModel.settings7),
                "CDN" to stringResolverService.resolve(convivaModel.settings4),
                "tags" to parseCustomTags(convivaModel.settings9 ?: "", stringResolverService),
                "debug" to false
            )
        }

        /**
         * generate a [ChromecastMetadata] object with no media info and default messages.
         */
        fun empty(): ChromecastMetadata {
            return ChromecastMetadata(
                null,
                null,
                null,
                null,
                null,
                false,
                "#ff0000",
                "This video is not working or not available in your region",
                "LIVE NOW",
                "GO LIVE",
                null
            )
        }

        fun generate(
            resolver: StringResolverService,
            videodata: VideoDataModel,
            settings: SettingsService,
            vocabulary: VocabularyService,
            drmData: DRMData
        ): ChromecastMetadata? {
            // Without loaded settings, no metadata can be built, so the result is null.
            val settingData = settings.settingData ?: return null
            // The video's thumbnail is used when it is not empty. Otherwise the cast background
            // from settings is used.
            val fallbackThumbnail =
                resolver.resolve(ParserUtils.notEmpty(videodata.thumbnailUrl) ?: ParserUtils.notEmpty(
                    settingData.settingsVideoCastModel?.castBackground
                ))
            return ChromecastMetadata(
                title = resolver.resolve(videodata.title),
                subtitle = null,
                imageUrl = fallbackThumbnail,
                licenseUrl = drmData.licenseUrl,
                authToken = drmData.token,
                useCredentials = settingData.settingsVideoCastModel?.useCredentials ?: true,
                progressBarBg = settingData.customColor.getColorString(
                    "chromecastProgressBarBg",
                    resolver
                ),
                videoErrorMessage = vocabulary.getTranslation(Errors.videoError().message),
                liveNowMessage = vocabulary.getTranslation("diva_live"),
                goLiveMessage = vocabulary.getTranslation("diva_go_live"),
                convivaSettings = toConvivaSettings(
                    settingData.settingsMediaTrackingModel,
                    resolver
                )
            )
        }
    }
}
