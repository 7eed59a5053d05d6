// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import com.renrovo.android.exoplayer2.C;
import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads what can be known of the media (its manifest, or the file's metadata) on a background
 * thread, reports that load to the event listeners and hands the result to the player.
 */
public abstract class BaseMediaSource implements MediaSource {

    /** What loading found: durationMs is C.TIME_UNSET when unknown; loadFormat is the format the load carried, if any. */
    public static final class Info {
        public final long durationMs;
        public final boolean dynamic;
        public final Object manifest;
        public final TrackGroup[] trackGroups;
        final Format loadFormat;
        long bytesLoaded;

        public Info(long durationMs, boolean dynamic, Object manifest, TrackGroup[] trackGroups, Format loadFormat) {
            this.durationMs = durationMs;
            this.dynamic = dynamic;
            this.manifest = manifest;
            this.trackGroups = trackGroups;
            this.loadFormat = loadFormat;
        }
    }

    /** Called on the player's handler. */
    public interface Callback {
        void onSourceInfo(BaseMediaSource source, Info info);
        void onSourceError(BaseMediaSource source, IOException error);
    }

    protected final Uri uri;
    private final CopyOnWriteArrayList<Pair<Handler, MediaSourceEventListener>> listeners = new CopyOnWriteArrayList<>();
    private final MediaPeriodId periodId = new MediaPeriodId(this);
    private volatile boolean released;
    private long bytesLoaded;

    protected BaseMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        if (eventHandler != null && eventListener != null) addEventListener(eventHandler, eventListener);
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        // The handler and listener are not checked for null here, unlike ExoPlayer, which rejects
        // a null handler or listener when it is added.
        listeners.add(Pair.create(handler, eventListener));
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        for (Pair<Handler, MediaSourceEventListener> p : listeners) if (p.second == eventListener) listeners.remove(p);
    }

    /** Blocking: reads what can be known of the media. */
    protected abstract Info load() throws IOException;

    /** Data type and track type of the load that load() does. */
    protected int loadDataType() {
        return MediaSourceEventListener.MediaLoadData.DATA_TYPE_MANIFEST;
    }

    /**
     * ExoPlayer's prepareSource takes the player and a source-info listener and leaves loading to
     * its media periods; this stub takes a handler and Callback instead, and loads once on a new
     * thread.
     */
    public final void prepareSource(final Handler playerHandler, final Callback callback) {
        released = false;
        new Thread(() -> {
            final long start = SystemClock.elapsedRealtime();
            final int dataType = loadDataType();
            final int trackType = dataType == MediaSourceEventListener.MediaLoadData.DATA_TYPE_MEDIA ? C.TRACK_TYPE_DEFAULT : C.TRACK_TYPE_UNKNOWN;
            dispatch(l -> l.onMediaPeriodCreated(0, periodId));
            dispatch(l -> l.onLoadStarted(0, periodId, new MediaSourceEventListener.LoadEventInfo(uri, start, 0, 0),
                    new MediaSourceEventListener.MediaLoadData(dataType, trackType, null)));
            try {
                final Info info = load();
                long now = SystemClock.elapsedRealtime();
                info.bytesLoaded = bytesLoaded;
                final MediaSourceEventListener.LoadEventInfo done = new MediaSourceEventListener.LoadEventInfo(uri, now, now - start, bytesLoaded);
                dispatch(l -> l.onLoadCompleted(0, periodId, done, new MediaSourceEventListener.MediaLoadData(dataType, trackType, info.loadFormat)));
                dispatch(l -> l.onReadingStarted(0, periodId));
                playerHandler.post(() -> { if (!released) callback.onSourceInfo(this, info); });
            } catch (IOException | RuntimeException e) {
                final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                long now = SystemClock.elapsedRealtime();
                final MediaSourceEventListener.LoadEventInfo failed = new MediaSourceEventListener.LoadEventInfo(uri, now, now - start, bytesLoaded);
                dispatch(l -> l.onLoadError(0, periodId, failed, new MediaSourceEventListener.MediaLoadData(dataType, trackType, null), error, false));
                playerHandler.post(() -> { if (!released) callback.onSourceError(this, error); });
            }
        }, "StandInMediaSource").start();
    }

    /**
     * ExoPlayer's releaseSource takes the listener that prepared the source; this stub takes none.
     */
    public final void releaseSource() {
        if (released) return;
        released = true;
        dispatch(l -> l.onMediaPeriodReleased(0, periodId));
    }

    /** Reads the whole resource at u through the factory, counting its bytes. */
    protected final String fetchText(DataSource.Factory factory, Uri u) throws IOException {
        if (factory == null) throw new IOException("No data source factory for " + u);
        try (InputStream in = factory.createDataSource().open(u)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            bytesLoaded += out.size();
            return out.toString("UTF-8");
        }
    }

    private interface ListenerCall {
        void call(MediaSourceEventListener listener);
    }

    private void dispatch(ListenerCall call) {
        for (Pair<Handler, MediaSourceEventListener> p : listeners) {
            p.first.post(() -> { if (listeners.contains(p)) call.call(p.second); });
        }
    }
}
