/*
 * Shows play-by-play events as a horizontal, slide-in timeline of TimelineCardView cards. The
 * event list comes in through updateData, and the timeline is shown or hidden by swapping
 * ConstraintSets under a TransitionManager animation. initialize uses the child views looked up in
 * inflateLayout, so it must run after it; it pulls services from the engine, subscribes to
 * player-state and vocabulary events, and wires touch, fling and the adapter. The open flag lives
 * in UIService, and analytics record opens, closes with their duration, card taps and flings.
 * dispose unhooks listeners and subscriptions and drops every service reference.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.events.EventKt;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.MulticamService;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.services.UIService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService;
import com.renrovo.divaandroidlib.utils.DivaHandlers;
import com.renrovo.divaandroidlib.utils.GestureDetectorListener;
import com.renrovo.divaandroidlib.utils.Tuple;

import kotlin.Unit;

import java.util.Date;
import java.util.List;

public class TimelineConstraintLayout extends UIView {

    /**
     * Keeps the card typed as TimelineCardView so binding can call its card methods without a
     * cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TimelineCardView timelineCardView;
        public ViewHolder(TimelineCardView timelineCardView) {
            super(timelineCardView);
            this.timelineCardView = timelineCardView;
        }
    }

    /**
     * Called from onTransitionStart with the visibility the transition ends in: true when opening,
     * false when closing.
     */
    interface OnAnimationStartedListener {
        void onAnimationStarted(boolean timelineVisibilityAtEnd);
    }

    /**
     * Receives the UIService open flag: true from listAnimateUp, and false at the end of a closing
     * transition.
     */
    interface OnTimelineOnScreenListener {
        void onTimelineOnScreen(boolean isOpen);
    }

    private GestureDetectorCompat gestureDetectorCompat;
    private View timelineHandle;
    private View gradient;
    private RecyclerView timelineRecyclerView;
    private ProgressBar loader;
    private TextView emptyListTextView;
    /**
     * Set on each call to listAnimateUp; getSecondsOpenFor measures from it.
     */
    private long openAtMillisec;
    private OnAnimationStartedListener onAnimationStartedListener;
    private OnTimelineOnScreenListener onTimelineOnScreen;
    /**
     * Set in initialize when the configured highlights mode is anything but NONE; while true,
     * cards never show the multicam button.
     */
    private Boolean isHighlightMode = false;

    private SettingsService settingsService;
    private MediaPlayerService mediaPlayerService;
    private VocabularyService vocabularyService;
    private AnalyticService analyticService;
    private MulticamService multicamService;
    private UIService uiService;
    private DivaEngine divaEngine;

    /**
     * Replaced whole by updateData; dateBinarySearch needs it sorted by ascending timecode.
     */
    private List<PlayByPlay> playByPlays;
    private MyAdapter mAdapter;

    public TimelineConstraintLayout(Context context) {
        this(context, null);
    }

    public TimelineConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the outer layout's list and services, so it is only attached once initialize has set
     * them.
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * True only when the multicam service is enabled and the utility judges the item multicam
         * under the configured video platform priority.
         */
        private boolean isMulticam(PlayByPlay item ) {
            List<String> videoPlatformsPriority = settingsService.getSettingData().getVideo().getVideoPlatformsPriority();
            return multicamService.isEnabled() && PlayByPlayPbpComUtils.Companion.isMulticam(item,videoPlatformsPriority);
        }

        private boolean isMulticam360(PlayByPlay item ) {
            List<String> videoPlatformsPriority = settingsService.getSettingData().getVideo().getVideoPlatformsPriority();
            return multicamService.is360Enabled() && PlayByPlayPbpComUtils.Companion.isMulticam360(item, videoPlatformsPriority);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the holder itself; the cast
            // needs the layout's root to be a TimelineCardView.
            final TimelineCardView v = (TimelineCardView)LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_element,parent, false);
            v.initialize(divaEngine);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final PlayByPlay item = playByPlays.get(position);
            final PlayByPlay finalItem = playByPlays.get(position);
            holder.timelineCardView.setItem(finalItem, isMulticam360(finalItem));
            // A tap seeks the player to the event's timecode plus the body's seek offset and
            // reports the body type, or "generic" when it is empty; the cast needs every item body
            // to be a PlayByPlayBodyPbpCom.
            holder.timelineCardView.setOnClickListener(ee -> {
                PlayByPlayBodyPbpCom body = (PlayByPlayBodyPbpCom) item.body;
                mediaPlayerService.seekToDate(item.timecode,body.seekOffset);
                settingsService.getSettingData().getSettingsCustomPbPModel();
                analyticService.trackTimelineClick(body.type.isEmpty() ? "generic" : body.type);

            });

            // Holders are recycled, so the button is hidden first; otherwise a card could keep the
            // button of the item it showed before.
            holder.timelineCardView.multicamButtonSetVisible(false);

            List<String> videoPlatformsPriority = settingsService.getSettingData().getVideo().getVideoPlatformsPriority();

            // The 360 check comes first, so an item that qualifies for both gets the 360 image
            // (true).
            if (isMulticam360(finalItem) && !isHighlightMode) {
                holder.timelineCardView.multicamButtonSetVisible(true);
                holder.timelineCardView.multicamButtonSetImage(true);
            }
            else if ( isMulticam(finalItem) && !isHighlightMode ) {
                holder.timelineCardView.multicamButtonSetVisible(true);
                holder.timelineCardView.multicamButtonSetImage(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, and each count request also shows the empty-list
            // text when there is nothing to show.
            int value = ( playByPlays == null ? 0 : playByPlays.size());
            emptyListTextView.setVisibility(value == 0 ? View.VISIBLE : View.GONE);
            return value;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    DivaHandlers handlers = new DivaHandlers();

    /**
     * Binary search on timecode that returns the index of an exact match or -(insertion point +
     * 1). With timecodes 10, 20, 30 and key 25: mid 1 (20 < 25) sets low 2, mid 2 (30 > 25) sets
     * high 1, and the loop ends returning -3. The unsigned shift keeps the midpoint correct even
     * if low + high overflows int.
     */
    private int dateBinarySearch(List<PlayByPlay> intarray, Date key) {
        int low = 0;
        int high = intarray.size() - 1;
        int mid = 0;
        Date midVal = null;
        while (low <= high) {
            mid = (low + high) >>> 1;
            midVal = intarray.get(mid).timecode;
            int cmp = midVal.compareTo(key);
            if (cmp < 0)
                low = mid + 1;
            else if (cmp > 0)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // key not found.
    }

    /**
     * Returns -1 when there is no list or no current player time, otherwise the index of the event
     * nearest in time. With 10, 20, 30 and current 25, the search gives -3, so closest is 2; the
     * distances to 20 and 30 are equal at 5, and since the comparison is strict the later event,
     * 2, wins. Current 5 gives 0, and current 35 gives closest 3, which equals size, so it returns
     * 2.
     */
    private int getClosestEventPosition() {
        Date current = mediaPlayerService.currentTimeAbsolute();
        if( playByPlays == null ) return -1;
        if( current == null ) return -1;

        int index = dateBinarySearch(playByPlays, current);
        if( index >= 0 ) return index;
        int closest = -(index + 1);
        if( closest == 0 ) return 0;
        if( closest == playByPlays.size() ) return closest-1;
        if( Math.abs(current.getTime() - playByPlays.get(closest-1).timecode.getTime()) < Math.abs(current.getTime() - playByPlays.get(closest).timecode.getTime()) ) return closest-1;
        return closest;
    }

    /**
     * Plays all parts of the AutoTransition at once. Only a closing transition clears the
     * UIService open flag, at its end; opening sets the flag in listAnimateUp. The null check
     * covers a transition ending after dispose.
     */
    private Transition getTransition(boolean timelineVisibilityAtEnd) {
        AutoTransition transition = new AutoTransition();
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                if(onAnimationStartedListener != null){
                    onAnimationStartedListener.onAnimationStarted(timelineVisibilityAtEnd);
                }
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if(uiService == null) return;
                    if (!timelineVisibilityAtEnd) {
                        uiService.setTimelineIsOpen(false);
                        if(onTimelineOnScreen != null) onTimelineOnScreen.onTimelineOnScreen(uiService.getTimelineIsOpen());
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
        return transition;
    }

    /**
     * Starts from a copy of the current constraints. The handle is set to match constraints (0) on
     * all four parent sides: 6/7 are START/END, 3/4 are TOP/BOTTOM, and 0 is the parent id. The
     * wrapper spans the full width at the timeline_height dimension, and its vertical anchor is
     * left to the two callers.
     */
    private androidx.constraintlayout.widget.ConstraintSet getBaseConstraints() {
        androidx.constraintlayout.widget.ConstraintSet set = new androidx.constraintlayout.widget.ConstraintSet();
        set.clone(this);

        set.constrainWidth(R.id.timeline_handle, 0);
        set.constrainHeight(R.id.timeline_handle, 0);
        set.connect(R.id.timeline_handle, 6, 0, 6);
        set.connect(R.id.timeline_handle, 7, 0, 7);
        set.connect(R.id.timeline_handle, 3, 0, 3);
        set.connect(R.id.timeline_handle, 4, 0, 4);

        set.constrainWidth(R.id.timeline_wrapper, 0);
        int h = (int) getResources().getDimension(R.dimen.timeline_height);
        set.constrainHeight(R.id.timeline_wrapper, h);
        set.connect(R.id.timeline_wrapper, 6, 0, 6);
        set.connect(R.id.timeline_wrapper, 7, 0, 7);

        return set;
    }

    /**
     * Pins the wrapper's bottom to the handle's bottom and clears its top, so it sits inside along
     * the bottom edge.
     */
    private androidx.constraintlayout.widget.ConstraintSet getListVisibleConstraints() {
        androidx.constraintlayout.widget.ConstraintSet set = getBaseConstraints();
        set.connect(R.id.timeline_wrapper, 4, R.id.timeline_handle, 4);
        set.clear(R.id.timeline_wrapper, 3);

        return set;
    }

    /**
     * Hangs the wrapper's top from the handle's bottom and clears its bottom, placing it just
     * below the handle's lower edge.
     */
    private androidx.constraintlayout.widget.ConstraintSet getListHiddenConstraints() {
        androidx.constraintlayout.widget.ConstraintSet set = getBaseConstraints();
        set.connect(R.id.timeline_wrapper, 3, R.id.timeline_handle, 4);
        set.clear(R.id.timeline_wrapper, 4);
        return set;
    }

    public void setOnAnimationStartedListener(OnAnimationStartedListener onAnimationStartedListener) {
        this.onAnimationStartedListener = onAnimationStartedListener;
    }

    public void setOnTimelineOnScreen(OnTimelineOnScreenListener listener){
        this.onTimelineOnScreen = listener;
    }

    /**
     * Inflates timeline_view straight into this layout and caches its children; the list scrolls
     * horizontally with the timeline_divider drawable between cards.
     */
    @Override
    public void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.timeline_view, this);

        loader = findViewById(R.id.loader);

        timelineHandle = findViewById(R.id.timeline_handle);
        gradient = findViewById(R.id.timeline_gradient);
        timelineRecyclerView = findViewById(R.id.timeline_list);
        emptyListTextView = findViewById(R.id.empty_list_text);
        // (Re)Layouting Recyclerview
        LinearLayoutManager layout = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), layout.getOrientation());
        dividerItemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.timeline_divider));
        timelineRecyclerView.addItemDecoration(dividerItemDecoration);
        timelineRecyclerView.setLayoutManager(layout);
    }

    /**
     * The second tuple value is taken as the new state; the loader shows only while it is
     * BUFFERING. Unit is returned for the Kotlin callback.
     */
    private Unit onMediaPlayerStateChanged(Tuple.Tuple2<State, State> state) {
        switch (state.second) {
            case BUFFERING: loader.setVisibility(View.VISIBLE); break;
            default: loader.setVisibility(View.GONE); break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public void initialize(DivaEngine divaEngine) {
        this.divaEngine = divaEngine;
        settingsService = divaEngine.getSettingsService();
        vocabularyService = divaEngine.getVocabularyService();
        mediaPlayerService = divaEngine.getMediaPlayerService();
        analyticService = divaEngine.getAnalyticService();
        multicamService = divaEngine.getMulticamService();
        uiService = divaEngine.getUiService();
        isHighlightMode = divaEngine.getConfiguration().getHighlightsMode() != HighlightsMode.NONE;

        // Returning false lets RecyclerView carry out its normal fling; the listener only records
        // the swipe.
        timelineRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                analyticService.trackTimelineSwipeNavigation();
                return false;
            }

        });

        TimelineConstraintLayout self = this;
        EventKt.subscribeCompletion(mediaPlayerService.getStateChanged(), this,
                (state) -> { return self.onMediaPlayerStateChanged(state);});

        // Covers vocabulary that loads later; initText unsubscribes once data is present, and the
        // direct call after this handles data that has already loaded.
        vocabularyService.dataLoaded().subscribeCompletion(this, () -> {
            initText();
            return Unit.INSTANCE;
        });

        initText();

        // A single tap on the handle closes the timeline, and only when it is open.
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetectorListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (uiService.getTimelineIsOpen()) {
                    listAnimateDown();
                }
                return false;
            }
        });

        // Returns the open flag, so touches are consumed while the timeline is open and pass
        // through to the views beneath while it is closed.
        timelineHandle.setOnTouchListener((v, event) -> {
            if (gestureDetectorCompat != null) {
                gestureDetectorCompat.onTouchEvent(event);
            }
            return uiService.getTimelineIsOpen();
        });

        mAdapter = new MyAdapter();
        timelineRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3.
     */
    public int getSecondsOpenFor() {
        double ms = System.currentTimeMillis() - openAtMillisec;
        return (int) Math.round(ms/1000d);
    }

    /**
     * Does nothing when already closed. It applies the hidden constraints without a transition, so
     * neither listener is called, but the close is still tracked.
     */
    public void closeWithOutAnimation() {
        if(!uiService.getTimelineIsOpen()) {
            return;
        }
        uiService.setTimelineIsOpen(false);
        getListHiddenConstraints().applyTo(this);
        gradient.setVisibility(GONE);
        trackClose();
    }

    /**
     * Reports false once dispose has cleared the UI service.
     */
    public boolean onScreen() {
        if(uiService == null) {
            return false;
        }
        return uiService.getTimelineIsOpen();
    }

    /**
     * Cancels a delayed open still pending from listAnimateUp before closing. The cards are
     * excluded from the transition so only the wrapper moves.
     */
    public void listAnimateDown() {
        handlers.removeCallbacksAndMessages();
        trackClose();
        Transition transition = getTransition(false);
        transition.excludeChildren(timelineRecyclerView, true);
        TransitionManager.beginDelayedTransition(this, transition);
        getListHiddenConstraints().applyTo(this);
        gradient.setVisibility(GONE);
        uiService.setModalDismiss(true);
    }

    /**
     * Scrolls to the event nearest the current play time, then opens after a 10 ms delay on the
     * main handler. The guard stops the open when dispose or a close has run in between.
     */
    public void listAnimateUp() {
        openAtMillisec = System.currentTimeMillis();
        if( getClosestEventPosition() != -1 ) timelineRecyclerView.scrollToPosition(getClosestEventPosition());

        handlers.getMain().postDelayed(() -> {
            if( uiService == null || analyticService == null ){
                return;
            }

            Transition transition = getTransition(true);
            transition.excludeChildren(timelineRecyclerView, true);
            TransitionManager.beginDelayedTransition(TimelineConstraintLayout.this, transition);
            gradient.setVisibility(View.VISIBLE);

            uiService.setTimelineIsOpen(true);

            if(onTimelineOnScreen != null) onTimelineOnScreen.onTimelineOnScreen(uiService.getTimelineIsOpen());

            analyticService.trackTimelineOpen();
            // Applied after beginDelayedTransition so the transition can capture the start state
            // and animate this constraint change.
            getListVisibleConstraints().applyTo(TimelineConstraintLayout.this);
        }, 10);
    }

    public RecyclerView getTimelineRecyclerView() { return timelineRecyclerView; }

    /**
     * Waits until vocabulary data exists, then drops the load subscription so the text is set once
     * from the loaded data.
     */
    private void initText() {
        if(vocabularyService == null) return;
        if (vocabularyService.getVocabularyData() == null) return;
        vocabularyService.dataLoaded().unsubscribe(this);
        emptyListTextView.setText(vocabularyService.getTranslation("diva_noplaybyplay"));
    }

    /**
     * Detaches the adapter and clears listeners and subscriptions before nulling services; later
     * guarded callbacks then see null and return.
     */
    @Override
    protected void dispose() {
        timelineRecyclerView.setAdapter(null);
        mAdapter = null;
        timelineHandle.setOnTouchListener(null);
        timelineRecyclerView.setOnFlingListener(null);
        gestureDetectorCompat = null;
        mediaPlayerService.getStateChanged().unsubscribe(this);
        vocabularyService.dataLoaded().unsubscribe(this);
        multicamService = null;
        uiService = null;
        divaEngine = null;
        mediaPlayerService = null;
        analyticService = null;
        settingsService = null;
        vocabularyService = null;

        super.dispose();
    }

    /**
     * Reports the rounded seconds since the last open.
     */
    public void trackClose() {
        int secondsOpenFor = getSecondsOpenFor();
        analyticService.trackTimelineClose(secondsOpenFor);
    }

    /**
     * Keeps the given list reference and redraws every card. Before initialize the adapter is
     * null, so the list is only stored and gets read when the adapter is attached.
     */
    public void updateData(List<PlayByPlay> playByPlays) {
        this.playByPlays = playByPlays;
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
