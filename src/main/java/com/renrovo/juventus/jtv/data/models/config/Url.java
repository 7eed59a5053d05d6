/*
 * Named link (name and href) used in TempConfig's help list. The copy constructor copies both
 * strings.
 */
package com.renrovo.juventus.jtv.data.models.config;

public class Url {

    public String name;
    public String href;


    public Url(){}

    public Url(Url model) {
        if (model == null) {
            return;
        }

        this.name = model.name;
        this.href = model.href;
    }
}
