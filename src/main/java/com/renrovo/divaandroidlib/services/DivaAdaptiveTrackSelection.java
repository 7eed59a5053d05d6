package com.renrovo.divaandroidlib.services;

import android.os.SystemClock;

import com.renrovo.android.exoplayer2.C;
import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.source.chunk.MediaChunk;
import com.renrovo.android.exoplayer2.trackselection.BaseTrackSelection;
import com.renrovo.android.exoplayer2.trackselection.TrackSelection;
import com.renrovo.android.exoplayer2.upstream.BandwidthMeter;

import java.util.ArrayList;
import java.util.List;

/**
 * A bandwidth based adaptive {@link TrackSelection}, whose selected track is updated to be the one
 * of highest quality given the current network conditions and the state of the buffer.
 */
public class DivaAdaptiveTrackSelection extends BaseTrackSelection {

    /**
     * Applied only when the available duration is no longer than the minimum increase buffer. See
     * minDurationForQualityIncreaseUs.
     */
    private final float bufferedFractionToLiveEdgeForQualityIncrease;

    /** Factory for {@link DivaAdaptiveTrackSelection} instances. */
    public static final class Factory implements TrackSelection.Factory {

        private int maxInitialBitrate;
        private final int minDurationForQualityIncreaseMs;
        private final int maxDurationForQualityDecreaseMs;
        private final int minDurationToRetainAfterDiscardMs;
        private final float bandwidthFraction;
        private final float bufferedFractionToLiveEdgeForQualityIncrease;
        final BandwidthMeter bandwidthMeter;

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
            // Uses every default. For example, it assumes 800000 bps before there is an estimate
            // and uses 0.75 of the measured bandwidth.
            this(
                    bandwidthMeter,
                    DEFAULT_MAX_INITIAL_BITRATE,
                    DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                    DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                    DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                    DEFAULT_BANDWIDTH_FRACTION,
                    DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE);
        }

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         * @param maxInitialBitrate The maximum bitrate in bits per second that should be assumed
         *     when a bandwidth estimate is unavailable.
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
         *     quality, the selection may indicate that media already buffered at the lower quality can
         *     be discarded to speed up the switch. This is the minimum duration of media that must be
         *     retained at the lower quality.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         */
        public Factory(
                BandwidthMeter bandwidthMeter,
                int maxInitialBitrate,
                int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction) {
            this(
                    bandwidthMeter,
                    maxInitialBitrate,
                    minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs,
                    bandwidthFraction,
                    DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE);
        }

        /**
         * Same as the defaults-only constructor, except for the initial bitrate assumption.
         */
        public Factory(BandwidthMeter bandwidthMeter, int maxInitialBitrate) {
            this(
                bandwidthMeter,
                maxInitialBitrate,
                DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                DEFAULT_BANDWIDTH_FRACTION,
                DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE);
        }

        /**
         * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
         * @param maxInitialBitrate The maximum bitrate in bits per second that should be assumed
         *     when a bandwidth estimate is unavailable.
         * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
         *     the selected track to switch to one of higher quality.
         * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
         *     the selected track to switch to one of lower quality.
         * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
         *     quality, the selection may indicate that media already buffered at the lower quality can
         *     be discarded to speed up the switch. This is the minimum duration of media that must be
         *     retained at the lower quality.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should
         *     consider available for use. Setting to a value less than 1 is recommended to account
         *     for inaccuracies in the bandwidth estimator.
         * @param bufferedFractionToLiveEdgeForQualityIncrease For live streaming, the fraction of the
         *     duration from current playback position to the live edge that has been buffered before
         *     the selected track can be switched to one of higher quality. This parameter is only
         *     applied when the playback position is closer to the live edge than {@code
         *     minDurationForQualityIncreaseMs}, which would otherwise prevent switching to a higher
         *     quality from happening.
         */
        public Factory(
                BandwidthMeter bandwidthMeter,
                int maxInitialBitrate,
                int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs,
                int minDurationToRetainAfterDiscardMs,
                float bandwidthFraction,
                float bufferedFractionToLiveEdgeForQualityIncrease) {
            this.bandwidthMeter = bandwidthMeter;
            this.maxInitialBitrate = maxInitialBitrate;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.bandwidthFraction = bandwidthFraction;
            this.bufferedFractionToLiveEdgeForQualityIncrease =
                    bufferedFractionToLiveEdgeForQualityIncrease;
        }

