/*
 * Fills an entitlement-check model from a node's parameter children. Each child is parsed by
 * SettingsParameterParser and matched by name case-insensitively; unknown names are skipped, and a
 * repeated name overwrites the earlier value. The model is created once per parser instance and
 * changed in place, so a second parse on the same parser returns the same object with its earlier
 * values. A null node yields null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeSpan2
import org.w3c.dom.Node

class SettingsEntitlementCheckParser(
        private val stringResolverService: StringResolverService, private val entitlementCheckNode: Node?): Parser<SettingsEntitlementCheckModel?> {
    /**
     * This model is shared across parse calls, and fields that no parameter sets keep the model's
     * own defaults.
     */
    private val defaultSettingsEntitlementCheckModel = SettingsEntitlementCheckModel()

    override fun parse(): SettingsEntitlementCheckModel? {
        if (entitlementCheckNode==null) return null
        for (parameterNode in ParserUtils.findIgnoreCaseAll(entitlementCheckNode, "parameter")) {
            val settingsParameter=SettingsParameterParser(stringResolverService,parameterNode).parse()
            when {
                "processingUrlCallPath".equals(settingsParameter.name,true) -> {
                    defaultSettingsEntitlementCheckModel.processingUrlCallPath = settingsParameter.value
                }
                "other".equals(settingsParameter.name,true) -> {
                    defaultSettingsEntitlementCheckModel.other = settingsParameter.value
                }
                "secretTxt".equals(settingsParameter.name,true) -> {
                    defaultSettingsEntitlementCheckModel.secretTxt = settingsParameter.value
                }
                "heartbeatInterval".equals(settingsParameter.name,true) -> {
                    // A parse that throws becomes null here, and a null result from parsing ends
                    // up as the 300000 ms default below.
                    val heIntervalMis = try { with(TimeSpan2) { settingsParameter.value.parseMillis() } } catch (ex:Exception) {null }
                    // After that, 0 passes through, and any other value below 5000, negative ones
                    // included, becomes 5000: 1500 → 5000, -10 → 5000, 0 → 0.
                    var heatBeatInterval = heIntervalMis ?: 300000L

                    //se 0 il timespan non va ignorato e deve andare a 0
                    if (heatBeatInterval != 0L && heatBeatInterval < 5000L) heatBeatInterval = 5000L
                    defaultSettingsEntitlementCheckModel.heatBeatInterval = heatBeatInterval
                }
                "heartBeatCallPath".equals(settingsParameter.name,true) -> {
                    defaultSettingsEntitlementCheckModel.heartBeatCallPath = settingsParameter.value
                }
                "failOnNetworkError".equals(settingsParameter.name,true) -> {
                    // The flag is true unless the value is "false" in any case; a null value makes
                    // the inner expression null, "?: false" turns it into false, and the flag ends
                    // up true.
                    defaultSettingsEntitlementCheckModel.failOnNetworkError = !((settingsParameter.value?.equals("false", true))?:false)
                }
            }
        }
        return defaultSettingsEntitlementCheckModel
    }
}
