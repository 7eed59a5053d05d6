/*
 * Titled group of Items inside an ApiResponse.
 */
package com.renrovo.juventus.jtv.data.models;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Section extends BaseModel {
    public String id;
    public String type;
    public String title;
    public String subtitle;
    public String description;
    public List<Item> items;

    public Section(){}

    public Section(Section model) {
        if (model == null) {
            return;
        }

        this.id = model.id;
        this.type = model.type;
        this.title = model.title;
        this.subtitle = model.subtitle;
        this.description = model.description;

        // Each Item is copied through Item's copy constructor, which leaves the excluded layout
        // fields at their defaults. A null items list stays null.
        if (model.items != null) {
            this.items = new ArrayList<>();
            for (Item item : model.items) {
                this.items.add(new Item(item));
            }
        }
    }
}
