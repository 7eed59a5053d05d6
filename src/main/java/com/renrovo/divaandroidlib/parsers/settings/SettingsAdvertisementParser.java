/*
 * Builds an advertisement settings model from the "parameter" children of one node, each read
 * through SettingsParameterParser and matched by name without regard to case. Only adTemplatePath
 * and isBackButton change the model; other names are ignored. A null node yields null rather than
 * the defaults.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsAdvertisementModel;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsAdvertisementParser implements Parser<SettingsAdvertisementModel> {
    private SettingsAdvertisementModel defaultSettingsAdvertisementModel;
    private Node advertisementNode;
    private StringResolverService stringResolverService;

    public SettingsAdvertisementParser(StringResolverService stringResolverService, Node advertisementNode) {
        this.advertisementNode = advertisementNode;
        this.stringResolverService = stringResolverService;
        // The values given to this constructor stay in the result unless a matching parameter
        // replaces them through a setter.
        this.defaultSettingsAdvertisementModel = new SettingsAdvertisementModel(null, true);
    }

    @Override
    public SettingsAdvertisementModel parse() throws Exception {
        if (advertisementNode == null) return null;

        for (Node parameters : ParserUtils.findIgnoreCaseAll(advertisementNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, parameters);
            SettingsParameterModel parameterModel = parameterParser.parse();
            // If a name appears more than once, each match calls the setter again, so the last
            // parameter in document order wins.
            if ("adTemplatePath".equalsIgnoreCase(parameterModel.name)) {
                defaultSettingsAdvertisementModel.setAdTemplatePath(parameterModel.getValue());
            } else if ("isBackButton".equalsIgnoreCase(parameterModel.name)) {
                // Any value other than "false" in any case turns the flag on. For example, "FALSE"
                // gives false, while "no" or an empty value gives true.
                defaultSettingsAdvertisementModel.setBackButton(!"false".equalsIgnoreCase(parameterModel.getValue()));
            }
        }
        return defaultSettingsAdvertisementModel;
    }
}
