/*
 * Shows a title line built from the settings data, the current video data and the latest score,
 * and shows itself only while the player is fullscreen and the device is in portrait.
 * inflateLayout must run before initialize, since initialize writes to the title view found there.
 * initialize takes its services from the engine and subscribes to score, video data, configuration
 * and player size changes. It then sets the title and visibility once, so the view is right before
 * any event arrives. dispose unsubscribes and nulls the services, and each callback returns early
 * when a service it checks is null.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.events.EventKt;
import com.renrovo.divaandroidlib.services.ActivityService;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.UIService;
import com.renrovo.divaandroidlib.services.VideoDataService;
import com.renrovo.divaandroidlib.ui.PlayerSizes;
import com.renrovo.divaandroidlib.ui.UIView;
import com.renrovo.divaandroidlib.utils.Misc;

import kotlin.Unit;

public class AdditionalInfo extends UIView {

    private TextView title;
    /**
     * The service fields are set in initialize and cleared in dispose; the event callbacks test
     * them for null so an event that still reaches this view after dispose does nothing.
     */
    private PushService pushService;
    private VideoDataService videoDataService;
    private SettingsService settingsService;
    private ActivityService activityService;
    private UIService uiService;


    public AdditionalInfo(Context context) {
        this(context, null);
    }

    public AdditionalInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditionalInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateVisibility(Configuration configuration, PlayerSizes playerSize){
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Visible only when fullscreen and portrait both hold: fullscreen in landscape gives GONE,
        // and a non-fullscreen player is GONE in either orientation.
        int visibility = (!playerSize.isFullscreen() || !portrait) ? View.GONE : View.VISIBLE;
        this.setVisibility(visibility);
    }

    @Override
    protected void dispose() {
        // Each event is unsubscribed before its service field is nulled, since the field is needed
        // to reach the event; super.dispose runs last.
        pushService.getScoreChange().unsubscribe(this);
        pushService = null;
        videoDataService.getVideoDataChange().unsubscribe(this);
        videoDataService = null;
        activityService.getOnConfigurationChanged().unsubscribe(this);
        activityService = null;
        uiService.getPlayerSizeChange().unsubscribe(this);
        uiService = null;
        settingsService = null;

        super.dispose();
    }

    @Override
    public void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.additional_info, this, true);

        this.title = (TextView) findViewById(R.id.port_title);
    }

    @Override
    public void initialize(DivaEngine divaEngine) {
        uiService = divaEngine.getUiService();
        activityService = divaEngine.getActivityService();
        pushService = divaEngine.getPushService();
        videoDataService = divaEngine.getVideoDataService();
        settingsService = divaEngine.getSettingsService();

        EventKt.subscribeCompletion(pushService.getScoreChange(), this, (e) -> {
            if(settingsService == null) return Unit.INSTANCE;
            if(videoDataService == null) return Unit.INSTANCE;

            this.title.setText(Misc.getVideoTitle(settingsService.getSettingData(), videoDataService.getVideoData(), e));
            return Unit.INSTANCE;
        });

        EventKt.subscribeCompletion(pushService.getScoreChange(), this, (e) -> {
            if(settingsService == null) return Unit.INSTANCE;
            if(videoDataService == null) return Unit.INSTANCE;

            this.title.setText(Misc.getVideoTitle(settingsService.getSettingData(), videoDataService.getVideoData(), e));
            return Unit.INSTANCE;
        });

        // On new video data the title uses the second value of the event payload together with the
        // current score item.
        EventKt.subscribeCompletion(videoDataService.getVideoDataChange(), this, (d) -> {
            if(pushService == null) return Unit.INSTANCE;

            this.title.setText(Misc.getVideoTitle(settingsService.getSettingData(), d.getSecond(), pushService.getScoreItem()));
            return Unit.INSTANCE;
        });

        this.title.setText(Misc.getVideoTitle(
                            settingsService.getSettingData(),
                            videoDataService.getVideoData(),
                            pushService.getScoreItem()));

        // Each of these two handlers takes one input from its own event and the other from the
        // other service's current value, so a change of either one re-evaluates visibility.
        activityService.getOnConfigurationChanged().subscribe(this, (configuration) -> {
            if(uiService == null) return Unit.INSTANCE;

            updateVisibility(configuration, uiService.getPlayerSize());
            return Unit.INSTANCE;
        });

        uiService.getPlayerSizeChange().subscribe(this, (playerSize) -> {
            if(activityService == null) return Unit.INSTANCE;

            Configuration config = activityService.getCurrentConfiguration();
            updateVisibility(config, playerSize);
            return Unit.INSTANCE;
        });

        Configuration config = activityService.getCurrentConfiguration();
        updateVisibility(config, uiService.getPlayerSize());
    }
}
