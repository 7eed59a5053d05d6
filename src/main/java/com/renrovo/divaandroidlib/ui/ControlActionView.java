/*
 * Shows seek-back and seek-forward buttons whose labels hold the seek interval in seconds.
 * inflateLayout finds the child views and hides both controls. initialize needs those buttons: it
 * takes services from the engine, subscribes to vocabulary loading and video data changes, and
 * wires the clicks, and dispose undoes all of it. updateSeekLogic reads the interval from settings
 * and writes it into the labels. The click handlers parse the labels back, seek the player, keep
 * the target inside the chapter range when chapters exist, and fire seeking with the new
 * millisecond position.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.components.FontTextView;
import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.models.ChapterModel;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.ChaptersService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.VideoDataService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService;
import com.renrovo.divaandroidlib.utils.TimeSpan;

import kotlin.Pair;
import kotlin.Unit;

// control with seek back / seek forward buttons
public class ControlActionView extends UIView {

    /**
     * Fires with the target position in milliseconds after each button seek. It is created in
     * initialize and disposed in dispose.
     */
    Event<Long> seeking;
    /**
     * Interval in seconds used when settings exist but carry no behaviour section.
     */
    private static final int SEEK_TIME_DEFAULT = 10;

    private AnalyticService analyticService;

    private MediaPlayerService mediaPlayerService;
    private SettingsService settingsService;
    private VocabularyService vocabularyService;
    private VideoDataService videoDataService;
    private ChaptersService chaptersService;
    /**
     * True when the engine's highlights mode is anything but NONE. In that mode the seek controls
     * are kept hidden.
     */
    private Boolean isHighlightMode = false;

    public ControlActionView(Context context) {
        this(context, null);
    }

    public ControlActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the label's seconds, converted to ms, to the current time. For example, at 50000 ms
     * with label "10" the target is 60000 ms.
     */
    private void onSeekNextTouched(View v) {

        analyticService.trackControlbarSeekClick();

        // millis
        long pos = mediaPlayerService.getCurrentTime() + Long.parseLong(seekNextText.getText().toString()) * 1000;

        // check for chapters
        if (chaptersService.getHasChapters()) {

            // The last chapter ends at its relative start plus its duration. A chapter at 100000
            // ms lasting 30000 ms ends at 130000 ms.
            final ChapterModel lastChapter = chaptersService.getChapters().get(chaptersService.getChapters().size() - 1);
            final Long endChapterTime = lastChapter.getRelativeTimeCodeIn() + lastChapter.getDuration(); // here the time in milliseconds

            // A target of 140000 ms would be pulled back to 130000 ms. Without chapters the sum is
            // used as it is.
            if (pos > endChapterTime)
                pos = endChapterTime;
        }

        mediaPlayerService.seekTo(pos);
        // Listeners receive the same, possibly clamped, position that was passed to the player.
        seeking.trigger(pos);
    }

    /**
     * Subtracts the label's seconds, converted to ms, from the current time. When chapters exist,
     * a result before the first chapter's start is raised to that start. Without chapters the
     * difference is used as it is.
     */
    private void onSeekPrevTouched(View v) {

        analyticService.trackControlbarSeekClick();

        // millis
        long pos = mediaPlayerService.getCurrentTime() - Long.parseLong(seekPrevText.getText().toString()) * 1000;

        // check for chapters
        if (chaptersService.getHasChapters()) {

            final ChapterModel firstChapter = chaptersService.getChapters().get(0);
            final Long startChapterTime = firstChapter.getRelativeTimeCodeIn(); // here the time in milliseconds

            if (pos < startChapterTime)
                pos = startChapterTime;
        }

        mediaPlayerService.seekTo(pos);
        seeking.trigger(pos);
    }

    private Unit onVideoDataPolling(Pair<VideoDataModel, VideoDataModel> e) {

        // The second model of the pair decides: for a 24/7 stream, or in highlight mode, both
        // controls are hidden. Otherwise the interval is recomputed, which may show them again.
        if (e.getSecond().is24_7() || isHighlightMode) {
            seekPrevContainer.setVisibility(GONE);
            seekNextContainer.setVisibility(GONE);
        } else {
            updateSeekLogic();
        }

        // Kotlin-style subscribers must return Unit.
        return Unit.INSTANCE;
    }

    private ViewGroup seekPrevContainer;
    private ViewGroup seekNextContainer;
    private FontTextView seekPrevText;
    private FontTextView seekNextText;
    private ImageButton seekNextButton;
    private ImageButton seekPrevButton;

    @Override
    public void inflateLayout(Context context) {
        inflate(getContext(), R.layout.control_action_view, this);

        seekPrevText = (FontTextView) findViewById(R.id.seek_prev_text);
        seekNextText = (FontTextView) findViewById(R.id.seek_next_text);
        seekPrevContainer = (ViewGroup) findViewById(R.id.seek_prev_container);
        seekNextContainer = (ViewGroup) findViewById(R.id.seek_next_container);
        seekNextButton = (ImageButton) findViewById(R.id.seek_next_button);
        seekPrevButton = (ImageButton) findViewById(R.id.seek_prev_button);

        // Both controls stay hidden until setSeekTime receives a nonzero interval.
        seekPrevContainer.setVisibility(GONE);
        seekNextContainer.setVisibility(GONE);
    }

    @Override
    public void initialize(DivaEngine engine) {
        seeking = new Event<>();
        settingsService = engine.getSettingsService();
        vocabularyService = engine.getVocabularyService();
        mediaPlayerService = engine.getMediaPlayerService();
        videoDataService = engine.getVideoDataService();
        chaptersService = engine.getChaptersService();
        analyticService = engine.getAnalyticService();
        isHighlightMode = engine.getConfiguration().getHighlightsMode() != HighlightsMode.NONE;

        // Loaded vocabulary data triggers a recomputation of the interval from the current
        // settings.
        vocabularyService.dataLoaded().subscribe(this, this::updateSeekLogic);
        videoDataService.getVideoDataChange().subscribe(this, this::onVideoDataPolling);
        seekPrevButton.setOnClickListener(this::onSeekPrevTouched);
        seekNextButton.setOnClickListener(this::onSeekNextTouched);
    }

    @Override
    protected void dispose() {
        // Subscriptions and click listeners are removed before the services are nulled, so no
        // callback reaches a cleared field.
        videoDataService.getVideoDataChange().unsubscribe(this);
        vocabularyService.dataLoaded().unsubscribe(this);
        seekPrevButton.setOnClickListener(null);
        seekNextButton.setOnClickListener(null);
        mediaPlayerService = null;
        settingsService = null;
        vocabularyService = null;
        videoDataService = null;
        chaptersService = null;
        analyticService = null;
        seeking.dispose();

        super.dispose();
    }

    private void setSeekTime(int seekTimeSec) {
        // Zero means no interval, so visibility and labels stay as they were. A nonzero value
        // shows both controls unless the stream is 24/7 or highlight mode is on, and a missing
        // video model counts as not 24/7.
        if (seekTimeSec != 0) {
            VideoDataModel v = videoDataService.getVideoData();

            if ((v == null || !v.is24_7()) && !isHighlightMode) {
                seekNextContainer.setVisibility(VISIBLE);
                seekPrevContainer.setVisibility(VISIBLE);
            }

            // One value is written to both labels, so backward and forward seeks always use the
            // same step.
            seekNextText.setText(String.valueOf(seekTimeSec));
            seekPrevText.setText(String.valueOf(seekTimeSec));
        }
    }

    private void updateSeekLogic() {

        // No settings gives 0, which changes nothing. Settings without a behaviour section give
        // the 10-second default.
        if (settingsService.getSettingData() == null) {

            setSeekTime(0);
            return;

        } else if (settingsService.getSettingData().getBehaviour() == null) {

            setSeekTime(SEEK_TIME_DEFAULT);
            return;
        }

        // The seek-back interval sets the step for both directions. An empty span gives 0, so the
        // controls are left as they are.
        TimeSpan timeSpan = settingsService.getSettingData().getBehaviour().getSeekBackInterval();
        if (!timeSpan.isEmpty()) {
            setSeekTime(timeSpan.toSeconds());

        } else {
            setSeekTime(0);
        }
    }
}
