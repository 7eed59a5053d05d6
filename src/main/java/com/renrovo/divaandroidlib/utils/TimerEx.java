/*
 * Repeating timer that fires timerTick through a Handler on the main looper every tickTime ms,
 * with the constructor's period used by the start overloads that take none. Start calls while
 * running are ignored; stop removes the pending tick; dispose stops, drops the handler and
 * runnable and disposes the event.
 */
package com.renrovo.divaandroidlib.utils;

import android.os.Handler;
import android.os.Looper;

import com.renrovo.divaandroidlib.events.Event0;

public class TimerEx {
    private boolean isRunning;
    private Handler handler;
    private Runnable runnableCode;
    private long tickTime;
    public Event0 timerTick;

    public boolean isTimerRunning() {
        return isRunning;
    }

    public TimerEx(int tickTime) {
        this.tickTime = tickTime;
        handler = new Handler(Looper.getMainLooper());
        isRunning = false;

        //initialize event
        timerTick = new Event0();
    }

    /**
     * A running timer keeps its period, so start(500) during a run at 1000 changes nothing until
     * stop is called.
     */
    private void innerStart(long tickTime, boolean startImmediately) {
        if (isRunning) return;

        isRunning = true;

        // Each tick posts the next one. Once stop runs or dispose clears the handler, the tick
        // stops rescheduling.
        runnableCode = () -> {
            timerTick.complete();
            if (handler == null || !isRunning)
                return;
            handler.postDelayed(runnableCode, tickTime);
        };

        if (startImmediately) {
            // An immediate first tick runs synchronously when start is called on the main thread
            // and is posted otherwise, so ticks always run on that thread.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                runnableCode.run();
            } else {
                handler.post(runnableCode);
            }
        } else {
            handler.postDelayed(runnableCode, tickTime);
        }
    }

    public void start(long tickTime, boolean startImmediately) {
        innerStart(tickTime, startImmediately);
    }

    public void start(long tickTime) {
        innerStart(tickTime, true);
    }

    public void start(boolean startImmediately) {
        innerStart(tickTime, startImmediately);
    }

    public void start() {
        innerStart(tickTime, true);
    }

    public void stop() {
        if (!isRunning) return;
        handler.removeCallbacks(runnableCode);
        isRunning = false;
    }

    public void dispose() {
        // stop runs before the handler is cleared because it calls removeCallbacks on it.
        this.stop();
        this.runnableCode = null;
        this.handler = null;
        this.timerTick.dispose();
    }
}
