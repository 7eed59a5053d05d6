// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

import com.renrovo.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    int STATE_IDLE = Player.STATE_IDLE;
    int STATE_BUFFERING = Player.STATE_BUFFERING;
    int STATE_READY = Player.STATE_READY;
    int STATE_ENDED = Player.STATE_ENDED;

    void prepare(MediaSource mediaSource);
    void setSeekParameters(SeekParameters seekParameters);
}
