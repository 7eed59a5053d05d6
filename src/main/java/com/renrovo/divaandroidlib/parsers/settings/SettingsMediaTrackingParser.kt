package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsMediaTrackingModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

/**
 * Builds one tracking item per item node. A null node gives null.
 */
class SettingsMediaTrackingParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<SettingsMediaTrackingModel?> {
    override fun parse(): SettingsMediaTrackingModel? {
        val node = this.node ?: return null

        val settingsModel = SettingsMediaTrackingModel()
        // Only item nodes found under items are read, with names matched ignoring case.
        val itemNodes = ParserUtils.findIgnoreCaseAll(node, "items", "item")
        for (itemNode in itemNodes) {
            val itemModel = SettingsMediaTrackingModel.ItemModel()
            val parameterNodes = ParserUtils.findIgnoreCaseAll(itemNode, "parameter")

            for (parameterNode in parameterNodes) {
                val parameterModel = SettingsParameterParser(stringResolverService, parameterNode).parse()
                // Names match ignoring case. "setting1" to "setting9" fill settings1 to settings9,
                // and anything else is ignored. If a name repeats within an item, the later value
                // wins.
                if ("type".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.type = parameterModel.value
                } else if ("setting1".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings1 = parameterModel.value
                } else if ("setting2".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings2 = parameterModel.value
                } else if ("setting3".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings3 = parameterModel.value
                } else if ("setting4".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings4 = parameterModel.value
                } else if ("setting5".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings5 = parameterModel.value
                } else if ("setting6".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings6 = parameterModel.value
                } else if ("setting7".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings7 = parameterModel.value
                } else if ("setting8".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings8 = parameterModel.value
                } else if ("setting9".equals(parameterModel.name, ignoreCase = true)) {
                    itemModel.settings9 = parameterModel.value
                }
            }
            // Every item node is added, even one with no recognised parameter, so the list keeps
            // the same count and order as the item nodes.
            settingsModel.items.add(itemModel)
        }
        return settingsModel
    }
}
