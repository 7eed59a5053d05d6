/*
 * Runs the callback every interval ms, first one interval after construction, through a
 * java.util.Timer whose thread posts each run to the handler from
 * DivaHandlers.Companion.getMain(). Exceptions from the callback are printed and swallowed, so
 * later runs go on. dispose cancels the timer and clears the callback, and runs already posted
 * then find it null and do nothing.
 */
package com.renrovo.divaandroidlib.utils;

import java.util.TimerTask;

public class TimerInterval {
    Runnable cb = null;
    Long interval = null;
    java.util.Timer timer = null;


    public TimerInterval(Long interval, Runnable cb){
        this.interval = interval;
        this.cb = cb;
        start();
    }

    private void start(){
        timer = new java.util.Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                DivaHandlers.Companion.getMain().post(() -> {
                    if (cb == null)
                        return;

                    try {
                        cb.run();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }, interval, interval);
    }

    private void stop(){
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
    }

    public void dispose() {
        this.stop();
        cb = null;
        interval = null;
        timer = null;
    }

}
