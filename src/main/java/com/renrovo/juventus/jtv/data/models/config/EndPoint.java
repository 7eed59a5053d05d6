/*
 * Remote endpoint description: type, URL, HTTP verb, and an optional caching flag with a ttl. The
 * boxed Boolean and Integer let a missing JSON value stay null, which stays distinct from false or
 * 0. The copy constructor shares those boxed values.
 */
package com.renrovo.juventus.jtv.data.models.config;

import java.io.Serializable;

public class EndPoint implements Serializable {

    public String type;
    public String url;
    public String verb;
    public Boolean cachable;
    public Integer ttl;


    public EndPoint(){}

    public EndPoint(EndPoint model) {
        if (model == null) {
            return;
        }

        this.type = model.type;
        this.url = model.url;
        this.verb = model.verb;
        this.cachable = model.cachable;
        this.ttl = model.ttl;
    }
}
