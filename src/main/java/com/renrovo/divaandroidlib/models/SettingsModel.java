/*
 * Gathers twenty-seven settings sections into one object. Each section is passed once to the
 * constructor and read back through its own getter. There is no setter, so a section reference
 * cannot be swapped after construction, though a section object may still have setters of its own.
 * Nothing is checked or defaulted, so a section passed as null stays null and its getter returns
 * null; callers must check before use.
 */
package com.renrovo.divaandroidlib.models;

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

public class SettingsModel {

    /**
     * Fields are declared in a different order from the constructor's parameters; the assignments
     * match them by name, not by position.
     */
    private SettingsAdvertisementModel advertisement;
    private SettingsBehaviourModel behaviour;
    private SettingsCustomColorModel customColor;
    private SettingsEntitlementCheckModel entitlementCheck;
    private SettingsStreamModel stream;
    private SettingsTranslationModel translations;
    private SettingsVideoDataModel videoData;
    private SettingsVideoModel video;
    private SettingsTrackingModel settingsTrackingModel;
    private SettingsMediaTrackingModel settingsMediaTrackingModel;
    private SettingsCustomOverlayModel settingsCustomOverlayModel;
    private SettingsCustomPbPModel settingsCustomPbPModel;
    private SettingsPushEngineModel settingsPushEngineModel;
    private SettingsMulticamModel settingsMulticamModel;
    private SettingsAssetModel settingsAssetModel;
    private SettingsDataOverlayModel settingsDataOverlayModel;
    private SettingsVideoListModel settingsVideoListModel;
    private SettingsPathResolverOverrideModel settingsPathResolverOverrideModel;
    private SettingsSocialSharingModel settingsSocialSharingModel;
    private SettingsVideoCastModel settingsVideoCastModel;
    private SettingsCustomActionsModel settingsCustomActionsModel;
    private SettingsChaptersModel settingsChaptersModel;
    private SettingsWizardModel settingsWizardModel;
    private SettingsAlertsModel settingsAlertsModel;
    private SettingsHighlightsModeModel settingsHighlightsModeModel;
    private SettingsMelmetixModel settingsMelmetixModel;
    private SettingsRecommendationModel settingsRecommendationModel;

    /**
     * Parameters begin with videoData, behaviour and translations, not with advertisement as the
     * fields do. Every parameter has a distinct type, so passing two sections in swapped positions
     * fails to compile instead of mixing them up silently. Adding a section means adding a field,
     * a parameter, an assignment and a getter, and updating every call site.
     */
    public SettingsModel(SettingsVideoDataModel videoData,
                         SettingsBehaviourModel behaviour,
                         SettingsTranslationModel translations,
                         SettingsCustomColorModel customColor,
                         SettingsAdvertisementModel advertisement,
                         SettingsEntitlementCheckModel entitlementCheck,
                         SettingsStreamModel stream,
                         SettingsVideoModel video,
                         SettingsTrackingModel settingsTrackingModel,
                         SettingsMediaTrackingModel settingsMediaTrackingModel,
                         SettingsCustomOverlayModel settingsCustomOverlayModel,
                         SettingsCustomPbPModel settingsCustomPbPModel,
                         SettingsPushEngineModel settingsPushEngineModel,
                         SettingsMulticamModel settingsMulticamModel,
                         SettingsAssetModel settingsAssetModel,
                         SettingsDataOverlayModel settingsDataOverlayModel,
                         SettingsVideoListModel settingsVideoListModel,
                         SettingsPathResolverOverrideModel settingsPathResolverOverrideModel,
                         SettingsSocialSharingModel settingsSocialSharingModel,
                         SettingsVideoCastModel settingsVideoCastModel,
                         SettingsCustomActionsModel settingsCustomActionsModel,
                         SettingsChaptersModel settingsChaptersModel,
                         SettingsWizardModel settingsWizardModel,
                         SettingsAlertsModel settingsAlertsModel,
                         SettingsHighlightsModeModel settingsHighlightsModeModel,
                         SettingsMelmetixModel settingsMelmetixModel,
                         SettingsRecommendationModel settingsRecommendationModel){
        // Each assignment stores the caller's reference as it is, so a section object shared with
        // other code stays shared.
        this.videoData = videoData;
        this.behaviour = behaviour;
        this.translations = translations;
        this.customColor = customColor;
        this.advertisement = advertisement;
        this.entitlementCheck = entitlementCheck;
        this.stream = stream;
        this.video = video;
        this.settingsTrackingModel = settingsTrackingModel;
        this.settingsMediaTrackingModel = settingsMediaTrackingModel;
        this.settingsCustomOverlayModel = settingsCustomOverlayModel;
        this.settingsCustomPbPModel = settingsCustomPbPModel;
        this.settingsPushEngineModel = settingsPushEngineModel;
        this.settingsMulticamModel = settingsMulticamModel;
        this.settingsAssetModel = settingsAssetModel;
        this.settingsDataOverlayModel = settingsDataOverlayModel;
        this.settingsVideoListModel = settingsVideoListModel;
        this.settingsPathResolverOverrideModel = settingsPathResolverOverrideModel;
        this.settingsSocialSharingModel = settingsSocialSharingModel;
        this.settingsVideoCastModel = settingsVideoCastModel;
        this.settingsCustomActionsModel = settingsCustomActionsModel;
        this.settingsChaptersModel = settingsChaptersModel;
        this.settingsWizardModel = settingsWizardModel;
        this.settingsAlertsModel = settingsAlertsModel;
        this.settingsHighlightsModeModel = settingsHighlightsModeModel;
        this.settingsMelmetixModel = settingsMelmetixModel;
        this.settingsRecommendationModel = settingsRecommendationModel;
    }

