package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsVideoCastParser(private val stringResolverService: StringResolverService, private val videoCastNode: Node?) : Parser<SettingsVideoCastModel?> {
    override fun parse(): SettingsVideoCastModel? {
        // Unlike the sibling parsers, a null node gives a default model rather than null.
        val node = videoCastNode ?: return SettingsVideoCastModel()

        val parameterList = ParserUtils.findIgnoreCaseAll(node, "parameter")

        // Blank entries are dropped, e.g. "HLS, ,MP4" gives ["HLS","MP4"]. If nothing remains, the
        // fixed default list is used.
        val supportedVideoSourceTag = ParserUtils
                .getParamValue("videoSourceTags", parameterList)
                ?.split(",")
                ?.asSequence()
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                ?.toList()
                ?.takeIf { it.isNotEmpty() }
                ?: listOf("Chromecast", "HLS", "HLS-V3", "MP4")

        // AirPlay stays on unless the value is "false", ignoring case. Any other text, including
        // empty, keeps it on.
        val isAirplayEnabled = ParserUtils
                .getParamValue("isAirplayEnabled", parameterList)
                ?.trim()
                ?.let { !it.equals("false", true) }
                ?: true

        val castBackground = ParserUtils.getParamValue("castBackground", parameterList)?.trim() ?: ""
        val castAppId = ParserUtils.getParamValue("chromecastAppID", parameterList)?.trim() ?: ""
        // Absent means true, but any text other than "true" (ignoring case) means false.
        val useCredentials = ParserUtils
                .getParamValue("useCredentials", parameterList)
                ?.trim()
                ?.equals("true", true)
                ?: true

        return SettingsVideoCastModel(isAirplayEnabled, castBackground, castAppId, supportedVideoSourceTag,
                                      useCredentials
        )
    }
}
