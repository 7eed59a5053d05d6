/*
 * Reads chapter settings from a node's parameter children into a SettingsChaptersModel. When there
 * is no node it returns null, so callers can tell absent chapter settings from default ones.
 * Values are compared case-insensitively, and unknown ones fall back to the defaults set first.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.settings.ChaptersDisplay
import com.renrovo.divaandroidlib.models.settings.ChaptersType
import com.renrovo.divaandroidlib.models.settings.SettingsChaptersModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsChaptersParser(
        private val stringResolverService: StringResolverService,
        private val node:Node?): Parser<SettingsChaptersModel?> {
    override fun parse(): SettingsChaptersModel? {
        var type=ChaptersType.TRIMMED
        var display=ChaptersDisplay.TIMELINE
        if (node==null) return null
        val parameters=ParserUtils.findIgnoreCaseAll(node, "parameter")
        ParserUtils.getParamValue("type",parameters).let {
            if (!Commons.Strings.isNullOrEmpty(it))
                // Every value, recognised or not, resolves to TRIMMED, so this parameter never
                // changes the result.
                type= when (it!!.toUpperCase()){
                    "TRIMMED"-> ChaptersType.TRIMMED
                    else->ChaptersType.TRIMMED
                }
        }
        ParserUtils.getParamValue("display",parameters).let {
            if (!Commons.Strings.isNullOrEmpty(it))
                // "list" in any case gives LIST; anything else, including a typo, gives TIMELINE.
                display= when (it!!.toUpperCase()){
                    "TIMELINE"-> ChaptersDisplay.TIMELINE
                    "LIST"-> ChaptersDisplay.LIST
                    else-> ChaptersDisplay.TIMELINE
                }
        }

        return SettingsChaptersModel(type,display)
    }
}
