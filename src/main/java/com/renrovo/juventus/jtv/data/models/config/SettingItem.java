/*
 * Notification or preference setting loaded from JSON, or a section header built with
 * newHeaderInstance. Display text comes from Android string resources: the name and headerTitle
 * are themselves resource names, resolved through byIdName. isNotification decides notification
 * membership from the category type.
 */
package com.renrovo.juventus.jtv.data.models.config;

import android.content.Context;
import android.content.res.Resources;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class SettingItem extends BaseModel {

    public static final String CATEGORY_NOTIFICATION = "NOTIFICATION";

    public Integer id;
    public String name;
    public SettingCategory category;

    @SerializedName("default_value")
    public Boolean defaultValue;

    @SerializedName("one_signal_tag")
    public String oneSignalTag;

    @SerializedName("is_hidden")
    public Boolean isHidden;

    /**
     * Only newHeaderInstance sets these, marking header rows whose headerTitle is then resolved by
     * getLocalizedHeaderTitle.
     */
    public Boolean isHeader = false;
    public String headerTitle = "";


    public SettingItem() {
    }

    public String getLocalizedHeaderTitle(Context context) {
        return byIdName(context, headerTitle);
    }

    public String getLocalizedName(Context context) {
        return byIdName(context, name);
    }

    public String getLocalizedOneSignalTag(Context context) {
        // This is plain concatenation: a null oneSignalTag yields "null" followed by the suffix.
        return oneSignalTag + context.getString(R.string.notification_video_suffix);
    }

    public boolean isNotification() {
        // A null category, or a null or empty type, is never a notification. For example, type
        // "notification" matches.
        return category != null && !StringUtils.isEmpty(category.type) && category.type.equalsIgnoreCase(CATEGORY_NOTIFICATION);
    }

    public SettingItem(SettingItem model) {
        if (model == null) {
            return;
        }

        this.id = model.id;
        this.name = model.name;
        // The category is shared by reference, not copied, so the copy and the source point to the
        // same SettingCategory.
        this.category = model.category;
        this.defaultValue = model.defaultValue;
        this.oneSignalTag = model.oneSignalTag;
        this.isHidden = model.isHidden;
        this.isHeader = model.isHeader;
        this.headerTitle = model.headerTitle;
    }

    public static SettingItem newHeaderInstance(String title) {
        SettingItem settingItem = new SettingItem();
        settingItem.isHeader = true;
        settingItem.headerTitle = title;
        return settingItem;
    }

    public static String byIdName(Context context, String idName) {
        Resources resources = context.getResources();
        // idName must be the name of a string resource in this app's package. If it is not found,
        // getIdentifier returns 0 and getString throws Resources.NotFoundException.
        return resources.getString(resources.getIdentifier(idName, "string", context.getPackageName()));
    }

}
