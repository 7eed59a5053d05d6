package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsPathResolverOverrideModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsPathResolverOverrideParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<SettingsPathResolverOverrideModel?> {
    override fun parse(): SettingsPathResolverOverrideModel? {
        val node = this.node ?: return null

        val items = ArrayList<SettingsPathResolverOverrideModel.ItemModel>()
        ParserUtils.findIgnoreCaseAll(node, "parameter").forEach { paramNode ->
            val name = ParserUtils.getAttributeOrElse(paramNode, "name", null)
            // Parameters with no name attribute are skipped. A missing value becomes "".
            val itemModel = name?.let { SettingsPathResolverOverrideModel.ItemModel(it, ParserUtils.getAttributeOrElse(paramNode, "value", "") ?: "") }

            if (itemModel != null) {
                items.add(itemModel)
            }
        }
        // A present node always yields a model, with items in document order, possibly none.
        return SettingsPathResolverOverrideModel(items)
    }
}
