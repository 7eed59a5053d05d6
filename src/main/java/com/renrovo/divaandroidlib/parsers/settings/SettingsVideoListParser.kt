/*
 * Builds a SettingsVideoListModel from a settings DOM node by finding every item element under
 * items, reading that item's parameter children by name through ParserUtils.getParamValue and
 * mapping each item to one ItemModel. Items without a usable feedUrl or without a wordTag are
 * dropped, and every other field falls back to a default when it is absent or cannot be parsed. A
 * null node yields null rather than an empty model.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsCustomColorModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeSpan2
import org.w3c.dom.Node

class SettingsVideoListParser(
        private val settingsCustomColorModel: SettingsCustomColorModel,
        private val stringResolverService: StringResolverService,
        private val node: Node?
) : Parser<SettingsVideoListModel> {

    override fun parse(): SettingsVideoListModel? {
        if (node == null) return null
        val itemNodes = ParserUtils.findIgnoreCaseAll(node, "items", "item")

        val items = itemNodes.mapNotNull {
            val parameters = ParserUtils.findIgnoreCaseAll(it, "parameter")
            // a non-zero polling interval is never shorter than 10 seconds
            val pollingInterval = (try {
                TimeSpan2.parseMillis(
                    ParserUtils.getParamValue("pollingInterval", parameters),
                    false,
                    1
                )
            } catch (ex: Exception) {
                null
            } ?: 0L).let { if (it == 0L || it >= 10000L) it else 10000L }

            // Returning null from the mapNotNull lambda drops only this item from the list, so one
            // bad item does not fail the whole parse.
            val feedUrl = ParserUtils.notEmpty(ParserUtils.getParamValue("feedUrl", parameters))
                    ?: return@mapNotNull null
            // wordTag is also required, but unlike feedUrl an empty string is accepted here.
            val wordTag = ParserUtils.getParamValue("wordTag", parameters)
                    ?: return@mapNotNull null
            val wordtagNoVideo = ParserUtils.getParamValue("wordTagNoVideo", parameters) ?: ""
            // The value is upper-cased before valueOf, so "switch" maps to SWITCH. An unknown name
            // makes valueOf throw, and the catch falls back to SWITCH, as does a missing
            // parameter.
            val behaviour = SettingsVideoListModel.Behaviours.SWITCH.let { defaultBehaviour ->
                try {
                    ParserUtils.getParamValue("behaviour", parameters)?.let { behaviourStr ->
                        SettingsVideoListModel.Behaviours.valueOf(behaviourStr.toUpperCase())
                    } ?: defaultBehaviour
                } catch (ex: Exception) {
                    defaultBehaviour
                }
            }

            // String.toBoolean is true only for "true", ignoring case, so "yes" or "1" give false,
            // as does a missing parameter.
            val redirectOnClick = try {
                ParserUtils.getParamValue("redirectOnClick", parameters)?.toBoolean()
            } catch (ex: Exception) {
                null
            } ?: false

            // Resolved the same way as behaviour: the name is upper-cased, and a missing or
            // unknown template gives SIDEBYSIDE.
            val template = SettingsVideoListModel.Templates.SIDEBYSIDE.let { defaultTemplate ->
                try {
                    ParserUtils.getParamValue("template", parameters)?.let { templateStr ->
                        SettingsVideoListModel.Templates.valueOf(templateStr.toUpperCase())
                    } ?: defaultTemplate
                } catch (ex: Exception) {
                    defaultTemplate
                }
            }

            // Both highlight colours stay null when absent, unlike the text fields below, which
            // default to "".
            val highlightColorDark = ParserUtils.getParamValue("highlightColor", parameters)

            val highlightColorLight = ParserUtils.getParamValue("highlightColorLight", parameters)

            val analyticsTag = ParserUtils.getParamValue("analyticsTag", parameters) ?: ""

            val wordTagHeader = ParserUtils.getParamValue("wordTagHeader", parameters) ?: ""

            SettingsVideoListModel.ItemModel(
                feedUrl = feedUrl,
                wordTag = wordTag,
                wordTagNoVideo = wordtagNoVideo,
                behaviour = behaviour,
                redirectOnClick = redirectOnClick,
                template = template,
                highlightColor = highlightColorDark,
                highlightColorLight = highlightColorLight,
                analyticsTag = analyticsTag,
                pollingInterval = pollingInterval,
                wordTagHeader = wordTagHeader
            )
        }

        // If no item survives the filters, the model is still returned, with an empty list.
        return SettingsVideoListModel(items)
    }
}
