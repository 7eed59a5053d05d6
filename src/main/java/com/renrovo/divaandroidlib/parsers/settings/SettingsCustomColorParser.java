/*
 * Builds a custom color model that starts from a fixed set of named colors linked into parent
 * chains, then lets each "parameter" child set a color by name. Each three-argument addColor call
 * hangs the new entry under the node returned by an earlier call. The entries added with a null
 * value have no value of their own at the start. Unlike most of the other settings parsers, a null
 * node returns these prefilled defaults instead of null.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsCustomColorModel;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsCustomColorParser implements Parser<SettingsCustomColorModel> {
    private SettingsCustomColorModel defaultSettingsCustomColorModel;
    private Node customColorNode;
    private StringResolverService stringResolverService;

    public SettingsCustomColorParser(StringResolverService stringResolverService, Node customColorNode) {
        this.customColorNode = customColorNode;
        this.stringResolverService = stringResolverService;
        this.defaultSettingsCustomColorModel = new SettingsCustomColorModel();
        // The defaults must exist before parse runs, because parse only passes names and values on
        // to the model.
        this.initDefaultColors();
    }

    /**
     * Order matters here. A parent must be created before any child that references it, so
     * parentColor is reassigned only after its children are added. For example, base2-fallback is
     * the parent of base2, base2 is the parent of controlbarProgressBarBg, and that entry is the
     * parent of chromecastProgressBarBg.
     */
    private void initDefaultColors() {
        SettingsCustomColorModel.ColorNode parentColor;
        parentColor = defaultSettingsCustomColorModel.addColor("base1-fallback", "0xEEE60C");
        defaultSettingsCustomColorModel.addColor("base1", "0xEEE60C", parentColor);
        parentColor = defaultSettingsCustomColorModel.addColor("base2-fallback", "0xEEE60C");
        parentColor = defaultSettingsCustomColorModel.addColor("base2", "0xEEE60C", parentColor);
        parentColor = defaultSettingsCustomColorModel.addColor("controlbarProgressBarBg", null, parentColor);
        defaultSettingsCustomColorModel.addColor("chromecastProgressBarBg", null, parentColor);
        parentColor = defaultSettingsCustomColorModel.addColor("base3-fallback", "0xEEE60C");
        // base3 gets its own variable because four entries hang off it. One of them,
        // alertHighlightFg, is added after parentColor has already been reused for the wizard
        // colors.
        SettingsCustomColorModel.ColorNode base3Color = defaultSettingsCustomColorModel.addColor("base3", "0xEEE60C", parentColor);
        defaultSettingsCustomColorModel.addColor("overlayHighlightFg", null, base3Color);
        defaultSettingsCustomColorModel.addColor("overlayHighlightFgLight", null, base3Color);
        // The wizard fallback takes its value from SettingsWizardModel instead of the literal
        // shared by the base fallbacks.
        parentColor = defaultSettingsCustomColorModel.addColor("wizardColor-fallback", SettingsWizardModel.Companion.getDefaultColorString());
        defaultSettingsCustomColorModel.addColor("wizardColor", null, parentColor);
        defaultSettingsCustomColorModel.addColor("alertHighlightFg", null, base3Color);
    }

    @Override
    public SettingsCustomColorModel parse() throws Exception {
        if (customColorNode == null)
            return defaultSettingsCustomColorModel;

        for (Node parameters : ParserUtils.findIgnoreCaseAll(customColorNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, parameters);
            SettingsParameterModel parameterModel = parameterParser.parse();

            // Every parameter is forwarded with its raw name and value. No name is filtered out
            // here, so names outside the defaults also reach setColorOrAddNode.
            defaultSettingsCustomColorModel.setColorOrAddNode(parameterModel.name, parameterModel.getValue());
        }

        return defaultSettingsCustomColorModel;
    }
}
