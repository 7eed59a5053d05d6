/*
 * Builds a PushTransportItem from keys t, s, k and i; only i is required and must be an object,
 * while a missing s or k becomes an empty string.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import com.renrovo.divaandroidlib.utils.TimeAbsolute;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTransportItemParser {
    static PushTransportItem parse(JSONObject o) throws JSONException {
        return new PushTransportItem(
                TimeAbsolute.parseUTCString(o.optString("t"), null),
                o.optString("s"), o.optString("k"), o.getJSONObject("i"));
    }
}
