// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }

    @Override
    public String toString() {
        return id + ": description=" + description + ": value=" + value;
    }
}
