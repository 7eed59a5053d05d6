/*
 * Image reference with rel, href, type and a list of platform names. The copy constructor gives
 * the copy its own platform list.
 */
package com.renrovo.juventus.jtv.data.models;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Image extends BaseModel {
    public String rel;
    public String href;
    public List<String> platform;
    public String type;

    public Image(){}

    public Image(Image model) {
        if (model == null) {
            return;
        }

        this.rel = model.rel;
        this.href = model.href;

        // When the source list is null the copy's list stays null. A null element would make new
        // String throw NullPointerException.
        if (model.platform != null) {
            this.platform = new ArrayList<>();
            for (String item : model.platform) {
                this.platform.add(new String(item));
            }
        }

        this.type = model.type;
    }
}
