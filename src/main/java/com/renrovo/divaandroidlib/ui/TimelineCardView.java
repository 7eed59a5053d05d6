/*
 * Shows one play-by-play timeline card with the game time, the description, an event icon loaded
 * from a settings URL and a multicam button. inflateLayout finds the views, initialize stores the
 * engine services and wires the button's touch handling, and setItem fills the card; setItem reads
 * settingsService, so it runs after initialize. The pending icon request is kept so that a newer
 * item or dispose can cancel it. The engine is held weakly and is looked up when the multicam
 * button is clicked.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.components.FontTextView;
import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.services.ActivityService;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.web.Http;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.Date;

import okhttp3.Call;

public class TimelineCardView extends UIView {

    FontTextView eventTimeTextView;
    TextView eventDescriptionTextView;
    ImageView eventIconImageView;
    ImageView multicamButton;
    ViewGroup leftWrapper;

    VocabularyService vocabularyService;
    ActivityService activityService;
    AnalyticService analyticService;
    SettingsService settingsService;
    /**
     * Held weakly; the multicam click handler dereferences it at click time.
     */
    WeakReference<DivaEngine> engine;

    /**
     * Pending icon request, or null when none is running.
     */
    Call call = null;

    /**
     * Time of the last multicam button release in milliseconds, used for the 2000 ms debounce.
     */
    Long multicamLastClick = Long.valueOf(0);

    public TimelineCardView(Context context) {
        this(context, null);
    }

    public TimelineCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until settings data exists. Otherwise it cancels any earlier request, clears
     * the old image and looks up the icon URL under the target key. A missing parameter or any
     * exception falls back to iconDisabled.
     */
    private void applyIcon(SettingsService settingsService, String target) {
        if ((settingsService == null) || (settingsService.getSettingData() == null)) {
            return;
        }

        if (call != null) {
            call.cancel();
            call = null;
        }

        eventIconImageView.setImageBitmap(null);

        settingsService.settingsLoaded().unsubscribe(this);
        try {
            SettingsParameterModel paramIcon = settingsService.getSettingData().getSettingsCustomPbPModel().getParam(target);
            if (paramIcon == null) {
                Logger.debug("missing icon for " + target);
                iconDisabled();
                return;
            }

            String url = paramIcon.getResolvedValue();

            call = Http.initImageViewFromUrl(eventIconImageView, url);
        } catch (Exception e) {
            iconDisabled();
        }
    }

    /**
     * Collapses the icon column only when the game time text is empty; if a time is shown, the
     * column stays for it. It then sets the description's left padding equal to its right padding,
     * undoing the zero left padding that setItem applies.
     */
    private void iconDisabled() {
        if (!"".equals(eventTimeTextView.getText().toString())) {
            return;
        }
        leftWrapper.setVisibility(View.GONE);
        eventDescriptionTextView.setPadding(
                eventDescriptionTextView.getPaddingRight(),
                eventDescriptionTextView.getPaddingTop(),
                eventDescriptionTextView.getPaddingRight(),
                eventDescriptionTextView.getPaddingBottom());
    }

    @Override
    protected void dispose() {
        activityService = null;
        vocabularyService = null;

        // Stops any icon download still running for this card.
        if (call != null) {
            call.cancel();
            call = null;
        }

        eventIconImageView.setImageBitmap(null);
        eventIconImageView = null;

        multicamButton.setOnTouchListener(null);
        multicamButton.setImageDrawable(null);

        super.dispose();
    }

    @Override
    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.timeline_card_view, this, true);

        this.eventTimeTextView = (FontTextView) findViewById(R.id.event_time);
        this.eventDescriptionTextView = (TextView) findViewById(R.id.event_description);
        this.eventIconImageView = (ImageView) findViewById(R.id.event_icon);
        this.multicamButton = (ImageView) findViewById(R.id.multicam_icon);
        this.leftWrapper = (ViewGroup) findViewById(R.id.left_wrapper);

    }

    @Override
    public void initialize(DivaEngine engine) {
        this.engine = new WeakReference<>(engine);
        activityService = engine.getActivityService();
        settingsService = engine.getSettingsService();
        vocabularyService = engine.getVocabularyService();
        analyticService = engine.getAnalyticService();

        // The handler returns true, so it consumes the touch and the view's own click detection
        // does not run; clicks reach the listener only through the debounced callOnClick.
        multicamButton.setOnTouchListener((view, motionEvent) -> muticamButtonHilight(view, motionEvent));

        eventTimeTextView.setIsSizeFitWidth(true);

        // The button is hidden whenever a highlights mode other than NONE is configured.
        if (engine.getConfiguration().getHighlightsMode() != HighlightsMode.NONE) {
            multicamButton.setVisibility(GONE);
        }
    }

    public void multicamButtonSetImage(Boolean isVR) {

        if (isVR) {
            multicamButton.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.multicam360, null));
        } else {
            multicamButton.setImageDrawable(
                    ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.multicam, null));
        }

    }

    /**
     * Does nothing before inflateLayout has bound the button.
     */
    public void multicamButtonSetVisible(boolean isVisible) {
        if (multicamButton == null) {
            return;
        }
        multicamButton.setVisibility(isVisible? View.VISIBLE: View.GONE);

    }

    /**
     * Darkens the icon with a translucent black filter while pressed and clears it on release or
     * cancel.
     */
    public boolean muticamButtonHilight(View view, MotionEvent event) {
        final int motionEventAction = event.getAction();
        ImageView imageView;
        switch (motionEventAction) {
            case MotionEvent.ACTION_DOWN:
                imageView = (ImageView) view;
                imageView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                imageView.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                Long dateNow = (new Date()).getTime();

                // Each release updates the timestamp whether or not it fires. Releases at T,
                // T+1500 and T+3000 ms fire only at T, because each gap is 1500 ms, not over 2000.
                if ( (dateNow - multicamLastClick) > 2000 ) {
                    view.callOnClick();
                }
                multicamLastClick = dateNow;
                // falls through to clear the highlight

            case MotionEvent.ACTION_CANCEL:
                imageView = (ImageView) view;
                imageView.getDrawable().clearColorFilter();
                imageView.invalidate();
                break;
        }
        return true;
    }

    /**
     * Fills the card for one item. The body is cast to PlayByPlayBodyPbpCom, so another body type
     * throws ClassCastException. The wrapper and padding are reset first, undoing any earlier
     * iconDisabled.
     */
    public void setItem(final PlayByPlay pbpItem, final Boolean isVR) {
        final PlayByPlayBodyPbpCom body = (PlayByPlayBodyPbpCom) pbpItem.body;
        this.leftWrapper.setVisibility(View.VISIBLE);

        eventDescriptionTextView.setPadding(
                0,
                eventDescriptionTextView.getPaddingTop(),
                eventDescriptionTextView.getPaddingRight(),
                eventDescriptionTextView.getPaddingBottom());

        // Empty time is stored as "" so that iconDisabled can detect it later.
        if (TextUtils.isEmpty(body.gameTime)) {
            eventTimeTextView.setText("");
            eventTimeTextView.setVisibility(View.GONE);
        } else {
            final String gameTime = body.gameTime;
            eventTimeTextView.setText(gameTime);
            eventTimeTextView.setVisibility(View.VISIBLE);
        }

        eventDescriptionTextView.setText(body.text);

        // The icon key is the event type with a _big suffix; for example, type goal gives
        // goal_big.
        String type = body.type + "_big";

        applyIcon(settingsService, type);

        // On click, marks this item as the current multicam play and loads it with a fetcher that
        // goes through the multicam service, passing a callback that turns multicam mode on.
        // Analytics receives the event type, or generic when the type is empty.
        multicamButton.setOnClickListener(view -> {
            engine.get().multicamService.setMulticamPbpCurrent((PlayByPlayBodyPbpCom) pbpItem.body);
            engine.get().multicamService.load((PlayByPlayBodyPbpCom) pbpItem.body,
                    (url, cb) -> { engine.get().multicamService.fetch(url, cb); return Unit.INSTANCE; },
                    _object -> {
                        engine.get().multicamService.setMulticamMode(true);
                        return Unit.INSTANCE;
                    });
            if (isVR) {
                analyticService.trackTimelineMulticam360Click(body.type.isEmpty()? "generic": body.type);
            } else {
                analyticService.trackTimelineMulticamClick(body.type.isEmpty()? "generic": body.type);
            }
        });

    }

}
