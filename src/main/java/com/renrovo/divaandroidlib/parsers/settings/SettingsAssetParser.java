/*
 * Reads the "parameter" children of an asset node and copies the value of the one named
 * overlayThumbnailUrl, in any case, onto a new SettingsAssetModel. Other names are ignored. A null
 * node gives null rather than the empty model.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsAssetModel;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsAssetParser implements Parser<SettingsAssetModel> {
    private SettingsAssetModel defaultSettingsAssetModel;
    private Node assetNode;
    private StringResolverService stringResolverService;

    public SettingsAssetParser(StringResolverService stringResolverService, Node assetNode) {
        this.assetNode = assetNode;
        this.stringResolverService = stringResolverService;
        this.defaultSettingsAssetModel = new SettingsAssetModel();
    }

    @Override
    public SettingsAssetModel parse() throws Exception {
        if (assetNode == null) return null;

        // With several overlayThumbnailUrl parameters, each assignment replaces the previous one,
        // so the last in document order wins.
        for (Node parameters : ParserUtils.findIgnoreCaseAll(assetNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, parameters);
            SettingsParameterModel parameterModel = parameterParser.parse();
            if ("overlayThumbnailUrl".equalsIgnoreCase(parameterModel.name)) {
                // The field is assigned directly rather than through a setter, and it takes the
                // raw getValue string.
                defaultSettingsAssetModel.overlayThumbnailUrl = parameterModel.getValue();
            }
        }

        return defaultSettingsAssetModel;
    }
}
