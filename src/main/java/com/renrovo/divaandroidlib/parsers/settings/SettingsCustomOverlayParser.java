/*
 * Parses a custom overlay node into a model with one item for each node returned by the
 * "items"/"item" lookup. Each item gets its own SettingsCustomOverlayItemParser. That parser
 * starts from an item with null feed URL, word tag and analytics tag and a polling interval parsed
 * from DEFAULT_POLLING_INTERVAL_PARAM, then applies the recognised "parameter" children. Blank
 * polling intervals, and those that TimeSpan.parse rejects, are skipped, leaving the previous
 * value. A null overlay node yields null.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.exceptions.ParsingException;
import com.renrovo.divaandroidlib.models.settings.SettingsCustomOverlayModel;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;
import com.renrovo.divaandroidlib.utils.TimeSpan;

import org.w3c.dom.Node;

public class SettingsCustomOverlayParser implements Parser<SettingsCustomOverlayModel> {
    private StringResolverService stringResolverService;
    private Node customOverlayNode;
    private SettingsCustomOverlayModel defaultCustomOverlay;

    public SettingsCustomOverlayParser(StringResolverService stringResolverService, Node customOverlayNode) {
        this.stringResolverService = stringResolverService;
        this.customOverlayNode = customOverlayNode;
        this.defaultCustomOverlay = new SettingsCustomOverlayModel();
    }

    @Override
    public SettingsCustomOverlayModel parse() throws Exception {
        if (customOverlayNode == null) return null;

        // Items are added to the model in the order the lookup returns them.
        for (Node item : ParserUtils.findIgnoreCaseAll(customOverlayNode, "items", "item")) {
            SettingsCustomOverlayItemParser itemParser = new SettingsCustomOverlayItemParser(stringResolverService, item);
            // The item parser returns null for a null node, and that value goes to addItem
            // unchanged.
            defaultCustomOverlay.addItem(itemParser.parse());
        }

        return defaultCustomOverlay;
    }

    /**
     * A new instance is created for each item, so every item has its own default object and items
     * never share state.
     */
    private static class SettingsCustomOverlayItemParser implements Parser<SettingsCustomOverlayModel.ItemModel> {

        private static final String DEFAULT_POLLING_INTERVAL_PARAM = "00:00:00";

        private Node itemNode;
        private SettingsCustomOverlayModel.ItemModel defaultItem;
        private StringResolverService stringResolverService;

        public SettingsCustomOverlayItemParser(StringResolverService stringResolverService, Node itemNode) {
            this.itemNode = itemNode;
            this.stringResolverService = stringResolverService;
            // TimeSpan.parse declares ParsingException, so even the constant default has to be
            // parsed inside a try block.
            try {
                TimeSpan pollingInterval = TimeSpan.parse(DEFAULT_POLLING_INTERVAL_PARAM, false);
                defaultItem = new SettingsCustomOverlayModel.ItemModel(null, null, null, pollingInterval);
            } catch (ParsingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public SettingsCustomOverlayModel.ItemModel parse() throws Exception {
            if (itemNode == null) return null;

            for (Node item : ParserUtils.findIgnoreCaseAll(itemNode, "parameter")) {
                SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, item);
                SettingsParameterModel parameterModel = parameterParser.parse();

                if ("feedUrl".equalsIgnoreCase(parameterModel.name)) {
                    // feedUrl keeps the whole parameter model rather than only its string, unlike
                    // wordTag and analyticsTag.
                    defaultItem.setFeedUrl(parameterModel);
                } else if ("wordTag".equalsIgnoreCase(parameterModel.name)) {
                    defaultItem.setWordTag(parameterModel.getValue());
                } else if ("analyticsTag".equalsIgnoreCase(parameterModel.name)) {
                    defaultItem.setAnalyticsTag(parameterModel.getValue());
                } else if ("pollingInterval".equalsIgnoreCase(parameterModel.name)) {
                    String param = parameterModel.getValue();
                    // An empty or whitespace-only value is skipped before parsing, so it keeps the
                    // current interval instead of reaching TimeSpan.parse.
                    if (Commons.Strings.isNullOrWhiteSpace(param)) continue;
                    // A value that TimeSpan.parse rejects is also skipped. A later pollingInterval
                    // parameter with a valid value can still replace the interval.
                    try {
                        TimeSpan pollingInterval = TimeSpan.parse(param, false);
                        defaultItem.setPollingInterval(pollingInterval);
                    } catch (ParsingException parsingException) {
                        continue;
                    }
                }
            }

            return defaultItem;
        }
    }
}
