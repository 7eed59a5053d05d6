/*
 * Shows one item's image, title and description, and forwards play and close taps. The item
 * arrives in the arguments bundle built by newInstance. onCreate injects the presenter, reads the
 * item and passes it to the presenter's init, so onCreateView can fill the views from mItem and
 * playClicked later acts on the same item. Rendering also logs a content view event through
 * FacebookManager when an activity is attached.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.analytics.FacebookManager;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailFragment;
import com.renrovo.juventus.jtv.utils.ImageUtils;
import com.facebook.appevents.AppEventsLogger;

public class VideoDescriptionFragment extends BaseItemFragment<VideoDescriptionPresenter> implements VideoDescriptionMvpView {

    //region Binding Fields
    @BindView(R.id.play_btn)
    RelativeLayout mPlayBtn;
    @BindView(R.id.video_image)
    ImageView mImage;
    @BindView(R.id.video_title)
    TextView mTitle;
    @BindView(R.id.video_description)
    TextView mDescription;
    //endregion

    //region Fields
    private Item mItem = null;
    //endregion

    //region private Fields
    private static final String EXTRA_ITEM = "EXTRA_ITEM";
    private static final String TAG = MatchDetailFragment.class.getSimpleName();
    //endregion

    //region Public Methods
    public static VideoDescriptionFragment newInstance(Item item) {
        VideoDescriptionFragment videoDescriptionFragment = new VideoDescriptionFragment();
        Bundle bundle = new Bundle();
        // The item is stored as a Serializable, and onCreate must read it back with this same key.
        bundle.putSerializable(EXTRA_ITEM, item);
        videoDescriptionFragment.setArguments(bundle);
        return videoDescriptionFragment;
    }
    //endregion

    //region Fragment Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before the arguments are read, because mPresenter is used right
        // after.
        getMvpFragmentComponent(savedInstanceState).inject(this);

        if (getArguments() != null) {
            mItem = (Item)getArguments().getSerializable(EXTRA_ITEM);
            mPresenter.init(mItem);
        }
    }

    @Optional
    @OnClick(R.id.close_btn)
    void onCloseClick(View view) {
        // Closing goes through the activity's back handling, so it behaves like the system back
        // key.
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_description, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // With no item, from missing arguments or a null extra, the views stay as inflated and no
        // event is logged.
        if (mItem != null) {
            ImageUtils.loadImage(mImage, mItem.images);
            mTitle.setText(mItem.title);
            mDescription.setText(mItem.description);

            if (getActivity() != null) {
                FacebookManager.logContentView(AppEventsLogger.newLogger(getActivity()), mItem);
            }
        }
        return view;
    }

    @OnClick(R.id.play_btn)
    @Optional
    void onPlayClick(View view) {
        // The presenter keeps the item passed in onCreate and decides what to launch.
        mPresenter.playClicked();
    }
    //endregion
}
