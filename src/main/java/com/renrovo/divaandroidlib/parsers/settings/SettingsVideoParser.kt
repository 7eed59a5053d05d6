/*
 * Turns a video settings node into a SettingsVideoModel. Parsing starts from
 * SettingsVideoModel(true), walks every parameter child and resolves each through
 * SettingsParameterParser. For each name it recognises, ignoring case, it writes one property.
 * Unknown names are ignored, and a repeated name overwrites the earlier value. Because the model
 * is held in a field, a second parse call on the same instance starts from the values the first
 * call left.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

class SettingsVideoParser(private val stringResolverService: StringResolverService, private val videoNode: Node?) : Parser<SettingsVideoModel> {
    /**
     * The held model is mostly mutated in place. Only userAudioSelection replaces it with a copy,
     * which keeps every property already set.
     */
    private var defaultSettingVideoModel = SettingsVideoModel(true)

    override fun parse(): SettingsVideoModel {
        // With no node, the defaults built into the field are returned unchanged.
        val videoNode = videoNode ?: return defaultSettingVideoModel
        val parameterNodes = ParserUtils.findIgnoreCaseAll(videoNode, "parameter")

        parameterNodes.forEach { node ->
            val parameter = SettingsParameterParser(stringResolverService, node).parse()

            // Only "false", ignoring case, disables VR. Any other resolved value, such as "no" or
            // "0", enables it.
            if ("isVREnabledFor360video".equals(parameter.name, true)) {
                defaultSettingVideoModel.isVREnabledFor360video = !"false".equals(parameter.resolvedValue!!, true)
            }

            if ("videoAnalyticsEventFrequency".equals(parameter.name, true)) {
                // A ParsingException from TimeSpan.parse, or from the check below, is swallowed,
                // which leaves the previous frequency in place. Zero and negative spans are
                // rejected through that same path.
                try {
                    val parsedTimeSpan = TimeSpan.parse(parameter.resolvedValue, false)
                    if (parsedTimeSpan.isEmpty || parsedTimeSpan.sign < 0) {
                        throw ParsingException("videoAnalyticsEventFrequency must be > 0")
                    }
                    defaultSettingVideoModel.videoAnalyticsEventFrequency = parsedTimeSpan

                } catch (ex: ParsingException) {
                }

            }

            if ("videoPlatformsPriority".equals(parameter.name, true)) {
                // This reads the raw value, not resolvedValue. For example, " a, ,b " becomes
                // ["a", "b"], and a value with no non-blank entries leaves the existing priority
                // list untouched.
                val videoPlatformsPriority = parameter.value ?: return@forEach
                if (videoPlatformsPriority.isEmpty()) {
                    return@forEach
                }
                val priorities = videoPlatformsPriority.split(",")
                        .map { originalItem ->
                            originalItem.trim()
                        }
                        .filter { filterItem ->
                            filterItem.isNotEmpty()
                        }

                if (priorities.isEmpty())
                    return@forEach

                defaultSettingVideoModel.videoPlatformsPriority = priorities
            }
            if ("allowPathResolver".equals(parameter.name, true)) {
                // These flags are true only for "true", ignoring case. Any other text, or a null
                // value, sets false rather than keeping the default.
                defaultSettingVideoModel.allowPathResolver = parameter.value?.equals("true", true) ?: false
            }
            if ("userAudioSelection".equals(parameter.name, true)) {
                defaultSettingVideoModel = defaultSettingVideoModel.copy(userAudioSelection = parameter.value?.equals("true", true) ?: false)
            }
            if ("androidForceSurfaceView".equals(parameter.name, true)) {
                defaultSettingVideoModel.androidForceSurfaceView = parameter.value?.equals("true", true) ?: false
            }
            if ("maxBitrateKbps".equals(parameter.name, true)) {
                // Any non-integer text, such as "1500k", sets 0, as does a missing value. The same
                // holds for the min and starting bitrates.
                defaultSettingVideoModel.maxBitrateKbps = parameter.value?.toIntOrNull() ?: 0
            }
            if ("minBitrateKbps".equals(parameter.name, true)) {
                defaultSettingVideoModel.minBitrateKbps = parameter.value?.toIntOrNull() ?: 0
            }
            if ("startingBitrateKbps".equals(parameter.name, true)) {
                defaultSettingVideoModel.startingBitrateKbps = parameter.value?.toIntOrNull() ?: 0
            }
            if ("useLastBitrateUsedAsStartingBitrate".equals(parameter.name, true)) {
                defaultSettingVideoModel.useLastBitrateUsedAsStartingBitrate = parameter.value?.toBoolean() ?: false
            }
            if ("retryOnVideoError".equals(parameter.name, true)) {
                // Unlike the bitrates, a missing or non-integer retry count falls back to 3.
                defaultSettingVideoModel.retryOnVideoError = parameter.value?.toIntOrNull() ?: 3
            }
            if ("closedCaption".equals(parameter.name, true)) {
                // When getBool returns null for an unrecognised value, captions are switched off.
                defaultSettingVideoModel.isClosedCaptionEnabled = ParserUtils.StandardValues.getBool(parameter.value) ?: false
            }
        }

        return defaultSettingVideoModel
    }
}
