/*
 * Body carrying a title and subtitle; its hash combines both so PlayByPlay can include it, and
 * PlayByPlay.hasValidCHPBody checks the title.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import java.util.Objects;

public class PlayByPlayBodyChp extends PlayByPlayBody {
    public final String title;
    public final String subtitle;

    public PlayByPlayBodyChp(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
    @Override
    public int hashCode() { return Objects.hash(title, subtitle); }
}