    /**
     * Getters are ordered alphabetically by method name, not by field or constructor order. They
     * return the stored references directly, so a change made through a section's own setters is
     * seen by every holder of this model.
     */
    public SettingsAdvertisementModel getAdvertisement() {
        return advertisement;
    }

    public SettingsBehaviourModel getBehaviour() {
        return behaviour;
    }

    /**
     * The color section holds name-to-color nodes with fallbacks; resolving a color needs a
     * StringResolverService from the caller, since none is held here.
     */
    public SettingsCustomColorModel getCustomColor() {
        return customColor;
    }

    public SettingsEntitlementCheckModel getEntitlementCheck() {
        return entitlementCheck;
    }

    /**
     * From here to getSettingsWizardModel the getters carry a Settings prefix and a Model suffix,
     * mostly matching their field names. The first four getters and the last four use shorter
     * names such as getAdvertisement.
     */
    public SettingsAlertsModel getSettingsAlertsModel() {
        return settingsAlertsModel;
    }

    public SettingsAssetModel getSettingsAssetModel() {
        return settingsAssetModel;
    }

    public SettingsChaptersModel getSettingsChaptersModel() {
        return settingsChaptersModel;
    }

    public SettingsCustomActionsModel getSettingsCustomActionsModel() {
        return settingsCustomActionsModel;
    }

    /**
     * The overlay section's getItems returns its own backing list, so items reached through this
     * getter can be changed in place.
     */
    public SettingsCustomOverlayModel getSettingsCustomOverlayModel() {
        return settingsCustomOverlayModel;
    }

    /**
     * Parameter lookups on the returned section ignore case, because it stores names lowercased.
     */
    public SettingsCustomPbPModel getSettingsCustomPbPModel() {
        return settingsCustomPbPModel;
    }

    public SettingsDataOverlayModel getSettingsDataOverlayModel() {
        return settingsDataOverlayModel;
    }

    public SettingsHighlightsModeModel getSettingsHighlightsModeModel() {
        return settingsHighlightsModeModel;
    }

    public SettingsMelmetixModel getSettingsMelmetixModel() {
        return settingsMelmetixModel;
    }

    public SettingsMediaTrackingModel getSettingsMediaTrackingModel() {
        return settingsMediaTrackingModel;
    }

    public SettingsMulticamModel getSettingsMulticamModel() {
        return settingsMulticamModel;
    }

    public SettingsPathResolverOverrideModel getSettingsPathResolverOverrideModel() {
        return settingsPathResolverOverrideModel;
    }

    public SettingsPushEngineModel getSettingsPushEngineModel() {
        return settingsPushEngineModel;
    }

    public SettingsRecommendationModel getSettingsRecommendationModel() {
        return settingsRecommendationModel;
    }

    /**
     * Returns the settingsSocialSharingModel field. The method name contains Override but the
     * field name does not, so search for this method name when tracing callers.
     */
    public SettingsSocialSharingModel getSettingsSocialSharingOverrideModel() {
        return settingsSocialSharingModel;
    }

    public SettingsTrackingModel getSettingsTrackingModel() {
        return settingsTrackingModel;
    }

    public SettingsVideoCastModel getSettingsVideoCastModel() {
        return settingsVideoCastModel;
    }

    public SettingsVideoListModel getSettingsVideoListModel() {
        return settingsVideoListModel;
    }

    public SettingsWizardModel getSettingsWizardModel() {
        return settingsWizardModel;
    }

    public SettingsStreamModel getStream() {
        return stream;
    }

    public SettingsTranslationModel getTranslations() {
        return translations;
    }

    public SettingsVideoModel getVideo() {
        return video;
    }

    public SettingsVideoDataModel getVideoData() {
        return videoData;
    }
}
