/*
 * Turns one parameter node into a SettingsParameterModel built from its "name" and "value"
 * attributes, and hands the resolver service to that model.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsParameterParser implements Parser<SettingsParameterModel>{
    Node parameterNode;
    StringResolverService stringResolverService;

    public SettingsParameterParser(StringResolverService stringResolverService,Node parameterNode){
        this.parameterNode=parameterNode;
        this.stringResolverService=stringResolverService;
    }

    @Override
    public SettingsParameterModel parse() throws Exception {
        // Both attributes use an empty string as the fallback for getAttributeOrElse. The callers
        // compare this name against fixed strings with equalsIgnoreCase.
        String name=ParserUtils.getAttributeOrElse(parameterNode,"name","");
        String value=ParserUtils.getAttributeOrElse(parameterNode,"value","");
        return new SettingsParameterModel(stringResolverService, name, value);
    }
}
