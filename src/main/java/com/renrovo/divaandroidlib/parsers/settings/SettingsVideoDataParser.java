/*
 * Parses a video data node into a SettingsVideoDataModel holding a video data path parameter and a
 * polling interval that starts from DEFAULT_POLLING_INTERVAL_PARAM. Matching "parameter" children
 * overwrite these values. Blank polling intervals, and those that TimeSpan.parse rejects, are
 * skipped, so the default or an earlier valid value remains. A null node gives null.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.exceptions.ParsingException;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.models.settings.SettingsVideoDataModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;
import com.renrovo.divaandroidlib.utils.TimeSpan;

import org.w3c.dom.Node;

public class SettingsVideoDataParser implements Parser<SettingsVideoDataModel> {
    private static final String DEFAULT_POLLING_INTERVAL_PARAM = "00:00:30";
    private SettingsVideoDataModel defaultSettingsVideoDataModel;
    private Node videoDataNode;
    private StringResolverService stringResolverService;

    public SettingsVideoDataParser(StringResolverService stringResolverService, Node videoDataNode) {
        this.videoDataNode = videoDataNode;
        this.stringResolverService = stringResolverService;
        try {
            // The default is parsed from its string in the constructor, so each parser instance
            // builds its own TimeSpan and model.
            TimeSpan pollingInterval = TimeSpan.parse(DEFAULT_POLLING_INTERVAL_PARAM, false);
            this.defaultSettingsVideoDataModel = new SettingsVideoDataModel(null, pollingInterval);
        } catch (ParsingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SettingsVideoDataModel parse() throws Exception {
        if(videoDataNode == null) return null;
        for (Node node : ParserUtils.findIgnoreCaseAll(videoDataNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, node);
            SettingsParameterModel parameterModel = parameterParser.parse();
            if ("pollingInterval".equalsIgnoreCase(parameterModel.name)) {
                String param = parameterModel.getValue();
                // Whitespace-only values such as "  " are skipped before parsing and keep the
                // current interval.
                if (Commons.Strings.isNullOrWhiteSpace(param)) continue;
                try {
                    // A ParsingException skips only this parameter; other exceptions propagate out
                    // of parse.
                    TimeSpan pollingInterval = TimeSpan.parse(param, false);
                    defaultSettingsVideoDataModel.setPollingInterval(pollingInterval);
                } catch (ParsingException parsingException) {
                    continue;
                }
            } else if ("videoDataPath".equalsIgnoreCase(parameterModel.name)) {
                // The whole parameter model is stored, not only its string value.
                defaultSettingsVideoDataModel.setVideoDataPath(parameterModel);
            }
        }
        return defaultSettingsVideoDataModel;
    }
}
