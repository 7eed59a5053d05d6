/*
 * Keeps playback from running before the player's safe trim-in point while the player is safe to
 * draw. The safe-to-draw subscription starts or stops a one-second poll on the main looper. Each
 * poll reschedules itself, then, while playing, seeks to zero if the untrimmed position is still
 * before the trim-in. More than three such seeks in a row stop the governor.
 */
package com.renrovo.divaandroidlib.services.providers;

import android.os.Handler;
import android.os.Looper;

import com.renrovo.divaandroidlib.events.Disposable;
import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.services.DivaService;
import com.renrovo.divaandroidlib.services.State;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.List;

public class MediaPlayerTrimGovernor implements DivaService {
    WeakReference<MediaPlayerService> player = null;
    private int attempts = 0;
    private boolean enabled = false;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    int interval = 1000;

    public MediaPlayerTrimGovernor(MediaPlayerService player) {
        this.player = new WeakReference<MediaPlayerService>(player);

        player.safeToDraw().subscribe(this, o -> {
            if (o) start();
            else stop();
            return Unit.INSTANCE;
        });
    }

    private void poll() {
        if (!enabled) return;
        if (player.get() == null) return;
        Runnable r = this::poll;
        // Rescheduled before the state checks, so polling continues while paused until stop is
        // called.
        mainHandler.postDelayed(r, interval);

        if (player.get().getState() != State.PLAYING) return;
        if (!player.get().getSafeToDraw()) return;

        if (player.get().getCurrentTimeUntrimmed() < player.get().getSafeTrimIn()) {
            Logger.debug("Seeking to " + player.get().getSafeTrimIn());
            player.get().seekTo(0L);
            attempts++;
        } else {
            attempts = 0;
        }

        // attempts counts consecutive corrective seeks; any poll past the trim-in resets it to
        // zero.
        if (attempts > 3) {
            Logger.debug("Max attempts reached");
            stop();
        }
    }

    @Override
    public void dispose() {
        stop();
        player = null;
        mainHandler = null;
    }

    void start() {
        Logger.debug("Started");
        enabled = true;
        attempts = 0;

        Runnable r = this::poll;
        // Clears pending polls so a repeated start does not run two polling loops.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(r, interval);
    }

    /**
     * Only clears the flag; an already posted poll still runs once and returns without
     * rescheduling.
     */
    void stop() {
        Logger.debug("Stopped");
        enabled = false;
    }

    @Override
    public List<Disposable> getDisposables() {
        return null;
    }

    @Override
    public void setDisposables(List<? extends Disposable> list) {

    }
}
