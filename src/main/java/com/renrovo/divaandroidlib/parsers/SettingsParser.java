/*
 * Turns a settings XML string into one SettingsModel. parse builds a DOM from the stored XML,
 * finds the settings node, and removes each direct child whose enabled attribute reads false. It
 * then hands each named section to its own section parser, passing along the shared
 * StringResolverService, and gives every section result to the SettingsModel constructor. Section
 * lookups run after this removal, so a disabled section is gone by the time its tag is searched.
 * The custom colour result feeds the video list parser, so that step must stay before it.
 */
package com.renrovo.divaandroidlib.parsers;

import com.renrovo.divaandroidlib.models.SettingsModel;
import com.renrovo.divaandroidlib.models.settings.SettingsAdvertisementModel;
import com.renrovo.divaandroidlib.models.settings.SettingsAlertsModel;
import com.renrovo.divaandroidlib.models.settings.SettingsAssetModel;
import com.renrovo.divaandroidlib.models.settings.SettingsBehaviourModel;
import com.renrovo.divaandroidlib.models.settings.SettingsChaptersModel;
import com.renrovo.divaandroidlib.models.settings.SettingsCustomActionsModel;
import com.renrovo.divaandroidlib.models.settings.SettingsCustomColorModel;
import com.renrovo.divaandroidlib.models.settings.SettingsCustomOverlayModel;
import com.renrovo.divaandroidlib.models.settings.SettingsCustomPbPModel;
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel;
import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel;
import com.renrovo.divaandroidlib.models.settings.SettingsHighlightsModeModel;
import com.renrovo.divaandroidlib.models.settings.SettingsMelmetixModel;
import com.renrovo.divaandroidlib.models.settings.SettingsMelmetixParser;
import com.renrovo.divaandroidlib.models.settings.SettingsMediaTrackingModel;
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel;
import com.renrovo.divaandroidlib.models.settings.SettingsPathResolverOverrideModel;
import com.renrovo.divaandroidlib.models.settings.SettingsPushEngineModel;
import com.renrovo.divaandroidlib.models.settings.SettingsRecommendationModel;
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel;
import com.renrovo.divaandroidlib.models.settings.SettingsStreamModel;
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel;
import com.renrovo.divaandroidlib.models.settings.SettingsTranslationModel;
import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel;
import com.renrovo.divaandroidlib.models.settings.SettingsVideoDataModel;
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel;
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel;
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel;
import com.renrovo.divaandroidlib.parsers.settings.SettingsAdvertisementParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsAlertsParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsAssetParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsBehaviourParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsChaptersParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomActionsParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomColorParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomOverlayParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsCustomPbPParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsDataOverlayParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsEntitlementCheckParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsHighlightsModeParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsMediaTrackingParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsMulticamParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsPathResolverOverrideParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsPushEngineParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsRecommendationParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsSocialSharingParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsStreamParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsTrackingParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsTranslationParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoCastParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoDataParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoListParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsVideoParser;
import com.renrovo.divaandroidlib.parsers.settings.SettingsWizardParser;
import com.renrovo.divaandroidlib.services.StringResolverService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance is bound to one XML string, and the resolver it holds is passed on to the section
 * parsers.
 */
public class SettingsParser implements Parser<SettingsModel> {

    /**
     * Only stores the inputs; no parsing happens until parse is called.
     */
    public SettingsParser(StringResolverService stringResolverService, String xml) {
        this.stringResolverService = stringResolverService;
        this.origin = xml;
    }

    /**
     * Raw XML text, and each parse call starts again from it.
     */
    private String origin;
    /**
     * Passed to every section parser except the recommendation one.
     */
    StringResolverService stringResolverService;

    /**
     * Builds the whole model in one pass, so a failure in any section stops the remaining sections
     * and no partial model is returned.
     */
    @Override
    public SettingsModel parse() throws ParseException {

        // Everything from building the document to assembling the model sits inside one try, so
        // parse reports only one exception type.
        try {
            // Every later section lookup is made on this node, so those lookups see it only after
            // the removal below.
            Node settingsFromXml = ParserUtils.findIgnoreCase(ParserUtils.getDocument(origin), "settings");


            // Drop every settings section whose "enabled" attribute is false
            NodeList nodeListToCheck = settingsFromXml.getChildNodes();
            // Only direct children of the settings node are checked here, and getLength is read
            // again on each pass, so the bound shrinks as nodes are removed.
            for (int i = 0; i < nodeListToCheck.getLength(); i++) {
                // Because item(i) is read fresh on each pass, index i points after a removal to
                // the node that followed the removed one.
                Node nodeToCheck = nodeListToCheck.item(i);
                // The "true" fallback keeps a child unless it carries an enabled value that toBool
                // reads as false.
                String enabledStatusValue = ParserUtils.getAttributeOrElse(nodeToCheck, "enabled", "true");
                boolean isEnabled = ParserUtils.toBool(enabledStatusValue);
                if (!isEnabled) {
                    // getChildNodes returns a live NodeList, so removing the node from the DOM
                    // also shortens nodeListToCheck.
                    settingsFromXml.removeChild(nodeToCheck);
                    // the live list shifted down, so recheck this index
                    i--;
                }
            }


            // Each section below is looked up under the pruned settings node and parsed by its own
            // parser. What a parser does when its tag is missing or was removed is left to that
            // parser. The polling interval found here is clamped later by
            // getPollingIntervalMillisec, not at this step.
            SettingsVideoDataModel videoDataModel = new SettingsVideoDataParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "videodata")).parse();

