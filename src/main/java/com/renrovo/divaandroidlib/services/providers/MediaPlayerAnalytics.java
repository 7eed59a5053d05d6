/*
 * Turns media player events into analytics calls and keeps the timing figures those calls report.
 * The constructor subscribes to the player's safe-to-draw, state-change, max-time-reached, play,
 * pause and seek events, and each handler sends a start, play, pause, seek or milestone event with
 * the snapshot built by collectData. Nothing is sent until trackVideoOpenAndEnable sets enabled
 * and resets the counters; trackVideoCloseAndDisable clears it again. onStatus accumulates viewed
 * and paused time across state changes, and an optional TimerInterval started by
 * playbackInfoEventStart sends periodic playback info. Both collaborators are held weakly, and
 * dispose nulls the references so every handler returns early afterwards.
 */
package com.renrovo.divaandroidlib.services.providers;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.events.Disposable;
import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.DivaService;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.services.StreamingType;
import com.renrovo.divaandroidlib.utils.TimerInterval;
import com.renrovo.divaandroidlib.utils.Tuple;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPlayerAnalytics  implements DivaService {
    WeakReference<MediaPlayerService> player = null;
    WeakReference<AnalyticService> analyticService = null;
    private boolean enabled = false;


    /**
     * Subscribes before reset has set the timestamps, then reset sets them; enabled stays false,
     * so every handler drops its event until trackVideoOpenAndEnable is called.
     */
    public MediaPlayerAnalytics(final AnalyticService analyticService, MediaPlayerService player) {
        final MediaPlayerAnalytics that = this;
        this.player = new WeakReference<MediaPlayerService>(player);
        enabled = false;
        player.safeToDraw().subscribe(this, o -> {
            return that.onSafeToDraw(o);
        });

        player.getStateChanged().subscribe(this, o -> {
            return that.onStatus(o);
        });

        player.getMaxTimeReachChange().subscribe(this, o -> {
            return that.onMaxTimeReach(o);
        });

        player.playRequest().subscribe(this, () -> {
            that.onPlayRequest();
        });

        player.pauseRequest().subscribe(this, () -> {
            that.onPauseRequest();
        });

        player.seekRequest().subscribe(this, o -> {
            return that.onSeekRequest(o);
        });

        this.analyticService = new WeakReference<AnalyticService>(analyticService);


        reset();
    }

    /**
     * Ignores its argument and reads the player directly; an error takes priority, then only
     * PLAYING maps to "play" and every other state, including missing player, maps to "pause".
     */
    private String analyticPlayerState(State state) {
        MediaPlayerService player = this.player.get();

        if (player != null && player.getError() != null) {
            return "error";
        }

        // from the analytic point of view
        // ready we consider a video as paused
        if (player != null && player.getState() == State.PLAYING) {
            return "play";
        } else {
            return "pause";
        }
    }

    /**
     * Adds the still-open interval: if the last state entered equals the one asked for, the time
     * since that transition counts too, e.g. 30 s accumulated view plus 10 s of current playing
     * gives 40 s.
     */
    private Long leftoverTime(State state) {
        if (stateLast == state) {
            return now() - stateLastTs;
        } else {
            return 0L;
        }
    }

    private Long now() {
        return System.currentTimeMillis();
    }

    private Unit onMaxTimeReach(Long maxTimeReach) {
        if (player == null || analyticService == null) {
            return Unit.INSTANCE;
        }

        if (player.get() == null) {
            Logger.error("Missing MediaPlayer instance");
            return Unit.INSTANCE;
        }

        // Fraction of the duration reached, e.g. 45000 ms of 120000 ms gives 0.375, which falls in
        // the first milestone band.
        maxPercentageReach = (double)maxTimeReach * 1.0d / (double)player.get().getDuration();

        trackMilestone(maxPercentageReach);

        return Unit.INSTANCE;
    }

    /*
     Video Events Management
     */

    private void onPauseRequest() {
        if (player == null || analyticService == null) {
            return;
        }

        MediaPlayerService player = this.player.get();
        if (player == null) return;

        // it may happen that a pause request is received before safeToDraw()
        // but it has no effect because we will consider only the first safeToDraw
        if (!player.getSafeToDraw()) return;

        // here the video was already in the pause state so don't send the event
        if (player.getState() == State.PAUSED) return;

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return;
        }

        videoTrackingEvent.trigger(new Tuple.Tuple3<>("video_pause", false, collectData()));
    }

    private void onPlayRequest() {
        if (player == null || analyticService == null) {
            return;
        }

        MediaPlayerService player = this.player.get();
        if (player == null) return;

        // it may happen that a play request is received before safeToDraw()
        // but it has no effect because we will consider only the first safeToDraw
        if (!player.getSafeToDraw()) return;

        // here the video was already in the playing state so don't send the event
        if (player.getState() == State.PLAYING) return;

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return;
        }

        // Published through videoTrackingEvent rather than sent to the analytic service directly;
        // the Boolean element is always false here.
        videoTrackingEvent.trigger(new Tuple.Tuple3<>("video_play", false, collectData()));
    }

    private Unit onSafeToDraw(Boolean safeToDraw) {
        if (player == null || analyticService == null) {
            return Unit.INSTANCE;
        }

        // Only the transition to safe-to-draw counts as a video start, and not when the player
        // already reports an error.
        if (!safeToDraw) {
            return Unit.INSTANCE;
        }

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return Unit.INSTANCE;
        }

        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return Unit.INSTANCE;
        }

        MediaPlayerService player = this.player.get();
        if (player == null) return Unit.INSTANCE;

        if (player.getError() != null) {
            return Unit.INSTANCE;
        }

        analyticService.trackVideoStart(collectData());
        return Unit.INSTANCE;
    }

    private Unit onSeekRequest(Long seekMilliseconds) {
        if (player == null || analyticService == null) {
            return Unit.INSTANCE;
        }

        MediaPlayerService player = this.player.get();
        if (player == null) return Unit.INSTANCE;

        // it may happen that a seek request is received before safeToDraw()
        // but it has no effect because we will consider only the first safeToDraw
        if (!player.getSafeToDraw()) return Unit.INSTANCE;

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return Unit.INSTANCE;
        }

        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return Unit.INSTANCE;
        }


        // Seek target rounded to whole seconds, e.g. 12600 ms gives 13.
        analyticService.trackVideoSeek(collectData(), Commons.Maps.create("video_seek_time", Math.round((double)seekMilliseconds / 1000d)));
        return Unit.INSTANCE;
    }

    // end Video Events Management

    State stateLast = null;
    Long stateLastTs = null;
    public Event<Tuple.Tuple3<String, Boolean, Map<String, Object>>> videoTrackingEvent = new Event<Tuple.Tuple3<String, Boolean, Map<String, Object>>>();
    Long totalTimePaused = null;
    Long totalTimeOnVideo = null;
    Long totalTimeView = null;
    long statePlayingLast = 0L;
    long statePausedLast = 0L;
    /**
     * Treats the first element as the state being left and the second as the state entered;
     * leaving PLAYING adds the time since PLAYING was entered to totalTimeView, and leaving PAUSED
     * does the same for totalTimePaused.
     */
    private Unit onStatus(Tuple.Tuple2<State, State> tuple) {
        // stateLast and stateLastTs feed leftoverTime, so snapshots include the interval still in
        // progress.
        stateLast = tuple.second;
        stateLastTs = now();

        if (tuple.second == State.PLAYING) {
            statePlayingLast = now();
        }

        if (tuple.first == State.PLAYING) {
            totalTimeView += now() - statePlayingLast;
        }

        if (tuple.second == State.PAUSED) {
            statePausedLast = now();
        }

        if (tuple.first == State.PAUSED) {
            totalTimePaused += now() - statePausedLast;
        }

        return Unit.INSTANCE;
    }

    // calculated values
    Double maxPercentageReach = null;
    // end calculated values

    public HashMap<String, Object> collectData() {
        HashMap<String, Object> map = new HashMap<>();
        if (player == null) {
            Logger.error("It should never happen that we get here while player was already disposed. Break here and inspect");
            return  map;
        }

        if (player.get() == null) {
            Logger.error("Missing MediaPlayer instance");
            return map;
        }

        MediaPlayerService player = this.player.get();

        String audioTrack = player.getAudioTrack() != null && player.getAudioTrack().length() > 0 ? player.getAudioTrack() : "default";
        // Both a null and an empty caption track report "disabled", and a missing or empty audio
        // track reports "default".
        String closedCaption = (player.getCcTrack() != null && player.getCcTrack().length() > 0) ? (player.getCcTrack() != "" ? player.getCcTrack() : "disabled") : "disabled";

        map.put("video_current_time", toSeconds(player.getCurrentTime()));
        map.put("video_duration", toSeconds(player.getDuration()));

        if (player.getVideoBitrate() != null) map.put("video_current_bitrate", Math.round(player.getVideoBitrate() / 1000L));

        map.put("video_total_time_on_video", toSeconds(now() - start));
        map.put("video_total_time_paused", toSeconds(totalTimePaused + leftoverTime(State.PAUSED)));
        map.put("video_total_time_view", toSeconds(totalTimeView + leftoverTime(State.PLAYING)));
        map.put("video_max_time_reach", toSeconds(player.getMaxTimeReach()));
        // Stored as a fraction, so 0.337 is reported as 34.
        map.put("video_max_precentage_reach", Math.round(maxPercentageReach * 100d));
        map.put("video_current_status", analyticPlayerState(player.getState()));
        map.put("video_current_audiotrack", audioTrack);
        map.put("video_current_closedcaption", closedCaption);
        return map;
    }


    // Milestone Management

    boolean[] milestones = new boolean[3];

    long start = 0;
    /**
     * Called by the constructor and by trackVideoOpenAndEnable; restarts every counter, timestamp
     * and milestone flag and the start time used for total time on video.
     */
    public void reset() {
        totalTimeView = 0L;
        totalTimePaused = 0L;
        totalTimeOnVideo = 0L;
        stateLastTs = now();
        statePlayingLast = stateLastTs;
        statePausedLast = stateLastTs;
        timeViewSinceLastPlaybackInfoEvent = 0L;

        maxPercentageReach = 0d;

        milestones[0] = false;
        milestones[1] = false;
        milestones[2] = false;

        start = now();


    }

    /**
     * Walks indices 0..until in order and fires each one not yet set, so a jump from 10% to 80%
     * sends milestones 0, 1 and 2 in turn. Flags are set even while disabled, so those milestones
     * are not sent later in the same session.
     */
    private void sendMissingMilestoneEvents(int until) {
        if (analyticService == null) {
            return;
        }

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        // e.g. se until == 0, ci vuole che tutto quello a sinistra di 0, quindi 0, sia false, metterlo a true e generare un evento
        for (int i = 0; i <= until; i++) {
            if (milestones[i]) {
                continue;
            }
            milestones[i] = true;

            if (!enabled) {
                Logger.debug("not enabled, skipping event");
                continue;
            }

            analyticService.trackVideoMilestone(i, collectData());
        }
    }

    /**
     * Bands map 0.25 to 0.5 to index 0, 0.5 to 0.75 to index 1 and 0.75 and above to index 2;
     * below 0.25 nothing is sent. Only ON_DEMAND streams get milestones.
     */
    private void trackMilestone(Double maxPercentageReach) {
        if (analyticService == null) {
            return;
        }

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        MediaPlayerService player = this.player.get();
        if (player == null) return;

        // milestones are disabled for live streaming events and broadcasts
        if (player.getStreamingType() != StreamingType.ON_DEMAND) {
            return;
        }

        if (maxPercentageReach >= 0.25 && maxPercentageReach < 0.50) {
            sendMissingMilestoneEvents(0);
        } else if (maxPercentageReach >= 0.50 && maxPercentageReach < 0.75) {
            sendMissingMilestoneEvents(1);
        } else if (maxPercentageReach >= 0.75) {
            sendMissingMilestoneEvents(2);
        }
    }

    // end Milestone Management

    // Playback Info Management
    Long timeViewSinceLastPlaybackInfoEvent = 0L;
    /// calcola e ritorna i dati specifici del PlaybackInfoEvent: video_last_time_view
    private Map<String, Object> playbackInfoEventData() {
        // quanto tempo totale ho guardato il video
        Long viewTime = totalTimeView + leftoverTime(State.PLAYING);

        // quanto tempo ho guardato il video dall'ultima volta che ho chiamato questa funzione
        Long tmp =  viewTime - timeViewSinceLastPlaybackInfoEvent;

        // memorizo per la prossimo evento
        timeViewSinceLastPlaybackInfoEvent += tmp;

        return Commons.Maps.create("video_last_time_view", toSeconds(tmp));
    }

    TimerInterval interval = null;
    /**
     * Always disposes the running timer first, so at most one interval is active; a null interval
     * only stops it.
     */
    public void playbackInfoEventStart(Long interval) {
        playbackInfoEventStop();

        if (analyticService == null) {
            return;
        }

        if (interval == null) {
            return;
        }

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        this.interval = new TimerInterval(interval, () -> {
            trackVideoPlaybackInfoEvent();
        });
    }

    public void playbackInfoEventStop() {
        if (this.interval != null) {
            this.interval.dispose();
        }

        this.interval = null;
    }

    // end Playback Info Management

    private Long toSeconds(final Long milliseconds) {
        return Math.round((double)milliseconds / 1000d);
    }

    @Override
    public void dispose() {
        // Clearing player and analyticService makes every pending callback fail its null check and
        // return.
        videoTrackingEvent.dispose();
        playbackInfoEventStop();

        player = null;
        analyticService = null;
    }

    @Override
    public void setDisposables(final List<? extends Disposable> disposables) {
    }

    @Override
    public List<Disposable> getDisposables() {
        return new ArrayList<Disposable>();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void trackVideoOpenAndEnable() {
        if (analyticService == null) {
            return;
        }

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        this.enabled = true;
        this.reset();

        // genera un VideoOpen
        analyticService.trackVideoOpen();
    }

    /**
     * The close event goes out only if tracking was enabled, but enabled is cleared either way
     * once the analytic service is still reachable.
     */
    public void trackVideoCloseAndDisable(Map<String, Object> data) {
        if (analyticService == null) {
            return;
        }

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        if (this.enabled) {
            analyticService.trackVideoClose(data);
        }

        this.enabled = false;
    }

    public void trackVideoPlaybackInfoEvent() {
        if (player == null) {
            return;
        }

        if (analyticService == null) {
            return;
        }

        // A collected analytic service also stops the periodic timer, so it does not keep firing.
        if (analyticService.get() == null) {
            playbackInfoEventStop();
            return;
        }

        if (!this.enabled) {
            Logger.debug("not enabled, skipping event");
            return;
        }

        analyticService.get().trackVideoPlaybackInfoEvent(collectData(), playbackInfoEventData());
    }
}
