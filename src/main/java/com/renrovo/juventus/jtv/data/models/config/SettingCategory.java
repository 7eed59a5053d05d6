/*
 * Category of a SettingItem. SettingItem.isNotification compares its type with "NOTIFICATION",
 * ignoring case.
 */
package com.renrovo.juventus.jtv.data.models.config;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

public class SettingCategory extends BaseModel {

    public Integer id;
    public String type;
    public String description;


    public SettingCategory(){}

    public SettingCategory(SettingCategory model) {
        if (model == null) {
            return;
        }

        this.id = model.id;
        this.type = model.type;
        this.description = model.description;
    }
}
