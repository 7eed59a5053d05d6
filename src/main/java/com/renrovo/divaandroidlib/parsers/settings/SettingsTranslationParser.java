/*
 * Reads the "parameter" children of a translation node and keeps only the one named
 * vocabularySource. It stores the whole parameter model rather than its value. A null node gives
 * null. A node without that parameter gives the model as its constructor left it.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.models.settings.SettingsTranslationModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsTranslationParser implements Parser<SettingsTranslationModel> {
    private SettingsTranslationModel defaultSettingsTranslationModel;
    private Node translationNode;
    private StringResolverService stringResolverService;

    public SettingsTranslationParser(StringResolverService stringResolverService, Node translationNode) {
        this.translationNode = translationNode;
        this.stringResolverService = stringResolverService;
        defaultSettingsTranslationModel = new SettingsTranslationModel();
    }

    @Override
    public SettingsTranslationModel parse() throws Exception {
        if (translationNode == null) return null;

        for (Node parameters : ParserUtils.findIgnoreCaseAll(translationNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, parameters);
            SettingsParameterModel parameterModel = parameterParser.parse();
            // If vocabularySource appears more than once, each match replaces the previous one, so
            // the last in document order wins.
            if ("vocabularySource".equalsIgnoreCase(parameterModel.name)) {
                defaultSettingsTranslationModel.setVocabularySource(parameterModel);
            }
        }

        return defaultSettingsTranslationModel;
    }
}
