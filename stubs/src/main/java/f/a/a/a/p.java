// Stand-in for the media-analytics plug-in's stream-info callback (obfuscated vendor interface, name kept as the code
// writes it): the player tells the plug-in about the stream through it.
package f.a.a.a;

public interface p {
    long bytesLoaded();
    int droppedFrames();
    float getFps();
    boolean isLive();
    boolean isPlaying();
    float streamHeadPosition();
    float streamLength();
    String streamURL();
    String videoSize();
    String viewSize();
}
