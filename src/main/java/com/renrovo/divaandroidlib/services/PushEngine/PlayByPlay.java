/*
 * Immutable play-by-play item pairing an id, timecode, item type, reference string and parsed
 * body. Its hash is computed once from all five fields and cached, which holds because every field
 * is final; equals compares only these hash codes.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import java.util.Date;
import java.util.Objects;

public class PlayByPlay {
    public final String id;
    public final Date timecode;
    public final PlayByPlayItemType type;
    public final String refbody;
    public final PlayByPlayBody body;

    // lazy evaluation of hashCode
    Integer memoizedHashCode = null;

    public PlayByPlay(String id, Date timecode, PlayByPlayItemType type, String refbody, PlayByPlayBody body) {
        this.id = id;
        this.timecode = timecode;
        this.type = type;
        this.refbody = refbody;
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        return hashCode() == o.hashCode();
    }

    /**
     * True only when the body is a PlayByPlayBodyChp whose title is non-blank after trimming; any
     * other body type or a null body gives false.
     */
    public Boolean hasValidCHPBody() {
        if (this.body instanceof PlayByPlayBodyChp) {
            PlayByPlayBodyChp body = (PlayByPlayBodyChp)this.body;
            return body.title.trim().isEmpty() == false;
        }
        return false;
    }
    @Override
    public int hashCode() {
        if (memoizedHashCode != null) return memoizedHashCode.intValue();
        memoizedHashCode = Objects.hash(id, timecode, type, refbody, body);
        return memoizedHashCode;
    }
}
