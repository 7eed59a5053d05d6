/*
 * Secondary configuration holding help links and setting items. The copy constructor copies both
 * lists through Url's and SettingItem's copy constructors.
 */
package com.renrovo.juventus.jtv.data.models.config;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TempConfig extends BaseModel {

    public List<Url> help;
    public List<SettingItem> settings;


    public TempConfig(){}

    public TempConfig(TempConfig model) {
        if (model == null) {
            return;
        }

        if (model.help != null) {
            this.help = new ArrayList<>();
            for (Url item : model.help) {
                this.help.add(new Url(item));
            }
        }

        // Each SettingItem copy still shares its SettingCategory with the source.
        if (model.settings != null) {
            this.settings = new ArrayList<>();
            for (SettingItem item : model.settings) {
                this.settings.add(new SettingItem(item));
            }
        }
    }

}
