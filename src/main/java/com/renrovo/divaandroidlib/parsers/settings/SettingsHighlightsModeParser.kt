package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsHighlightsModeModel
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

/**
 * Parses the highlights-mode filters. A null node gives null. Each call fills and returns the same
 * model instance held in this parser.
 */
class SettingsHighlightsModeParser(private val stringResolverService: StringResolverService, private val checkNode: Node?) : Parser<SettingsHighlightsModeModel?> {
    private val defaultSettingsHighlightsModeModel: SettingsHighlightsModeModel = SettingsHighlightsModeModel()

    /**
     * Splits on commas and trims each part, e.g. "a, b ,c" gives ["a","b","c"]. Empty parts are
     * kept, and an empty input gives [""].
     */
    fun splitTypes(value: String): Array<String> {
        return value.split(",").map { it.trim() }.toTypedArray()
    }

    override fun parse(): SettingsHighlightsModeModel? {
        val node = checkNode ?: return null
        val parameterNodes: List<Node?> = ParserUtils.findIgnoreCaseAll(node, "parameter")
        for (parameterNode in parameterNodes) {
            val parameterModel: SettingsParameterModel = SettingsParameterParser(stringResolverService, parameterNode).parse()
            // Names match ignoring case, and unknown names are ignored. If a name repeats, the
            // later parameter overwrites the earlier one.
            if ("shortFilter".equals(parameterModel.name, ignoreCase = true)) {
                defaultSettingsHighlightsModeModel.shortFilter = splitTypes(parameterModel.value.toString())
            } else if ("mediumFilter".equals(parameterModel.name, ignoreCase = true)) {
                defaultSettingsHighlightsModeModel.mediumFilter = splitTypes(parameterModel.value.toString())
            } else if ("longFilter".equals(parameterModel.name, ignoreCase = true)) {
                defaultSettingsHighlightsModeModel.longFilter = splitTypes(parameterModel.value.toString())
            } else if ("liveFilter".equals(parameterModel.name, ignoreCase = true)) {
                defaultSettingsHighlightsModeModel.liveFilter = splitTypes(parameterModel.value.toString())
            }
        }
        return defaultSettingsHighlightsModeModel
    }
}
