/*
 * Environment entry within Config, holding a type, endpoint list, minimum Android app version,
 * custom key/value parameters, and a local selection flag. The copy constructor builds new
 * EndPoint objects and a new HashMap, so later changes to a copy do not alter the source's lists
 * or maps.
 */
package com.renrovo.juventus.jtv.data.models.config;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Environment extends BaseModel {

    public String type;
    @SerializedName("end_points")
    public List<EndPoint> endPoints;
    @SerializedName("min_app_version_android")
    public String minAppVersion;

    @SerializedName("custom_parameters")
    public Map<String, String> customParameters;

    /**
     * This field has no annotation, so Gson handles it under the name isSelected. The copy
     * constructor does not copy it, so every copy starts with false.
     */
    public boolean isSelected = false;


    public Environment(){}

    /**
     * Copies type, endpoints, minimum app version and custom parameters. A null model leaves all fields at their
     * defaults.
     */
    public Environment(Environment model) {
        if (model == null) {
            return;
        }

        this.type = model.type;
        this.minAppVersion = model.minAppVersion;

        // A null endpoint list stays null. Null elements are still copied, because EndPoint's
        // constructor accepts null and returns an empty EndPoint.
        if (model.endPoints != null) {
            this.endPoints = new ArrayList<>();
            for (EndPoint item : model.endPoints) {
                this.endPoints.add(new EndPoint(item));
            }
        }

        if (model.customParameters != null) {
            // Entries come from a raw Iterator with an unchecked cast. A null key or value makes
            // new String throw NullPointerException.
            this.customParameters = new HashMap<>();
            Iterator it = model.customParameters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = (Map.Entry<String, String>)it.next();
                this.customParameters.put(new String(pair.getKey()), new String(pair.getValue()));
            }
        }
    }

}
