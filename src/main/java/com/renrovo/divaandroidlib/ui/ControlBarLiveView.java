/*
 * Drives the live-stream control bar: it shows whether playback is synced to live, offers a
 * go-live action and positions the seek bar. initialize relies on the child views that
 * inflateLayout finds. It runs each handler once with the current service values, then subscribes
 * the same handlers to service events so later changes take the same path. The last video data
 * model is cached so that player state changes can decide whether to hide the live switch for 24/7
 * content. dispose unsubscribes from those events.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.events.EventKt;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.models.settings.TimelineMode;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.services.StreamingType;
import com.renrovo.divaandroidlib.services.UIService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.utils.Tuple;

import kotlin.Pair;
import kotlin.Unit;

public class ControlBarLiveView extends ControlBarBaseView {

    private TextView switchLiveStateLabel;

    private VocabularyService vocabularyService;

    /**
     * Fallback labels used until vocabulary data exists; initText replaces them with the diva_live
     * and diva_go_live translations.
     */
    private String liveText = "live";
    private String goToLiveText = "go live";

    private View switchLiveStateContainer;
    private View switchLiveStateIcon;
    private UIService uiService;
    private SettingsService settingsService;
    private PushService pushService;
    /**
     * Latest video data received; onMediaPlayerStateChanged reads it to check for 24/7 content. It
     * is null before any data arrives or when the service reports none.
     */
    private VideoDataModel lastVideoDataModel;

    /**
     * Builds a new triangle drawable tinted with a fixed opaque color on every call, so no
     * drawable instance is shared between calls.
     */
    private Drawable getGoToLiveDrawable() {
        Drawable drawable = new TriangleDrawable();
        Commons.Colors.setDrawableColor(drawable, 0xffeee60c);
        return drawable;
    }

    private Drawable getLiveDrawable() {
        return androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.live_drawable);
    }

    public ControlBarLiveView(Context context) {
        this(context, null);
    }

    public ControlBarLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlBarLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the translated labels once vocabulary data exists; with no service or no data yet it
     * does nothing and waits for the dataLoaded event. It unsubscribes itself so the copy happens
     * once. The label view is not touched here, so new text appears only on the next setState.
     */
    private void initText() {
        if (vocabularyService == null) {
            return;
        }

        if (vocabularyService.getVocabularyData() == null) {
            return;
        }

        vocabularyService.dataLoaded().unsubscribe(this);
        liveText = vocabularyService.getTranslation("diva_live");
        goToLiveText = vocabularyService.getTranslation("diva_go_live");

    }


    @Override
    protected void dispose() {
        if (vocabularyService == null) {
            return;
        }

        vocabularyService.dataLoaded().unsubscribe(this);

        if (getMediaPlayerService() == null) {
            return;
        }

        if (getVideoDataService() == null) {
            return;
        }

        if (getSettingsService() == null) {
            return;
        }

        // Reached only when the vocabulary, media player, video data and settings services all
        // exist.
        getMediaPlayerService().videoModeChanged().unsubscribe(this);
        getVideoDataService().getVideoDataChange().unsubscribe(this);
        getMediaPlayerService().getStateChanged().unsubscribe(this);
        getControlBarSeekView().getSeekEnd().unsubscribe(this);
        getSettingsService().settingsLoaded().unsubscribe(this);

        uiService.getTimelineEnabledChangeEvent().unsubscribe(this);

        pushService.getScoreChange().unsubscribe(this);

        switchLiveStateContainer.setOnClickListener(null);

        // Cleared so that a repeated dispose returns at the first check.
        this.vocabularyService = null;
        super.dispose();
    }


    @Override
    public void inflateLayout(Context context) {
        ViewGroup.inflate(getContext(), R.layout.control_bar_live_view, this);

        // Hands these views to the base class, which owns the full-screen, VR and seek controls.
        setFullScreenToggler((ImageView) findViewById(R.id.full_screen_toggle));
        setVrIcon((ImageView) findViewById(R.id.vr_icon));
        setControlBarSeekView((ControlBarSeekView) findViewById(R.id.seekBarContainer));
        switchLiveStateLabel = (TextView) findViewById(R.id.switchLiveStateLabel);
        switchLiveStateContainer = findViewById(R.id.switchLiveState);
        switchLiveStateIcon = findViewById(R.id.switchLiveStateIcon);
    }

    @Override
    public void initialize(DivaEngine engine) {
        super.initialize(engine);

        vocabularyService = engine.getVocabularyService();
        uiService = engine.getUiService();

        settingsService = engine.getSettingsService();
        pushService = engine.getPushService();

        // Apply the current values first; the subscriptions below handle later changes.
        initText();
        reviewUI();

        vocabularyService.dataLoaded().subscribeCompletion(this, () -> {
            initText();
            return Unit.INSTANCE;
        });

        setState(getMediaPlayerService().getStreamingType());
        EventKt.subscribeCompletion(getMediaPlayerService().videoModeChanged(), this, this::setState);

        // Wraps the current data as a change with no previous value, so the change handler also
        // sets up the initial state.
        onVideoDataModelAvailable(new Pair<>(null, getVideoDataService().getVideoData()));
        EventKt.subscribeCompletion(getVideoDataService().getVideoDataChange(), this, change -> {
            onVideoDataModelAvailable(change);
            return Unit.INSTANCE;
        });

        // Same pattern for the player state: a tuple with no previous state reuses the change
        // handler.
        onMediaPlayerStateChanged(new Tuple.Tuple2<>(null, getMediaPlayerService().getState()));
        EventKt.subscribeCompletion(getMediaPlayerService().getStateChanged(), this, this::onMediaPlayerStateChanged);
        getControlBarSeekView().getSeekEnd().subscribe(this, seekEvent -> {
            getAnalyticsService().trackControlbarSeekClick();
            return Unit.INSTANCE;
        });

        // Seek bar indent depends on settings, the current score item and the timeline toggle, so
        // each of these events re-runs reviewUI.
        getSettingsService().settingsLoaded().subscribe(this, this::reviewUI);
        pushService.getScoreChange().subscribe(this, play -> {
            reviewUI();
            return Unit.INSTANCE;
        });

        uiService.getTimelineEnabledChangeEvent().subscribe(this,
                value -> {
                    reviewUI();
                    return Unit.INSTANCE;
                });
    }

    /**
     * Caches the new model and hides the seek bar (INVISIBLE, so it keeps its space) for 24/7
     * content. It then re-runs the state handler with the current player state, because the live
     * switch's visibility depends on both the model and the state.
     */
    private Unit onVideoDataModelAvailable(Pair<VideoDataModel, VideoDataModel> change) {
        lastVideoDataModel = change.getSecond();

        if (getMediaPlayerService() == null) {
            return Unit.INSTANCE;
        }

        if (getControlBarSeekView() == null) {
            return Unit.INSTANCE;
        }
        getControlBarSeekView().setVisibility(lastVideoDataModel != null && lastVideoDataModel.is24_7() ? View.INVISIBLE : View.VISIBLE);
        onMediaPlayerStateChanged(new Tuple.Tuple2<>(null, getMediaPlayerService().getState()));

        return Unit.INSTANCE;
    }


    private Unit onMediaPlayerStateChanged(Tuple.Tuple2<State, State> tuple) {
        // Hidden only when the content is 24/7 and the player is paused; any other combination,
        // including no model, shows it. The previous state in the tuple is ignored.
        switchLiveStateContainer.setVisibility(lastVideoDataModel != null && lastVideoDataModel.is24_7() && tuple.second == State.PAUSED ? View.INVISIBLE : View.VISIBLE);
        return Unit.INSTANCE;
    }

    /**
     * In LIVE_SYNC the switch shows the live drawable and label and has no click handler. Any
     * other streaming type shows the go-live triangle, and a click records analytics and then asks
     * the player to go live.
     */
    private Unit setState(StreamingType streamingType) {
        switchLiveStateIcon.setBackground(streamingType == StreamingType.LIVE_SYNC ? getLiveDrawable() : getGoToLiveDrawable());
        switchLiveStateLabel.setText(streamingType == StreamingType.LIVE_SYNC ? liveText : goToLiveText);
        switchLiveStateContainer.setOnClickListener(streamingType == StreamingType.LIVE_SYNC
                ? null
                : view -> {
            getAnalyticsService().trackControlbarGoLive();
            getMediaPlayerService().goToLive();
        });

        return Unit.INSTANCE;
    }

    /**
     * Indents the seek bar by 58 dp only when the timeline is enabled, a score item exists and the
     * mode is ENHANCED. The mode defaults to ALTERNATE when settings or behaviour are missing, so
     * that case gets no indent. The params are cast to LinearLayout params, so the seek bar's
     * parent must be a LinearLayout; requestLayout applies the new margin.
     */
    private void reviewUI() {
        TimelineMode mode = TimelineMode.ALTERNATE;

        boolean isEnabled = uiService.getTimelineEnabled();

        if (settingsService.getSettingData() != null &&
                settingsService.getSettingData().getBehaviour() != null) {
            mode = settingsService.getSettingData().getBehaviour().getTimelineMode();
        }

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getControlBarSeekView().getLayoutParams();
        if (isEnabled && pushService.getScoreItem() != null && mode == TimelineMode.ENHANCED) {
            if (layoutParams != null) {
                layoutParams.leftMargin = Commons.Math.dpToPx2(getContext(), 58);
            }
        } else {
            if (layoutParams != null) {
                layoutParams.leftMargin = Commons.Math.dpToPx(getContext(), 0);
            }
        }
        getControlBarSeekView().requestLayout();
    }

}
