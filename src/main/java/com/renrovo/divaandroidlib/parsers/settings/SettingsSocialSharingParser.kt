package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsSocialSharingParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<SettingsSocialSharingModel?> {
    override fun parse(): SettingsSocialSharingModel? {
        val node = this.node ?: return null

        var excludedSharingApps: List<String> = emptyList()
        var excludedNativeSharingApps: List<String> = emptyList()

        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")

        // A missing or empty messageWordTag falls back to defaultMessageWordTag.
        val value: String = ParserUtils.getParamValue("messageWordTag", parameters).takeUnless { Commons.Strings.isNullOrEmpty(it) } ?:
        defaultMessageWordTag
        val excludedSharingAppsStr = ParserUtils.getParamValue("excludedSharingApp", parameters)
        val excludedNativeSharingAppsStr = ParserUtils.getParamValue("excludedNativeSharingApp", parameters)
        // The value is comma-separated and each entry is trimmed, but empty entries stay, e.g.
        // "a,,b" gives ["a","","b"]. A missing or empty value leaves the list empty.
        if (!Commons.Strings.isNullOrEmpty(excludedSharingAppsStr)) excludedSharingApps = excludedSharingAppsStr!!
                .split(",")
                .asSequence()
                .map { it.trim() }
                .toList()
        // Uses the same splitting rules as excludedSharingApps.
        if (!Commons.Strings.isNullOrEmpty(excludedNativeSharingAppsStr)) excludedNativeSharingApps = excludedNativeSharingAppsStr!!
                .split(",")
                .map { it.trim() }

        return SettingsSocialSharingModel(value, excludedSharingApps, excludedNativeSharingApps)
    }

    companion object {
        private const val defaultMessageWordTag = "diva_social_share_message"
    }
}