            SettingsBehaviourModel behaviourModel = new SettingsBehaviourParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "behaviour")).parse();

            SettingsTranslationModel translationModel = new SettingsTranslationParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "translations")).parse();

            // Stored in its own variable because it goes both into SettingsModel and into the
            // video list parser further down.
            SettingsCustomColorModel customColorModel = new SettingsCustomColorParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "customcolours")).parse();

            SettingsAdvertisementModel advertisementModel = new SettingsAdvertisementParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "advertisement")).parse();

            SettingsEntitlementCheckModel entitlementCheckModel = new SettingsEntitlementCheckParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "entitlementCheck")).parse();

            SettingsStreamModel streamModel = new SettingsStreamParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "stream")).parse();

            SettingsVideoModel videoModel = new SettingsVideoParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "video")).parse();

            SettingsTrackingModel trackingModel = new SettingsTrackingParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "tracking")).parse();

            SettingsMediaTrackingModel mediaTrackingModel = new SettingsMediaTrackingParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "mediaTracking")).parse();

            SettingsCustomOverlayModel customOverlays = new SettingsCustomOverlayParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "customOverlays")).parse();

            SettingsCustomPbPModel customPbPModel = new SettingsCustomPbPParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "customPbP")).parse();

            SettingsPushEngineModel pushEngineModel = new SettingsPushEngineParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "pushEngine")).parse();

            SettingsMulticamModel multicamModel = new SettingsMulticamParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "multicam")).parse();

            SettingsAssetModel assetModel = new SettingsAssetParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "assets")).parse();

            SettingsDataOverlayModel dataOverlays = new SettingsDataOverlayParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "dataoverlays")).parse();

            // Needs customColorModel, so the colour section must be parsed before this line.
            SettingsVideoListModel videoListModel = new SettingsVideoListParser(customColorModel, stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "videoLists")).parse();

            SettingsPathResolverOverrideModel pathResolverOverrideModel = new SettingsPathResolverOverrideParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "pathResolverOverrides")).parse();

            SettingsSocialSharingModel socialSharingModel = new SettingsSocialSharingParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "socialSharing")).parse();

            SettingsVideoCastModel videoCastModel = new SettingsVideoCastParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "videoCast")).parse();

            SettingsCustomActionsModel customActionsModel = new SettingsCustomActionsParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "customActions")).parse();

            SettingsChaptersModel settingsChaptersModel = new SettingsChaptersParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "chapters")).parse();

            SettingsWizardModel settingsWizardModel = new SettingsWizardParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "wizard")).parse();

            SettingsAlertsModel alertsModel = new SettingsAlertsParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "alerts")).parse();

            SettingsHighlightsModeModel settingsHighlightsModeModel = new SettingsHighlightsModeParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "highlightsMode")).parse();

            SettingsMelmetixModel settingsMelmetixModel = new SettingsMelmetixParser(stringResolverService,
                    ParserUtils.findIgnoreCase(settingsFromXml, "melmetix")).parse();

            // Built from the node alone, without the StringResolverService that the other sections
            // receive.
            SettingsRecommendationModel recommendationModel = new SettingsRecommendationParser(ParserUtils.findIgnoreCase(settingsFromXml, "recommendation")).parse();

            // The arguments are positional, so their order must follow the SettingsModel
            // constructor's parameter list.
            return new SettingsModel(videoDataModel, behaviourModel, translationModel, customColorModel, advertisementModel, entitlementCheckModel,
                    streamModel, videoModel, trackingModel, mediaTrackingModel, customOverlays, customPbPModel, pushEngineModel, multicamModel, assetModel, dataOverlays, videoListModel,
                    pathResolverOverrideModel, socialSharingModel, videoCastModel, customActionsModel, settingsChaptersModel, settingsWizardModel, alertsModel, settingsHighlightsModeModel, settingsMelmetixModel, recommendationModel);
        } catch (Exception e) {
            // Catches every Exception, checked or unchecked, from building the document, removing
            // disabled sections or any section parser, and rethrows it wrapped in ParseException.
            throw new ParseException(e);
        }
    }

}