        @Override
        public TrackSelection createTrackSelection(
                TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            return new DivaAdaptiveTrackSelection(
                    group,
                    tracks,
                    this.bandwidthMeter != null ? this.bandwidthMeter : bandwidthMeter,
                    maxInitialBitrate,
                    minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs,
                    bandwidthFraction,
                    bufferedFractionToLiveEdgeForQualityIncrease);
        }
    }

    /** The default maximum initial bitrate. */
    public static final int DEFAULT_MAX_INITIAL_BITRATE = 800000;
    /** The default minimum duration for quality increase in milliseconds. */
    public static final int DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10000;
    /** The default maximum duration for quality decrease in milliseconds. */
    public static final int DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25000;
    /** The default minimum duration to retain after a discard in milliseconds. */
    public static final int DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
    /** The default bandwidth fraction. */
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;
    /**
     * The default buffered fraction to live edge for quality increase. */
    public static final float DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE = 0.75f;

    /**
     * All durations below are in microseconds, converted once in the constructor.
     */
    private final BandwidthMeter bandwidthMeter;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationForQualityIncreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    private final float bandwidthFraction;

    /**
     * Not final, because setMaxInitialBitrate replaces it at runtime.
     */
    private int maxInitialBitrate;

    /**
     * Index into this selection's tracks. BaseTrackSelection orders them by decreasing bitrate, so
     * 0 is the highest.
     */
    private int selectedIndex;
    /**
     * Stays SELECTION_REASON_INITIAL until updateSelectedTrack first changes the index.
     */
    private int reason;

    /**
     * @param group The {@link TrackGroup}.
     * @param tracks The indices of the selected tracks within the {@link TrackGroup}. Must not be
     *     null or empty. May be in any order.
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     */
    public DivaAdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        this(
                group,
                tracks,
                bandwidthMeter,
                DEFAULT_MAX_INITIAL_BITRATE,
                DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
                DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                DEFAULT_BANDWIDTH_FRACTION,
                DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE);
    }

    /**
     * @param group The {@link TrackGroup}.
     * @param tracks The indices of the selected tracks within the {@link TrackGroup}. Must not be
     *     null or empty. May be in any order.
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     * @param maxInitialBitrate The maximum bitrate in bits per second that should be assumed
     *     when a bandwidth estimate is unavailable.
     * @param minDurationForQualityIncreaseMs The minimum duration of buffered data required for
     *     the selected track to switch to one of higher quality.
     * @param maxDurationForQualityDecreaseMs The maximum duration of buffered data required for
     *     the selected track to switch to one of lower quality.
     * @param minDurationToRetainAfterDiscardMs When switching to a track of significantly higher
     *     quality, the selection may indicate that media already buffered at the lower quality can
     *     be discarded to speed up the switch. This is the minimum duration of media that must be
     *     retained at the lower quality.
     * @param bandwidthFraction The fraction of the available bandwidth that the selection should
     *     consider available for use. Setting to a value less than 1 is recommended to account
     *     for inaccuracies in the bandwidth estimator.
     * @param bufferedFractionToLiveEdgeForQualityIncrease For live streaming, the fraction of the
     *     duration from current playback position to the live edge that has been buffered before
     *     the selected track can be switched to one of higher quality. This parameter is only
     *     applied when the playback position is closer to the live edge than {@code
     *     minDurationForQualityIncreaseMs}, which would otherwise prevent switching to a higher
     *     quality from happening.
     */
    public DivaAdaptiveTrackSelection(
            TrackGroup group,
            int[] tracks,
            BandwidthMeter bandwidthMeter,
            int maxInitialBitrate,
            long minDurationForQualityIncreaseMs,
            long maxDurationForQualityDecreaseMs,
            long minDurationToRetainAfterDiscardMs,
            float bandwidthFraction,
            float bufferedFractionToLiveEdgeForQualityIncrease) {
        super(group, tracks);
        this.bandwidthMeter = bandwidthMeter;
        this.maxInitialBitrate = maxInitialBitrate;
        // The millisecond values are longs, so 25000 ms becomes 25,000,000 us without int
        // overflow.
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
        this.bandwidthFraction = bandwidthFraction;
        this.bufferedFractionToLiveEdgeForQualityIncrease =
                bufferedFractionToLiveEdgeForQualityIncrease;

        // Long.MIN_VALUE skips the blacklist check, so every track is a candidate. Field
        // initializers run before this body, so useMaxInitialBitrate is still false here and the
        // bandwidth estimate decides.
        selectedIndex = determineIdealSelectedIndex(Long.MIN_VALUE);
        reason = C.SELECTION_REASON_INITIAL;
    }

    /**
     * True only while setMaxInitialBitrate picks its track. Every other call uses the bandwidth
     * estimate.
     */
    private boolean useMaxInitialBitrate = false;

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        // elapsedRealtime is monotonic, matching the time base BaseTrackSelection uses for
        // blacklist expiry.
        long nowMs = SystemClock.elapsedRealtime();

        // Select the effective format.
        int currentSelectedIndex = selectedIndex;
        // Recomputed on every call. The checks below may revert it so that switches happen less
        // often.
        selectedIndex = determineIdealSelectedIndex(nowMs);
        if (selectedIndex == currentSelectedIndex) {
            return;
        }

        // A blacklisted current track must be left at once, so the buffer rules below don't hold
        // it back.
        if (!isBlacklisted(currentSelectedIndex, nowMs)) {
            // Current selected track is not blacklisted.
            Format currentFormat = getFormat(currentSelectedIndex);
            Format selectedFormat = getFormat(selectedIndex);
            // With the defaults, moving from 1 Mbps to 2 Mbps waits until 10 s are buffered.
            // Dropping to a lower bitrate waits until the buffer falls under 25 s.
            if (selectedFormat.bitrate > currentFormat.bitrate
                    && bufferedDurationUs < minDurationForQualityIncreaseUs(availableDurationUs)) {
                // The selected track is a higher quality, but we have insufficient buffer to safely switch
                // up. Defer switching up for now.
                selectedIndex = currentSelectedIndex;
            } else if (selectedFormat.bitrate < currentFormat.bitrate
                    && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
                // The selected track is a lower quality, but we have sufficient buffer to defer switching
                // down for now.
                selectedIndex = currentSelectedIndex;
            }
        }
        // If we adjusted the track selection, the selection should be marked as adaptive.
        if (selectedIndex != currentSelectedIndex) {
            // An unchanged index keeps the previous reason.
            reason = C.SELECTION_REASON_ADAPTIVE;
        }
    }

    /**
     * Returns how many queued chunks to keep. The rest may be discarded and fetched again at the
     * ideal quality.
     */
    @Override
    public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        if (queue.isEmpty()) {
            return 0;
        }

        int queueSize = queue.size();
        long bufferedDurationUs = queue.get(queueSize - 1).endTimeUs - playbackPositionUs;
        // With less than the retain duration buffered, such as 20 s against the default 25 s,
        // every chunk is kept.
        if (bufferedDurationUs < minDurationToRetainAfterDiscardUs) {
            return queueSize;
        }

        // Uses the current time so a blacklisted track can't be the ideal one.
        int idealSelectedIndex = determineIdealSelectedIndex(SystemClock.elapsedRealtime());
        Format idealFormat = getFormat(idealSelectedIndex);
        // Discard from the first SD chunk beyond minDurationToRetainAfterDiscardUs whose resolution and
        // bitrate are both lower than the ideal format.
        for (int i = 0; i < queueSize; i++) {
            MediaChunk chunk = queue.get(i);
            Format format = chunk.trackFormat;
            // Only chunks starting at least the retain duration ahead qualify. With 5 s chunks,
            // position 0 and 25 s retained, index 5 is the earliest. An unknown width or height
            // never qualifies.
            if (chunk.startTimeUs - playbackPositionUs >= minDurationToRetainAfterDiscardUs
                    && format.bitrate < idealFormat.bitrate && format.height != Format.NO_VALUE
                    && format.height < 720 && format.width != Format.NO_VALUE && format.width < 1280
                    && format.height < idealFormat.height) {
                return i;
            }
        }
        // No chunk qualified, so the whole queue is kept.
        return queueSize;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        // No extra data accompanies a selection.
        return null;
    }

    /**
     * Resets the selected track to the one whose bitrate is closest to the resulting
     * initial bitrate.
     *
     * @param initBitrate the configured initial bitrate
     * @param maxBitrate the upper bitrate limit, ignored when not positive
     * @param maxInitialBitrate the upper initial bitrate limit, ignored when not positive or not
     *     below {@code maxBitrate}
     */
    public void setMaxInitialBitrate(int initBitrate, int maxBitrate, int maxInitialBitrate) {
        // A non-positive cap, or one at or above a positive maxBitrate, is treated as absent (0).
        if (maxInitialBitrate <= 0) {
            maxInitialBitrate = 0;
        }
        if (maxBitrate > 0 && maxInitialBitrate >= maxBitrate) {
            maxInitialBitrate = 0;
        }

        // The result is initBitrate raised to at least maxInitialBitrate, then limited by a
        // positive maxBitrate. Init 500000 with cap 1500000 and max 3000000 gives 1500000. Init
        // 4000000 with the same cap and max gives 3000000.
        if (maxInitialBitrate > 0) {
            if (initBitrate < maxInitialBitrate)
                this.maxInitialBitrate = maxInitialBitrate;
            else
                this.maxInitialBitrate = maxBitrate > 0 && initBitrate > maxBitrate ? maxBitrate : initBitrate;
        } else {
            // Without a usable cap, initBitrate is limited only by a positive maxBitrate. For
            // example, 2000000 with maxBitrate 0 stays 2000000.
            this.maxInitialBitrate = maxBitrate > 0 && initBitrate > maxBitrate ? maxBitrate : initBitrate;
        }

        // The flag makes determineIdealSelectedIndex pick the bitrate closest to the value just
        // set. It must be cleared afterwards, or later updates would ignore bandwidth.
        // Long.MIN_VALUE keeps every track in the list, so a list index equals a track index. The
        // selection reason is left unchanged.
        useMaxInitialBitrate = true;
        // start with MAX initial bitrate option
        selectedIndex = determineIdealSelectedIndex(Long.MIN_VALUE);
        useMaxInitialBitrate = false;
    }

    /**
     * With a short window, such as 8 s available against a 10 s minimum, only 8 s × 0.75 = 6 s of
     * buffer is needed to switch up. C.TIME_UNSET always uses the full minimum.
     */
    private long minDurationForQualityIncreaseUs(long availableDurationUs) {
        boolean isAvailableDurationTooShort = availableDurationUs != C.TIME_UNSET
                && availableDurationUs <= minDurationForQualityIncreaseUs;
        return isAvailableDurationTooShort
                ? (long) (availableDurationUs * bufferedFractionToLiveEdgeForQualityIncrease)
                : minDurationForQualityIncreaseUs;
    }

    /**
     * Returns the first allowed track whose bitrate fits, relying on decreasing-bitrate order. If
     * none fits, it returns the last allowed track, which has the lowest bitrate. If every track
     * is blacklisted, it returns 0. Long.MIN_VALUE as nowMs allows all tracks.
     */
    private int determineIdealSelectedIndex(long nowMs) {
        // Any estimate other than exactly 1000000 is scaled by bandwidthFraction. For example,
        // 4000000 × 0.75 gives 3000000 bps.
        long bitrateEstimate = bandwidthMeter.getBitrateEstimate();

        // An estimate of exactly 1000000 falls back to maxInitialBitrate.
        long effectiveBitrate =
                bitrateEstimate == 1000000L
                        || this.useMaxInitialBitrate
                ? maxInitialBitrate
                : (long) (bitrateEstimate * bandwidthFraction);
        int lowestBitrateNonBlacklistedIndex = 0;
        if (this.useMaxInitialBitrate) {
            ArrayList<Format> ambrList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (nowMs == Long.MIN_VALUE || !isBlacklisted(i, nowMs)) ambrList.add(getFormat(i));
            }
            // start at the bitrate closest to maxInitialBitrate
            return selectClosestBitrateIndex(ambrList, this.maxInitialBitrate);
        } else {
            for (int i = 0; i < length; i++) {
                if (nowMs == Long.MIN_VALUE || !isBlacklisted(i, nowMs)) {
                    Format format = getFormat(i);
                    if (format.bitrate <= effectiveBitrate) {
                        return i;
                    } else {
                        lowestBitrateNonBlacklistedIndex = i;
                    }
                }
            }
        }
        return lowestBitrateNonBlacklistedIndex;
    }

    /**
     * Select the closest bitrate in ambrList.
     *
     * @param ambrList the formats to choose from
     * @param targetBitrate the bitrate to approach
     * @return the index in ambrList of the format whose bitrate is closest to targetBitrate
     */
    private Integer selectClosestBitrateIndex(List<Format> ambrList, int targetBitrate) {
        // short-circuit in degenerate cases where we don't even have 1 bitrate (meaning we cannot perform this operation)
        if (ambrList.size() == 0 || targetBitrate == 0) return 0;

        // The strict comparison keeps the first of equally close bitrates. For target 1200000
        // between 1500000 and 900000, the 1500000 entry wins because it comes first.
        int minBitrateDelta = Integer.MAX_VALUE; // initialize to extreme
        int selectedIndex = 0;

        for (int i = 0; i < ambrList.size(); i++) {
            int currentBitrateDelta = Math.abs(targetBitrate - ambrList.get(i).bitrate);
            if (currentBitrateDelta < minBitrateDelta) {
                selectedIndex = i;
                minBitrateDelta = currentBitrateDelta;
            }
        }
        return selectedIndex;
    }

}
