/*
 * Builds an MRSSModel from one XML element by reading its child elements and attributes through
 * the case-insensitive ParserUtils lookups. Returns null when the node is null or has no id child.
 * Otherwise it returns a model with empty-string or false defaults for missing fields.
 * Translations and the 360 mode are read before the id check, so they are computed even when the
 * result is null.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.Translation
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.parsers.ParserUtils.findIgnoreCase
import com.renrovo.divaandroidlib.parsers.ParserUtils.findIgnoreCaseAll
import com.renrovo.divaandroidlib.parsers.ParserUtils.getAttributeOrElse
import com.renrovo.divaandroidlib.parsers.ParserUtils.getAttributeOrNull
import com.renrovo.divaandroidlib.parsers.ParserUtils.getOrElse
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import org.w3c.dom.Node

class MRSSParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<MRSSModel?> {
    override fun parse(): MRSSModel? {
        val node = this.node
        if (node == null) return null

        // The default "" makes a missing element give MONOSCOPIC. Only text equal to "updown360"
        // in any letter case, such as "UpDown360", selects UP_DOWN.
        val mode360 = when (getOrElse(node, "mode360")!!.toLowerCase()) {
            "updown360" -> VideoDataModel.Mode360.UP_DOWN
            else -> VideoDataModel.Mode360.MONOSCOPIC
        }

        // Each translations/translation element becomes a Translation only if it has a
        // languageCode attribute and a title child. Entries lacking either are dropped. A missing
        // description stays null, and both title and description are trimmed.
        val translations = findIgnoreCaseAll(node, "translations", "translation")
            .map { translationNode ->
                (getAttributeOrNull(translationNode, "languageCode")
                    ?.let { languageCode ->
                        val title = getOrElse(translationNode, "title", null)?.trim()
                        title
                            ?.let{
                                val description = getOrElse(translationNode, "description", null)?.trim()
                                Translation(languageCode, it, description)
                            }
                    }
                    )
            }
            .filterNotNull()

        // The id text is the gate for the whole model, so an item without an id child yields null
        // instead of a partial model.
        return getOrElse(node, "id", null)
            ?.let {
                val title = getOrElse(node, "title", null) ?: ""
                val description = getOrElse(node, "description", null) ?: ""
                val label = getOrElse(node, "label", null) ?: ""
                // live stays null when the element is absent, while is360 falls back to false.
                // toBoolean is true only for "true" in any case, so "yes" gives false.
                val live = try {
                    getOrElse(node, "live", null)?.toBoolean()
                } catch (e: Exception) {
                    null
                }
                val is360 = try {
                    getOrElse(node, "is360", null)?.toBoolean()
                } catch (e: Exception) {
                    null
                } ?: false
                // link and the thumbnail URL go through stringResolverService.resolve, but the
                // videoImage URL is stored as read.
                val link = stringResolverService.resolve(getOrElse(node, "link", null) ?: "")
                val image = getAttributeOrElse(findIgnoreCase(node, "videoImage"), "url", null) ?: ""
                val thumbnail = stringResolverService.resolve(
                    getAttributeOrElse(findIgnoreCase(node, "videoThumbnail"), "url", null)
                        ?: "")

                // A missing pubDate is handed to TimeAbsolute.parseUTCString as an empty string.
                val date = TimeAbsolute.parseUTCString(getOrElse(node, "pubDate", null) ?: String(), null)
                MRSSModel(
                    id = it,
                    title = title,
                    description = description,
                    label = label,
                    live = live,
                    is360 = is360,
                    mode360 = mode360,
                    link = link,
                    videoImage = image,
                    videoThumbnail = thumbnail,
                    pubDate = date,
                    translations = translations
                )
            }
    }
}
