package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsMulticamParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<SettingsMulticamModel?> {
    override fun parse(): SettingsMulticamModel? {
        val node = this.node ?: return null

        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")
        val videoListURL = ParserUtils.getParamValue("videoListURL", parameters)
        // Both 360 flags default to true when getBool yields null.
        val enable360Cameras = ParserUtils.StandardValues.getBool("enable360Cameras", parameters) ?: true
        val isVREnabledFor360video = ParserUtils.StandardValues.getBool("isVREnabledFor360video", parameters) ?: true
        val configurationFieldURL = ParserUtils.getParamValue("configurationFieldURL", parameters) ?: ""

        // Without a non-empty videoListURL the whole section is dropped and the other parameters
        // have no effect.
        return if (videoListURL.isNullOrEmpty()) null else SettingsMulticamModel(videoListURL, enable360Cameras, isVREnabledFor360video, configurationFieldURL)
    }
}
