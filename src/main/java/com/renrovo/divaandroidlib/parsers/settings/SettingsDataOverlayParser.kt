/*
 * Parses data-overlay settings from a node's parameter children. It returns null when the node is
 * missing or when either folder URL parameter is absent.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsDataOverlayParser(
        private val stringResolverService: StringResolverService,
        private val node: Node?) : Parser<SettingsDataOverlayModel?> {
    override fun parse(): SettingsDataOverlayModel? {
        if (node==null) return null
        val parameters=ParserUtils.findIgnoreCaseAll(node, "parameter")
        // Because the default is "true", only an explicit "false" in any case turns the overlay
        // off; that check happens in the constructor call below.
        val contextualOverlayEnabled = ParserUtils.getParamValue("contextualOverlayEnabled",parameters) ?: "true"
        val dataFolderUrl = ParserUtils.getParamValue("dataFolderUrl", parameters)
        val renderingFolderUrl = ParserUtils.getParamValue("renderingFolderUrl", parameters)
        // Falls back to "menu" when no value comes back from notEmpty.
        val defaultTrack = ParserUtils.notEmpty(ParserUtils.getParamValue("defaultTrack", parameters)) ?: "menu"

        // Both URLs are required, while the other two settings have fallbacks.
        if (dataFolderUrl==null || renderingFolderUrl==null) return null

        return SettingsDataOverlayModel(dataFolderUrl,
                renderingFolderUrl,
                defaultTrack,
                contextualOverlayEnabled.toLowerCase() != "false")
    }
}
