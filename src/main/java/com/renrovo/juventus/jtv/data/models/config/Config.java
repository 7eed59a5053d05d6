/*
 * Top-level configuration: a version string and a list of environments. The copy constructor
 * deep-copies each Environment.
 */
package com.renrovo.juventus.jtv.data.models.config;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Config extends BaseModel {

    public String version;
    /**
     * The JSON key is spelled "enviroments", so this SerializedName must match it for the list to
     * be filled.
     */
    @SerializedName("enviroments")
    public List<Environment> environments;


    public Config(){}

    public Config(Config model) {
        if (model == null) {
            return;
        }

        this.version = model.version;

        if (model.environments != null) {
            this.environments = new ArrayList<>();
            for (Environment item : model.environments) {
                this.environments.add(new Environment(item));
            }
        }
    }
}
