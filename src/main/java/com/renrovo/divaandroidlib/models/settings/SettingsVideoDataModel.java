/*
 * Holds the video data path and a polling interval, and turns the interval into a millisecond
 * delay in which zero means polling is switched off.
 */
package com.renrovo.divaandroidlib.models.settings;

import com.renrovo.divaandroidlib.utils.TimeSpan;

public class SettingsVideoDataModel {
    public static final long MIN_POLLING_INTERVAL = 5000;
    public static final long DISABLED_POLLING_CODE = 0;

    public SettingsVideoDataModel(SettingsParameterModel videoDataPath, TimeSpan pollingInterval) {
        this.videoDataPath = videoDataPath;
        this.pollingInterval = pollingInterval;
    }

    private SettingsParameterModel videoDataPath;
    private TimeSpan pollingInterval;

    public TimeSpan getPollingInterval() {
        return this.pollingInterval;
    }

    /**
     * Zero passes through as the disabled code, and any other value below 5000, negatives
     * included, is raised to 5000, while the rest is returned unchanged: 0 gives 0, 2000 gives
     * 5000, 12000 gives 12000. A null pollingInterval throws NullPointerException.
     */
    public long getPollingIntervalMillisec() {
        long millis = this.pollingInterval.toMilliseconds();

        if (millis == DISABLED_POLLING_CODE) return DISABLED_POLLING_CODE;
        if (millis < MIN_POLLING_INTERVAL) return MIN_POLLING_INTERVAL;

        return millis;
    }

    public SettingsParameterModel getVideoDataPath() {
        return videoDataPath;
    }

    public void setPollingInterval(TimeSpan pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public void setVideoDataPath(SettingsParameterModel videoDataPath) {
        this.videoDataPath = videoDataPath;
    }

}
