/*
 * Builds stream settings from the "parameter" children of a stream node, starting from a model
 * seeded in the constructor. Each recognised name, matched without regard to case, replaces one
 * field, and unknown names are ignored. For the flags and service URLs, empty values leave the
 * current value in place, and the flags change only on "true" or "false". A null node yields null.
 */
package com.renrovo.divaandroidlib.parsers.settings;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.exceptions.ParsingException;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.models.settings.SettingsStreamModel;
import com.renrovo.divaandroidlib.parsers.Parser;
import com.renrovo.divaandroidlib.parsers.ParserUtils;
import com.renrovo.divaandroidlib.services.StringResolverService;
import com.renrovo.divaandroidlib.utils.TimeSpan;

import org.w3c.dom.Node;

public class SettingsStreamParser implements Parser<SettingsStreamModel> {
    private SettingsStreamModel defaultSettingsStreamModel;
    private Node streamNode;
    private StringResolverService stringResolverService;


    public SettingsStreamParser(StringResolverService stringResolverService, Node streamNode) {
        this.streamNode = streamNode;
        this.stringResolverService = stringResolverService;
        // Every constructor argument is filled, so a stream node with no parameters still returns
        // a fully populated model. parse only overwrites the fields it finds.
        this.defaultSettingsStreamModel = new SettingsStreamModel(null, 45, "auth", "", false, true,
                "https://whatismyip.akamai.com/", "https://time.akamai.com/?xml&v={Run.Random}");
    }

    @Override
    public SettingsStreamModel parse() throws Exception {
        if (this.streamNode == null) return null;

        for (Node stream : ParserUtils.findIgnoreCaseAll(streamNode, "parameter")) {
            SettingsParameterParser parameterParser = new SettingsParameterParser(stringResolverService, stream);
            SettingsParameterModel parameterModel = parameterParser.parse();

            if ("tokenisation".equalsIgnoreCase(parameterModel.name)) {
                // tokenisation and sharedsecret are copied even when empty, unlike the flag and
                // URL parameters, which skip empty values.
                defaultSettingsStreamModel.setTokenisation(parameterModel.getValue());
            } else if ("window".equalsIgnoreCase(parameterModel.name)) {
                // window is the only value read through getResolvedValue. It is parsed as a
                // TimeSpan and stored as the result of toSeconds.
                String param = parameterModel.getResolvedValue();
                // If TimeSpan.parse throws ParsingException, this parameter is skipped and the
                // earlier window stays. Other exceptions propagate out of parse.
                try {
                    defaultSettingsStreamModel.setWindow(TimeSpan.parse(param, false).toSeconds());
                } catch (ParsingException e) {
                    continue;
                }

            } else if ("querystringparameter".equalsIgnoreCase(parameterModel.name)) {
                // An empty value is skipped, so it cannot replace an earlier query string
                // parameter or the default.
                if (Commons.Strings.isNullOrEmpty(parameterModel.getValue())) continue;
                defaultSettingsStreamModel.setQueryStringParameter(parameterModel.getValue());
            } else if ("sharedsecret".equalsIgnoreCase(parameterModel.name)) {
                defaultSettingsStreamModel.setSharedSecret(parameterModel.getValue());
            } else if ("useipservice".equalsIgnoreCase(parameterModel.name)) {
                if (Commons.Strings.isNullOrEmpty(parameterModel.getValue())) continue;
                // The value is trimmed and lower-cased before the comparison, so " TRUE " sets
                // true and "False" sets false. Any other value, such as "yes" or "1", changes
                // nothing.
                if (parameterModel.getValue().trim().toLowerCase().equals("true"))
                    defaultSettingsStreamModel.setUseIpService(true);
                if (parameterModel.getValue().trim().toLowerCase().equals("false"))
                    defaultSettingsStreamModel.setUseIpService(false);
            } else if ("usetimeservice".equalsIgnoreCase(parameterModel.name)) {
                if (Commons.Strings.isNullOrEmpty(parameterModel.getValue())) continue;
                // Uses the same rule as useipservice: only a trimmed "true" or "false", in any
                // case, changes the flag.
                if (parameterModel.getValue().trim().toLowerCase().equals("true"))
                    defaultSettingsStreamModel.setUseTimeService(true);
                if (parameterModel.getValue().trim().toLowerCase().equals("false"))
                    defaultSettingsStreamModel.setUseTimeService(false);
            } else if ("ipserviceurl".equalsIgnoreCase(parameterModel.name)) {
                if (Commons.Strings.isNullOrEmpty(parameterModel.getValue())) continue;
                // URLs are trimmed before they are stored, and an empty value keeps the
                // constructor default.
                defaultSettingsStreamModel.setIpServiceUrl(parameterModel.getValue().trim());
            } else if ("timeserviceurl".equalsIgnoreCase(parameterModel.name)) {
                if (Commons.Strings.isNullOrEmpty(parameterModel.getValue())) continue;
                defaultSettingsStreamModel.setTimeServiceUrl(parameterModel.getValue().trim());
            }
        }

        return defaultSettingsStreamModel;
    }
}
