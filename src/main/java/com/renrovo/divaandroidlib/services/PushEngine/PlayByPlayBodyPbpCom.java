/*
 * Body for PBP and COM items, built by PlayByPlayParser with mode and opponent upper-cased,
 * seekOffset in milliseconds defaulting to 0, priority 0 when missing, and either platform list
 * null when its JSON array is absent.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import java.util.ArrayList;
import java.util.Objects;

public class PlayByPlayBodyPbpCom extends PlayByPlayBody {
    public final String type;
    public final String text;
    public final Long seekOffset;
    public final String gameTime;
    public final String mode;
    public final String opponent;
    public final Integer priority;
    public final String videoRef;
    public final String videoRefVersion;
    public final ArrayList<String> videoRefPlatforms;
    public final ArrayList<String> video360Platforms;

    public PlayByPlayBodyPbpCom(String type, String text, Long seekOffset, String gameTime, String mode, String opponent, Integer priority,
        String videoRef, String videoRefVersion, ArrayList<String> videoRefPlatforms, ArrayList<String> video360Platforms) {

        this.type = type;
        this.text = text;
        this.seekOffset = seekOffset;
        this.gameTime = gameTime;
        this.mode = mode;
        this.priority = priority;
        this.opponent = opponent;
        this.videoRef = videoRef;
        this.videoRefVersion = videoRefVersion;
        this.videoRefPlatforms = videoRefPlatforms;
        this.video360Platforms = video360Platforms;
    }

    @Override
    public int hashCode() {
        // Overrides the base hashCode, which throws; all eleven fields are hashed, and
        // Objects.hash accepts the null platform lists, while non-null ArrayList values hash by
        // content.
        return Objects.hash(type, text, seekOffset, gameTime, mode, priority, opponent, videoRef, videoRefVersion, videoRefPlatforms, video360Platforms);
    }
}
