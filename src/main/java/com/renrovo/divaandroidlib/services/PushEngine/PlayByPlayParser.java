/*
 * Turns push JSON objects into PlayByPlay items: parse reads the envelope fields, parseItemType
 * picks the kind, and parseBody builds the matching body class from the nested Body object.
 * Required keys are read with getString, so a missing one throws JSONException; parseSafe wraps
 * parse to return null instead.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import android.text.TextUtils;

import com.renrovo.divaandroidlib.utils.TimeAbsolute;
import com.renrovo.divaandroidlib.utils.TimeSpan2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayByPlayParser {
    public static PlayByPlay parse(JSONObject o) throws JSONException {
        final PlayByPlayItemType type = parseItemType(o.getString("Type"));
        final String timeCode = o.optString("TimeCode");
        // Checked explicitly because optString returns an empty string for a missing key rather
        // than throwing.
        if (TextUtils.isEmpty(timeCode))
            throw new JSONException("time code cannot be empty or null");

        final String id = o.getString("Id");
        return new PlayByPlay(id, TimeAbsolute.parseUTCString(timeCode, null), type, o.optString("RefBody"),
                parseBody(id, type, o.optJSONObject("Body")));
    }
    /**
     * Catches any exception, including runtime ones raised while building the body, prints its
     * stack trace and returns null.
     */
    public static PlayByPlay parseSafe(JSONObject o) {
        try {
            return parse(o);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PlayByPlayBody parseBody(String id, PlayByPlayItemType type, JSONObject b) throws JSONException {
        switch (type) {
            case COM:
            case PBP:
                // A null result from parseMillis falls back to an offset of 0 on the next line; a
                // missing SeekOffset key still throws.
                Long seekOffsetLong = TimeSpan2.INSTANCE.parseMillis(b.getString("SeekOffset"), true, 3);
                if(seekOffsetLong == null) seekOffsetLong = 0L;
                // A missing Priority becomes 0 through optInt, and the VideoRefRevision key fills
                // the videoRefVersion field.
                return new PlayByPlayBodyPbpCom(b.getString("Type"), b.getString("Text"), seekOffsetLong, b.optString("GameTime", ""),
                        b.getString("Mode").toUpperCase(), b.optString("Opponent", "").toUpperCase(), b.optInt("Priority"), b.optString("VideoRef"), b.optString("VideoRefRevision"),
                        parsePlatforms(b.optJSONArray("VideoRefPlatforms")), parsePlatforms(b.optJSONArray("Video360Platforms")));
            case SRM:
                return new PlayByPlayBodySrm(b.getString("ScoreA"), b.getString("ScoreB"), b.optString("AggregateScoreA", ""), b.optString("AggregateScoreB", ""),
                        b.getString("OpponentNameA"), b.getString("OpponentNameB"),
                        b.getString("OpponentShortNameA"), b.getString("OpponentShortNameB"),
                        b.getString("OpponentCodeA"), b.getString("OpponentCodeB"));
            case CHP:
                return new PlayByPlayBodyChp(b.getString("Title"), b.getString("Subtitle"));

            case ALERT:
                return PlayByPlayBodyAlert.Companion.parse(b);

            // UNKNOWN items get a null body, which Objects.hash in PlayByPlay accepts without
            // calling a body hashCode.
            default: return null;
        }
    }

    public static PlayByPlayItemType parseItemType(String type) {
        // Null is treated like any unmatched string; matching ignores case, so "pbp" gives PBP.
        if (type == null) type = "";
        switch (type.toUpperCase()) {
            case "PBP": return PlayByPlayItemType.PBP;
            case "COM": return PlayByPlayItemType.COM;
            case "SRM": return PlayByPlayItemType.SRM;
            case "CHP": return PlayByPlayItemType.CHP;
            case "ALERT": return PlayByPlayItemType.ALERT;
        }
        return PlayByPlayItemType.UNKNOWN;
    }

    public static ArrayList<String> parsePlatforms(JSONArray a) throws JSONException {
        // An absent array gives null rather than an empty list; each element must be an object
        // with a string P key.
        if(a == null) return null;
        final ArrayList<String> res = new ArrayList<>(a.length());
        for(int i=0; i<a.length(); i++)
            res.add(a.getJSONObject(i).getString("P"));
        return res;
    }
}
