/*
 * Base screen for item lists: it shows or hides the optional empty and error views, forwards item
 * taps to the presenter, and carries out the presenter's navigation requests through Navigator. A
 * successful login result is recorded in a static field by onActivityResult and acted on only in
 * the next onResume, where the presenter is told to retry the pending video.
 */
package com.renrovo.juventus.jtv.ui.base.item;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;
import com.renrovo.juventus.jtv.ui.common.ItemAdapterListner;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;

public class BaseItemFragment<T extends BaseItemPresenter> extends BaseMvpFragment<T> implements BaseItemMvpView, ItemAdapterListner {

    // Request code used when launching the login screen
    private static final int LOGIN_REQUEST_CODE = 1982;

    /**
     * Optional binding that stays null when the layout has no empty_view, so every use below
     * checks for null first.
     */
    @Nullable
    @BindView(R.id.empty_view)
    View mEmptyView;

    @Nullable
    @BindView(R.id.error_view)
    View mErrorView;

    @Nullable
    @BindView(R.id.error_message_tv)
    TextView mErrorTextView;

    /**
     * Static, so a pending result is shared by every instance of this class and waits until some
     * instance's onResume consumes it; null means nothing is pending.
     */
    private static Integer mCallingResult = null;


    @Optional
    @OnClick(R.id.retry_btn)
    void onRetryClick() {
        // The retry button only calls reloadData, which does nothing here, so a subclass must
        // override it for retry to refetch anything.
        reloadData();
    }

    public void reloadData() {
        // Override to reload remote data
    }

    /**
     * Hides the empty and error views and blanks the message so a new load starts from a neutral
     * screen; each view is skipped if the layout lacks it.
     */
    public void resetPreviousState() {

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }

        if (mErrorTextView != null) {
            mErrorTextView.setText("");
        }
    }

    @Override
    public void showNoDataFound() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String message) {
        // With an error_view present the message is shown inline, its text set only if
        // error_message_tv also exists; otherwise the base fragment's error handling is used.
        if (mErrorView != null) {
            if (mErrorTextView != null) {
                mErrorTextView.setText(message);
            }
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            super.showError(message);
        }
    }

    @Override
    public void onItemClick(Item item) {
        // The presenter picks, from the item's first link, which navigate method it calls back.
        mPresenter.checkLaunchVideo(item);
    }

    @Override
    public void navigateToVideoList(Item item) {
        Navigator.launchVideoList(this, item);
    }

    @Override
    public void navigateToChannel(Item item) {
        Navigator.launchChannel(this, item);
    }

    @Override
    public void navigateToMatchDetail(Item item) {
        Navigator.launchMatchDetail(this, item);
    }

    @Override
    public void navigateToVideoDescription(Item item) {
        Navigator.launchVideoDescription(this, item);
    }

    @Override
    public void navigateToLogin(boolean forced) {
        Navigator.launchLogin(this, forced);
    }

    @Override
    public void navigateToSubscribe() {
        Navigator.launchSubscribe(this);
    }

    @Override
    public void navigateToRenew() {
        Navigator.launchRenew(this);
    }


    @Override
    public void navigateGeoLock() {
        Navigator.launchGeolock(this);
    }

    @Override
    public void navigateToVideoPlayer(DivaSettings divaSettings) {
        // Unlike the other routes, the player is launched from the host activity rather than from
        // the fragment.
        Navigator.launchVideoPlayer(getActivity(), divaSettings);
    }

    @Override
    public void hideImmediateStandardLoading() {
        ((BaseActivity) getActivity()).hideImmediateLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case LOGIN_REQUEST_CODE: {
                // Only an OK result for the login request is stored; a cancelled login or another
                // request code leaves the field unchanged, so onResume does nothing.
                if (resultCode == Activity.RESULT_OK) mCallingResult = LOGIN_REQUEST_CODE;
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, a login returning RESULT_OK sets the field to LOGIN_REQUEST_CODE in
        // onActivityResult; here the presenter retries, and the field is cleared so this runs only
        // once.
        if (mCallingResult != null) {

            switch (mCallingResult) {

                case LOGIN_REQUEST_CODE:
                    mPresenter.onLoginSuccess();
                    break;
            }

            mCallingResult = null;

        }
    }
}
