// Stand-in for the media-analytics plug-in (obfuscated vendor class, names kept as the code writes them): keeps the
// session state the player reports and sends nothing to the beacon.
package f.a.a.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class b {
    private enum State { IDLE, STARTED, PLAYING, PAUSED, BUFFERING, SEEKING, ENDED }

    private static String viewerId, viewerDiagnosticsId;

    private final Context context;
    private final String beaconUrl;
    private final Map<String, String> customData = new HashMap<>();
    private p streamInfo;
    private State state = State.IDLE;
    private boolean locationInfo, background;
    private String loaderVersion, endReason, lastError;
    private int bitrate;
    private float seekStart, seekEnd;

    public b(Context context, String beaconUrl) {
        this.context = context;
        this.beaconUrl = beaconUrl;
    }

    /** One-time set-up of the plug-in. */
    public static void k() { }
    /** Tear-down after a session has ended. */
    public static void p() { }
    public static void h(String id) { viewerId = id; }
    public static void g(String id) { viewerDiagnosticsId = id; }

    /** Custom data for the session. */
    public void a(String key, String value) { customData.put(key, value); }
    /** Sets the loader (player) version. */
    public void c(String version) { loaderVersion = version; }
    /** Starts a session that reads the stream through the given callback. */
    public void a(p info) { streamInfo = info; state = State.STARTED; endReason = null; }
    public void b() { locationInfo = true; }
    public void a() { locationInfo = false; }
    /** Ends the session with the given reason. */
    public void b(String reason) { endReason = reason; state = State.ENDED; streamInfo = null; }
    /** Playback started. */
    public void h() { state = State.PLAYING; }
    public void g() { state = State.PAUSED; }
    /** Resumed after a pause. */
    public void a(boolean flag) { state = State.PLAYING; }
    public void d() { state = State.BUFFERING; }
    public void c() { state = State.PLAYING; }
    public void b(float position) { seekStart = position; state = State.SEEKING; }
    public void a(float position) { seekEnd = position; state = State.PLAYING; }
    public void a(int bitrate) { this.bitrate = bitrate; }
    public void a(String error) { lastError = error; }
    public void e() { background = true; }
    public void f() { background = false; }
}
