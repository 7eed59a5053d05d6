/*
 * Builds a SettingsMelmetixModel from a configuration node by reading the clientId value from its
 * parameter elements, or returns the all-default model when the node is null.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

/*
<application analytics="default_analytics">
   <configurations>
  ...
     <configuration type="melmetix">
  <parameters>
   <parameter name="clientId" value="" />
  </parameters>
 </configuration>

 */

class SettingsMelmetixParser(private val stringResolverService: StringResolverService,
                             private val node: Node?) : Parser<SettingsMelmetixModel> {

    override fun parse(): SettingsMelmetixModel {
        val defaultModel = SettingsMelmetixModel()

        // If the clientId lookup returns null, clientId becomes an empty string rather than
        // failing.
        return node?.let {
            SettingsMelmetixModel(
                    ParserUtils.getParamValue("clientId", ParserUtils.findIgnoreCaseAll(node, "parameter")) ?: ""
            )
        } ?: defaultModel
    }
}
