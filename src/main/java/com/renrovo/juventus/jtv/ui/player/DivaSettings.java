/*
 * Carries the values needed to start the Diva player into DivaActivity as an Intent extra, which
 * is why it is Serializable. create fills it from an optional content item and plain strings. The
 * package-private getters are read by DivaActivity. getSettingsUrl rewrites the stored URL on
 * every call and never at creation.
 */
package com.renrovo.juventus.jtv.ui.player;

import android.util.Log;

import com.renrovo.juventus.jtv.data.models.Item;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class DivaSettings implements Serializable
{
    /**
     * transformSettingsUrl swaps each OLD_ value for the matching NEW_ value.
     */
    private static final String NEW_SETTINGS_PATH = "/settings/v_48/";
    private static final String OLD_SETTINGS_PATH = "/settings/";

    private static final String NEW_MOBILE_PATH = "mobile";
    private static final String OLD_FLASH_PATH = "flash";

    private String settingsUrl;
    private String videoId;
    private String sharedKey;
    private String user;

    private HashMap<String, String> csParams = new HashMap<>();

    private DivaSettings(){}

    /**
     * The key is "cs" plus the index, so index 3 gives "cs3"; a repeated index overwrites the
     * earlier value.
     */
    private void addCsParam(int index, String value)
    {
        csParams.put("cs" + index, value);
    }

    public static DivaSettings create(Item item, String settingsUrl, String videoId, String sharedKey, String user)
    {
        DivaSettings toReturn = new DivaSettings();

        // The ten values are copied only when the item has at least one link. With a null item or
        // no links the map stays empty, and whatever item.getCsParams returns is stored unchecked.
        if(null != item && null != item.links && item.links.size() > 0)
        {
            toReturn.addCsParam(1, item.getCsParams(1));
            toReturn.addCsParam(2, item.getCsParams(2));
            toReturn.addCsParam(3, item.getCsParams(3));
            toReturn.addCsParam(4, item.getCsParams(4));
            toReturn.addCsParam(5, item.getCsParams(5));
            toReturn.addCsParam(6, item.getCsParams(6));
            toReturn.addCsParam(7, item.getCsParams(7));
            toReturn.addCsParam(8, item.getCsParams(8));
            toReturn.addCsParam(9, item.getCsParams(9));
            toReturn.addCsParam(10, item.getCsParams(10));
        }

        toReturn.settingsUrl = settingsUrl;
        toReturn.videoId = videoId;
        toReturn.sharedKey = sharedKey;
        toReturn.user = user;

        return toReturn;
    }

    /**
     * Two plain substring replacements run in order on every occurrence, so "x/settings/flash/y"
     * becomes "x/settings/v_48/mobile/y". A null input comes back null through
     * StringUtils.replace. The stored field is never overwritten, so repeated calls give the same
     * result.
     */
    private String transformSettingsUrl(String originalSettingsUrl)
    {
        String tag = "DivaSettings";

        Log.d(tag, "Original settingsUrl: " + originalSettingsUrl);

        String transformedSettingsUrl = originalSettingsUrl;
        transformedSettingsUrl = StringUtils.replace(transformedSettingsUrl, OLD_SETTINGS_PATH, NEW_SETTINGS_PATH);
        transformedSettingsUrl = StringUtils.replace(transformedSettingsUrl, OLD_FLASH_PATH, NEW_MOBILE_PATH);
        Log.d(tag, "Transformed settingsUrl: " + transformedSettingsUrl);
        return transformedSettingsUrl;
    }

    /**
     * Returns the live map, so a caller's changes show up in this object.
     */
    HashMap<String, String> getCsParams()
    {
        return csParams;
    }

    String getSettingsUrl()
    {
        return transformSettingsUrl(settingsUrl);
    }

    String getSharedKey()
    {
        return this.sharedKey;
    }

    String getUser()
    {
        return this.user;
    }

    String getVideoId()
    {
        return this.videoId;
    }
}
