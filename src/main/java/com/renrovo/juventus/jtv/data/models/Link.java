/*
 * Link with rel, href and a string-to-string parameter map; Item.getCsParams reads its pars.
 */
package com.renrovo.juventus.jtv.data.models;

import com.renrovo.juventus.jtv.data.models.base.BaseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Link extends BaseModel {
    public String rel;
    public String href;
    public Map<String, String> pars;

    public Link(){}

    public Link(Link model) {
        if (model == null) {
            return;
        }

        this.rel = model.rel;
        this.href = model.href;

        if (model.pars != null) {
            // The copy gets its own HashMap, so edits do not reach the source map. Entries come
            // from a raw Iterator with an unchecked cast, and a null key or value makes new String
            // throw NullPointerException.
            this.pars = new HashMap<>();
            Iterator it = model.pars.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = (Map.Entry<String, String>)it.next();
                this.pars.put(new String(pair.getKey()), new String(pair.getValue()));
            }
        }
    }
}
