/*
 * Content entry inside a Section, holding display text, a category, tags, links and images, plus
 * flags used during list layout that Gson skips through ExcludeSerialization. getCsParams reads a
 * "cs" parameter from the first link's parameter map. The copy constructor deep-copies the nested
 * category, tags, links and images.
 */
package com.renrovo.juventus.jtv.data.models;

import android.util.Log;

import com.renrovo.juventus.jtv.data.common.ExcludeSerialization;
import com.renrovo.juventus.jtv.data.models.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Item extends BaseModel {
    public String id;
    public String title;
    public String subtitle;
    public String description;
    public Category category;
    public String dateTime;
    public String linkTitle;
    public String stateLabel;
    public List<String> tags;
    public List<Link> links;
    public List<Image> images;

    // fields below are used for internal processing and are not serialized
    @ExcludeSerialization
    public boolean isHeader;
    /**
     * The copy constructor copies none of these excluded fields, so a copy starts with false, 0
     * and null for them.
     */
    @ExcludeSerialization
    public boolean highlight;
    @ExcludeSerialization
    public boolean isFake;
    @ExcludeSerialization
    public int sectionFirstPosition;
    @ExcludeSerialization
    public Item secondRowItem;

    public Item(){}

    /**
     * Takes the first link and looks for a param with name = cs['param'].
     * Returns param's value if any, "" otherwise
     */
    public String getCsParams(int param) {
        // For example, param 2 looks up the key "cs2".
        String csName = "cs"+param;

        // Each guard routes one case to the empty-string branch instead of throwing: null links,
        // an empty list, or a first link with no pars. Only links.get(0) is consulted, and a key
        // present with a null value returns null.
        if (links != null && !links.isEmpty() && links.get(0).pars != null && links.get(0).pars.containsKey(csName)) {
            return links.get(0).pars.get(csName);
        } else {
            // The warning is tagged "Item" and includes the id and key; the method then returns ""
            // so callers still get a string.
            Log.w("Item", "cs param not found: id="+id+", param="+csName);
            return "";
        }
    }

    public Item(Item model) {
        // A null source leaves every field at its default.
        if (model == null) {
            return;
        }

        this.id = model.id;
        this.title = model.title;
        this.subtitle = model.subtitle;
        this.description = model.description;
        // This check is required because Category's copy constructor dereferences its argument.
        if (model.category != null) {
            this.category = new Category(model.category);
        }

        this.dateTime = model.dateTime;
        this.linkTitle = model.linkTitle;
        this.stateLabel = model.stateLabel;

        if (model.tags != null) {
            this.tags = new ArrayList<>();
            for (String item : model.tags) {
                // A null tag element would make new String throw NullPointerException.
                this.tags.add(new String(item));
            }
        }

        if (model.links != null) {
            this.links = new ArrayList<>();
            for (Link item : model.links) {
                this.links.add(new Link(item));
            }
        }

        if (model.images != null) {
            this.images = new ArrayList<>();
            for (Image item : model.images) {
                this.images.add(new Image(item));
            }
        }
    }
}
