// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import com.renrovo.android.exoplayer2.metadata.MetadataOutput;
import com.renrovo.android.exoplayer2.source.BaseMediaSource;
import com.renrovo.android.exoplayer2.source.MediaSource;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.source.TrackGroupArray;
import com.renrovo.android.exoplayer2.text.TextOutput;
import com.renrovo.android.exoplayer2.trackselection.TrackSelection;
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray;
import com.renrovo.android.exoplayer2.trackselection.TrackSelector;
import com.renrovo.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that keeps state and a clock but decodes nothing. prepare() loads what the media
 * source can tell (duration, live or not, tracks) and goes BUFFERING then READY; the position
 * advances with elapsed real time while READY and playWhenReady, and STATE_ENDED follows at the
 * end of media with a known duration; in a live window, which grows with time, the position
 * stops at the live edge. Listeners are called on the Looper of the thread that
 * created the player.
 */
public class SimpleExoPlayer implements ExoPlayer {
    /**
     * Never used to build renderers, unlike ExoPlayer, which plays through the renderers this
     * factory creates.
     */
    private final RenderersFactory renderersFactory;
    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoRendererEventListener> videoDebugListeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnded;

    private BaseMediaSource source;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private float volume = 1f;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private Timeline timeline = Timeline.EMPTY;
    private Object manifest;
    private boolean positionRequested;
    private long positionMs;
    private long anchorRealtimeMs;
    private long preparedRealtimeMs;
    private int seekGeneration;
    private Surface surface;
    private SurfaceView surfaceView;

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    // region listeners

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Text and metadata outputs are only stored and never called, unlike ExoPlayer, whose
     * renderers send cues and metadata to them.
     */
    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.remove(listener);
    }

    private interface Notification<T> {
        void send(T listener);
    }

    /** Runs at once on the player's Looper, else posts there. */
    private <T> void notifyAll(Iterable<T> targets, Notification<T> notification) {
        Runnable r = () -> {
            for (T t : targets) notification.send(t);
        };
        if (Looper.myLooper() == handler.getLooper()) r.run();
        else handler.post(r);
    }

    // endregion

    // region state

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        anchor();
        this.playWhenReady = playWhenReady;
        final int state = playbackState;
        notifyAll(listeners, l -> l.onPlayerStateChanged(playWhenReady, state));
        scheduleEndCheck();
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) return;
        anchor();
        playbackState = state;
        final boolean pwr = playWhenReady;
        notifyAll(listeners, l -> l.onPlayerStateChanged(pwr, state));
        scheduleEndCheck();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public void setSeekParameters(SeekParameters seekParameters) {
        // Kept but never read: a seek here lands on the requested position itself, with none of
        // the tolerance ExoPlayer would apply.
        this.seekParameters = seekParameters == null ? SeekParameters.DEFAULT : seekParameters;
    }

    /**
     * Only stored, as is the view in setVideoSurfaceView; ExoPlayer hands these to its video
     * renderer, but nothing is drawn here.
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public Object getCurrentManifest() {
        return manifest;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return timeline.isDynamic;
    }

    /**
     * C.TIME_UNSET until the source has told a duration. A live window grows with the time
     * passed since it was loaded, as its playlist gains segments, so the live edge moves on.
     */
    @Override
    public long getDuration() {
        return timeline.isDynamic && timeline.durationMs != C.TIME_UNSET
                ? timeline.durationMs + SystemClock.elapsedRealtime() - preparedRealtimeMs : timeline.durationMs;
    }

    // endregion

    // region clock

    private boolean clockRunning() {
        return playbackState == STATE_READY && playWhenReady && !released;
    }

    private boolean endKnown() {
        return !timeline.isDynamic && timeline.durationMs != C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        long p = positionMs + (clockRunning() ? SystemClock.elapsedRealtime() - anchorRealtimeMs : 0);
        long duration = getDuration();
        return duration != C.TIME_UNSET ? Math.min(p, duration) : p;
    }

    /** Folds the time played so far into positionMs. */
    private void anchor() {
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (clockRunning() && endKnown()) {
            handler.postDelayed(endCheck, Math.max(0, timeline.durationMs - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (!clockRunning() || !endKnown()) return;
        if (getCurrentPosition() >= timeline.durationMs) setPlaybackState(STATE_ENDED);
        else scheduleEndCheck();
    }

    private long defaultPositionMs() {
        return timeline.isDynamic && timeline.durationMs != C.TIME_UNSET ? timeline.durationMs : 0;
    }

    // endregion

    // region playback

    @Override
    public void prepare(MediaSource mediaSource) {
        // Refuses any other MediaSource, unlike ExoPlayer, which can prepare any implementation of
        // the interface.
        if (!(mediaSource instanceof BaseMediaSource)) {
            throw new IllegalArgumentException("Not a media source of this player: " + mediaSource);
        }
        if (source != null) source.releaseSource();
        released = false;
        source = (BaseMediaSource) mediaSource;
        positionMs = 0;
        positionRequested = false;
        manifest = null;
        if (!timeline.isEmpty()) {
            timeline = Timeline.EMPTY;
            notifyAll(listeners, l -> l.onTimelineChanged(Timeline.EMPTY, null, TIMELINE_CHANGE_REASON_RESET));
        }
        notifyAll(listeners, l -> l.onLoadingChanged(true));
        setPlaybackState(STATE_BUFFERING);
        source.prepareSource(handler, new BaseMediaSource.Callback() {
            @Override
            public void onSourceInfo(BaseMediaSource from, BaseMediaSource.Info info) {
                if (from == source && !released) onPrepared(info);
            }

            @Override
            public void onSourceError(BaseMediaSource from, IOException error) {
                if (from == source && !released) onFailed(error);
            }
        });
    }

    private void onPrepared(BaseMediaSource.Info info) {
        timeline = new Timeline(info.durationMs, info.dynamic);
        manifest = info.manifest;
        if (!positionRequested) positionMs = defaultPositionMs();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        preparedRealtimeMs = anchorRealtimeMs;
        final Timeline t = timeline;
        final Object m = manifest;
        final TrackGroupArray groups = new TrackGroupArray(info.trackGroups);
        // The track selector is never asked, so every selection is null, unlike ExoPlayer, where
        // it chooses what each renderer plays.
        final TrackSelectionArray selections = new TrackSelectionArray(new TrackSelection[info.trackGroups.length]);
        notifyAll(listeners, l -> l.onTimelineChanged(t, m, TIMELINE_CHANGE_REASON_PREPARED));
        notifyAll(listeners, l -> l.onTracksChanged(groups, selections));
        notifyAll(listeners, l -> l.onLoadingChanged(false));
        for (TrackGroup g : info.trackGroups) {
            final Format f = g.getFormat(0);
            if (f.getTrackType() != C.TRACK_TYPE_VIDEO) continue;
            notifyAll(videoDebugListeners, l -> l.onVideoInputFormatChanged(f));
            // The size comes from the first video track's format rather than from decoded frames
            // as in ExoPlayer.
            if (f.width > 0 && f.height > 0) notifyAll(videoDebugListeners, l -> l.onVideoSizeChanged(f.width, f.height, 0, 1f));
            break;
        }
        setPlaybackState(endKnown() && positionMs >= timeline.durationMs ? STATE_ENDED : STATE_READY);
    }

    private void onFailed(IOException error) {
        final ExoPlaybackException e = ExoPlaybackException.createForSource(error);
        notifyAll(listeners, l -> l.onLoadingChanged(false));
        setPlaybackState(STATE_IDLE);
        notifyAll(listeners, l -> l.onPlayerError(e));
    }

    @Override
    public void seekTo(long positionMs) {
        handler.removeCallbacks(endCheck);
        this.positionMs = Math.max(0, positionMs);
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        positionRequested = true;
        if (source == null || timeline.isEmpty()) return;
        notifyAll(listeners, l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        setPlaybackState(STATE_BUFFERING);
        final int generation = ++seekGeneration;
        handler.post(() -> {
            if (generation != seekGeneration || released || playbackState != STATE_BUFFERING) return;
            setPlaybackState(endKnown() && this.positionMs >= timeline.durationMs ? STATE_ENDED : STATE_READY);
            notifyAll(listeners, Player.EventListener::onSeekProcessed);
        });
    }

    @Override
    public void seekToDefaultPosition() {
        if (timeline.isEmpty()) {
            positionMs = 0;
            positionRequested = false;
            return;
        }
        seekTo(defaultPositionMs());
    }

    /** Stops playback: the source is released and the state goes to IDLE until the next prepare(). */
    public void stop() {
        if (source != null) source.releaseSource();
        source = null;
        notifyAll(listeners, l -> l.onLoadingChanged(false));
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (source != null) source.releaseSource();
        source = null;
        released = true;
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        listeners.clear();
        textOutputs.clear();
        metadataOutputs.clear();
        videoDebugListeners.clear();
    }

    // endregion
}
