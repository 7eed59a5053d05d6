/*
 * Top-level content payload: build date, version, id and an ordered list of sections. The copy
 * constructor walks the Section to Item to Link/Image/Category tree, building fresh objects at
 * every level through each type's own copy constructor.
 */
package com.renrovo.juventus.jtv.data.models;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse extends BaseModel {
    public String buildDate;
    public String version;
    public String id;
    public List<Section> sections;


    public ApiResponse(){}

    public ApiResponse(ApiResponse model) {
        // A null source leaves every field null, the same as the no-arg constructor.
        if (model == null) {
            return;
        }

        this.buildDate = model.buildDate;
        this.version = model.version;
        this.id = model.id;

        // A null list stays null rather than becoming empty, so null and empty remain distinct
        // after copying.
        if (model.sections != null) {
            this.sections = new ArrayList<>();
            for (Section item : model.sections) {
                this.sections.add(new Section(item));
            }
        }
    }

}
