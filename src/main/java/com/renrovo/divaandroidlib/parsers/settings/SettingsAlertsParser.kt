/*
 * Builds the alerts settings from a node's parameter children, starting from a default
 * SettingsAlertsModel whose values fill in any setting that is absent. A null node returns those
 * defaults unchanged. Polling and display times are parsed to milliseconds and raised to a floor
 * before use.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsAlertsModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeSpan2
import org.w3c.dom.Node

class SettingsAlertsParser(
        private val stringResolverService: StringResolverService,
        private val node:Node?): Parser<SettingsAlertsModel> {
    override fun parse(): SettingsAlertsModel {
        val model = SettingsAlertsModel()
        if (node==null) return model
        val parameters=ParserUtils.findIgnoreCaseAll(node, "parameter")
        var pollingInterval:Long? = with(TimeSpan2) { ParserUtils.notEmpty(ParserUtils.getParamValue("pollingInterval",parameters)).parseMillis() }
        if (pollingInterval!=null) {
            // A nonzero value under five seconds becomes 5000 (1200 → 5000), zero stays as it is,
            // and a negative value is dropped so that the default applies.
            if (pollingInterval in 1..4999) pollingInterval=5000L
            if (pollingInterval<0) pollingInterval=null
        }
        var displayTime:Long? = with(TimeSpan2) { ParserUtils.notEmpty(ParserUtils.getParamValue("displayTime",parameters)).parseMillis() }

        if (displayTime!=null) {
            // Unlike polling, zero is raised here too, so both 0 and 2500 become 3000.
            if (displayTime in 0..2999) displayTime=3000L
            if (displayTime<0) displayTime=null
        }
        // delayTime gets no floor; any parsed value, negative included, is used as is.
        return SettingsAlertsModel(ParserUtils.notEmpty(ParserUtils.getParamValue("alertsPath",parameters)) ?:model.alertsPath,
                pollingInterval ?: model.pollingInterval,
                with(TimeSpan2) { ParserUtils.notEmpty(ParserUtils.getParamValue("delayTime",parameters)).parseMillis() } ?: model.delayTime,
                displayTime ?: model.displayTime)
    }
}
