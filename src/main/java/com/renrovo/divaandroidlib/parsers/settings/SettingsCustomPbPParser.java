/*
 * Collects every "parameter" child of the given node, each parsed by SettingsParameterParser, into
 * a SettingsCustomPbPModel without looking at the names. A null node yields null.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsCustomPbPModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsCustomPbPParser implements Parser<SettingsCustomPbPModel> {
    private StringResolverService stringResolverService;
    private SettingsCustomPbPModel defaultCustomPbp;
    private Node customPbPNode;

    public SettingsCustomPbPParser(StringResolverService stringResolverService, Node customPbPNode) {
        this.stringResolverService = stringResolverService;
        this.customPbPNode = customPbPNode;
        this.defaultCustomPbp = new SettingsCustomPbPModel();
    }

    @Override
    public SettingsCustomPbPModel parse() throws Exception {
        if (customPbPNode == null) return null;

        for(Node parameter : ParserUtils.findIgnoreCaseAll(customPbPNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, parameter);
            // No name filter applies here, so duplicate and unknown names all reach addParam, in
            // document order.
            defaultCustomPbp.addParam(parameterParser.parse());
        }

        return defaultCustomPbp;
    }
}
