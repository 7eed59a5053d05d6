/*
 * Parses a tracking node into a model with one item for each node returned by the "items"/"item"
 * lookup, each item filled from its "parameter" children. Each item takes a type and four settings
 * by name, without regard to case. Other names are ignored, and a repeated name keeps its last
 * value. A null tracking node gives null, while a null item node gives an empty item instead.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;

public class SettingsTrackingParser implements Parser<SettingsTrackingModel> {

    private StringResolverService stringResolverService;
    private Node trackingNode;
    private SettingsTrackingModel defaultSettingsTrackingModel;

    public SettingsTrackingParser(StringResolverService stringResolverService, Node trackingNode) {
        this.stringResolverService = stringResolverService;
        this.trackingNode = trackingNode;
        this.defaultSettingsTrackingModel = new SettingsTrackingModel();
    }

    @Override
    public SettingsTrackingModel parse() throws Exception {
        if (trackingNode == null) return null;

        // A new item parser is created for each node, so items never share a model, and they are
        // added in the order the lookup returns them.
        for (Node items : ParserUtils.findIgnoreCaseAll(trackingNode, "items", "item")) {
            SettingsTrackingItemParser itemParser = new SettingsTrackingItemParser(stringResolverService, items);
            defaultSettingsTrackingModel.addTrackingItem(itemParser.parse());
        }

        return defaultSettingsTrackingModel;
    }

    /**
     * Fills one SettingsTrackingModel.ItemModel, starting from the object built by its no-argument
     * constructor.
     */
    private static class SettingsTrackingItemParser implements Parser<SettingsTrackingModel.ItemModel> {
        StringResolverService stringResolverService;
        SettingsTrackingModel.ItemModel defaultItemModel;
        Node trackingItemNode;

        SettingsTrackingItemParser(StringResolverService stringResolverService, Node trackingItemNode) {
            this.stringResolverService = stringResolverService;
            this.trackingItemNode = trackingItemNode;
            this.defaultItemModel = new SettingsTrackingModel.ItemModel();
        }

        @Override
        public SettingsTrackingModel.ItemModel parse() throws Exception {
            // Returning the empty item instead of null means addTrackingItem never receives null
            // from this parser.
            if (trackingItemNode == null) return defaultItemModel;
            for (Node parameters : ParserUtils.findIgnoreCaseAll(trackingItemNode, "parameter")) {
                SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, parameters);
                SettingsParameterModel parameterModel = parameterParser.parse();
                // Values are stored exactly as getValue returns them, without trimming or empty
                // checks, so an empty setting2 replaces an earlier setting2.
                if ("type".equalsIgnoreCase(parameterModel.name)) {
                    defaultItemModel.setType(parameterModel.getValue());
                } else if ("setting1".equalsIgnoreCase(parameterModel.name)) {
                    defaultItemModel.setSetting1(parameterModel.getValue());
                } else if ("setting2".equalsIgnoreCase(parameterModel.name)) {
                    defaultItemModel.setSetting2(parameterModel.getValue());
                } else if ("setting3".equalsIgnoreCase(parameterModel.name)) {
                    defaultItemModel.setSetting3(parameterModel.getValue());
                } else if ("setting4".equalsIgnoreCase(parameterModel.name)) {
                    defaultItemModel.setSetting4(parameterModel.getValue());
                }
            }
            return defaultItemModel;
        }
    }
}
