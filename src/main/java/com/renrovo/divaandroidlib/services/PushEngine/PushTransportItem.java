/*
 * Immutable holder of a Date, two strings and a JSONObject, with package-private fields filled by
 * PushTransportItemParser.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import java.util.Date;

import org.json.JSONObject;

public class PushTransportItem {
    final Date t;
    final String s;
    final String k;
    final JSONObject i;

    public PushTransportItem(Date t, String s, String k, JSONObject i) {
        this.t = t;
        this.s = s;
        this.k = k;
        this.i = i;
    }
}
