package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsRecommendationModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.TimeSpan2
import org.w3c.dom.Node

class SettingsRecommendationParser(private val checkNode: Node?) : Parser<SettingsRecommendationModel?> {
    /**
     * This instance is reused, so repeated parse calls mutate and return the same model.
     */
    private val defaultModel: SettingsRecommendationModel = SettingsRecommendationModel()

    override fun parse(): SettingsRecommendationModel? {
        val node = checkNode ?: return null
        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")
        val feedUrl = ParserUtils.getParamValue("feedUrl", parameters)
        val autoloadTime = TimeSpan2.parseMillis(ParserUtils.notEmpty(ParserUtils.getParamValue("autoloadTime", parameters)))
        // autoloadTime is applied only alongside a non-empty feedUrl, and only when it is zero or
        // more. Otherwise the model's own defaults stay in place.
        if (!feedUrl.isNullOrEmpty()) {
            defaultModel.feedUrl = feedUrl
            if (autoloadTime != null && autoloadTime.toLong() >= 0) {
                defaultModel.autoloadTime = autoloadTime.toLong()
            }
        }
        return defaultModel
    }
}
