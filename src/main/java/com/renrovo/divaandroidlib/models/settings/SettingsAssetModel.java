/*
 * Holds an overlay thumbnail URL in a public field that starts as null.
 */
package com.renrovo.divaandroidlib.models.settings;

public class SettingsAssetModel {

    public String overlayThumbnailUrl;

    public SettingsAssetModel(){

    }
}
