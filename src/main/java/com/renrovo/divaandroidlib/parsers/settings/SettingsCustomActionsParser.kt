/*
 * Builds the custom-actions list from item nodes found under the given node, with one ItemModel
 * per item in the order they are found. A null node yields null. Each item's parameter children go
 * through SettingsParameterParser, and only the names id, icon and analyticsTag are kept.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsCustomActionsModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsCustomActionsParser(
        private val stringResolverService: StringResolverService,
        private val node: Node?): Parser<SettingsCustomActionsModel?> {
    override fun parse(): SettingsCustomActionsModel? {
        if (node==null) return null
        val model= SettingsCustomActionsModel()

        for (item in ParserUtils.findIgnoreCaseAll(node, "items", "item")){
            val actionItem= SettingsCustomActionsModel.ItemModel()
            for (parameterNode in ParserUtils.findIgnoreCaseAll(item, "parameter")){
                val settingsParameter = SettingsParameterParser(stringResolverService ,parameterNode).parse()
                // Names match case-insensitively; other names are ignored, and a repeated name
                // overwrites the earlier value.
                when {
                    settingsParameter.name.equals("id",true) -> {
                        actionItem.id = settingsParameter.value
                    }
                    settingsParameter.name.equals("icon",true) -> {
                        actionItem.icon = settingsParameter.value
                    }
                    settingsParameter.name.equals("analyticsTag",true) -> {
                        actionItem.analyticsTag = settingsParameter.value
                    }
                }
            }
            // The item is added even when no parameter matched, so its fields keep their defaults.
            model.items.add(actionItem)
        }

        return model
    }

}
