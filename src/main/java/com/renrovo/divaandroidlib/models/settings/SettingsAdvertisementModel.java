/*
 * Holds an ad template path and a back-button flag. Both are set by the constructor and can be
 * changed later through setters, with no checks on either.
 */
package com.renrovo.divaandroidlib.models.settings;

public class SettingsAdvertisementModel {

    private String adTemplatePath;
    private boolean isBackButton;

    public SettingsAdvertisementModel(String adTemplatePath, boolean isBackButton){
        this.adTemplatePath = adTemplatePath;
        this.isBackButton = isBackButton;
    }

    public String getAdTemplatePath() {
        return adTemplatePath;
    }

    public boolean isBackButton() {
        return isBackButton;
    }

    public void setAdTemplatePath(String adTemplatePath) {
        this.adTemplatePath = adTemplatePath;
    }

    public void setBackButton(boolean backButton) {
        isBackButton = backButton;
    }
}
