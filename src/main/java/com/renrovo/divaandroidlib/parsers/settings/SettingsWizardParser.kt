/*
 * Reads the autoOpen and cookieName parameters of a wizard settings node into a
 * SettingsWizardModel, putting SettingsWizardModel defaults in place of invalid values. A null
 * node gives null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsWizardParser(
        private val stringResolverService: StringResolverService,
        private val node: Node?
) : Parser<SettingsWizardModel> {
    override fun parse():SettingsWizardModel? {
        if (node == null) return null
        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")
        val elAutoOpen = ParserUtils.getParamValue("autoOpen", parameters)
        // Only exact lowercase "true" or "false" is accepted, so "TRUE" or "yes" falls back to
        // defaultAutoOpen. The result is kept as text and turned into a Boolean with toBoolean
        // when the model is built.
        val autoOpenValue =
                if (elAutoOpen != null && elAutoOpen.isNotEmpty() && (elAutoOpen == "false" || elAutoOpen == "true"))
                    elAutoOpen
                else
                    SettingsWizardModel.defaultAutoOpen.toString()
        var cookieName = ParserUtils.getParamValue("cookieName", parameters)
        // A blank or whitespace-only name takes the default. Any other name is kept untrimmed, so
        // " id " stays " id ".
        cookieName = if (cookieName == null || cookieName.trim().isEmpty()) {
            SettingsWizardModel.defaultCookieName
        } else {
            cookieName
        }
        Logger.debug("[WizardParser] COMPLETED (autoOpen: '${autoOpenValue.toBoolean()}', cookieName: '$cookieName')")

        return SettingsWizardModel(autoOpenValue.toBoolean(), cookieName)
    }

}
