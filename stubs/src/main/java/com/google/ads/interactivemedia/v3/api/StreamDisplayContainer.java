// Stand-in for the IMA ad SDK's stream (DAI) display container: keeps the stream player.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public class StreamDisplayContainer extends BaseDisplayContainer {
    private VideoStreamPlayer videoStreamPlayer;

    public VideoStreamPlayer getVideoStreamPlayer() { return videoStreamPlayer; }
    public void setVideoStreamPlayer(VideoStreamPlayer videoStreamPlayer) { this.videoStreamPlayer = videoStreamPlayer; }
}
