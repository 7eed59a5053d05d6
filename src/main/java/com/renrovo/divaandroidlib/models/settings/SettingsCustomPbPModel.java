/*
 * Holds named parameters keyed by lowercased name, so lookups ignore case.
 */
package com.renrovo.divaandroidlib.models.settings;

import java.util.HashMap;

public class SettingsCustomPbPModel {
    private HashMap<String, SettingsParameterModel> params;

    public SettingsCustomPbPModel() {
        this.params = new HashMap<>();
    }

    /**
     * Drops a null param or a param with a null name without error. A later param with the same
     * name, in any letter case, replaces the earlier one.
     */
    public void addParam(SettingsParameterModel param){
        if (param != null && param.name != null) {
            params.put(param.name.toLowerCase(), param);
        }
    }

    /**
     * A null name returns null instead of throwing.
     */
    public SettingsParameterModel getParam(String name) {
        if (name == null)
            return null;

        return params.get(name.toLowerCase());
    }

    public int getParamsSize() {
        return params.size();
    }
}
