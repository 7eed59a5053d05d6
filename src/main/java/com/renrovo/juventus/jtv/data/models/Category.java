/*
 * Category attached to an Item, holding id, description and type strings.
 */
package com.renrovo.juventus.jtv.data.models;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

public class Category extends BaseModel {

    public String id;
    public String description;
    public String type;


    public Category(){}

    public Category(Category model) {
        // The argument is dereferenced without a null check; Item calls this constructor only
        // after checking that category is non-null.
        this.id = model.id;
        this.description = model.description;
        this.type = model.type;
    }
}
