/*
 * Shows the help list together with the app name and version, and carries out the actions the
 * presenter asks for. onCreate injects the presenter and builds the adapter. onCreateView binds
 * the views and attaches the adapter to a vertical RecyclerView, and onViewCreated asks the
 * presenter to load. The presenter answers through showList, showTitle, navigateToUrl and
 * openMailComposer. Row taps go back to it by position through mActionListener, so positions must
 * match the list the presenter has cached.
 */
package com.renrovo.juventus.jtv.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.activities.BaseToolbarActivity;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;
import com.onesignal.OneSignal;

public class HelpFragment extends BaseMvpFragment<HelpPresenter> implements HelpMvpView
{
//    PROPERTIES

    private static final String TAG = HelpFragment.class.getSimpleName();



//    UI VIEWS

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.app_name_tv)
    TextView mAppNameTv;

    @BindView(R.id.app_version_tv)
    TextView mAppVersionTv;



    /**
     * Created in onCreate, before any view exists, so the same adapter and its data are attached
     * again to each new RecyclerView when the view is recreated.
     */
    private HelpAdapter mAdapter;



    /**
     * Passes only the row position; the presenter looks up the item in its own cached response.
     */
    private HelpAdapter.OnItemActionListener mActionListener = new HelpAdapter.OnItemActionListener()
    {
        @Override
        public void onItemClick(int position)
        {
            mPresenter.itemClick(position);
        }
    };



//    FRAGMENT LIFE-CYCLE

    public static HelpFragment newInstance()
    {
        return new HelpFragment();
    }

    @Override
    public void navigateToUrl(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for its scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        getMvpFragmentComponent(savedInstanceState).inject(this);

        // mActionListener is already set at this point, because field initializers run before
        // onCreate.
        mAdapter = new HelpAdapter(mActionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        // With a fixed size, RecyclerView does not re-measure itself when the adapter contents
        // change.
        mRv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                                                    false);
        mRv.setLayoutManager(llm);
        mRv.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // loadData starts a request only when nothing is cached yet; otherwise the presenter's
        // restore hook redraws the list.
        mPresenter.loadData();

        mAppNameTv.setText(mContext.getString(R.string.app_name));
        // The version appears as "<version name> - <version code>".
        mAppVersionTv.setText(OttImclUtility.getAppVersionName(mContext) + " - " + OttImclUtility.getAppVersionCode(mContext));
    }


    @Override
    public void openMailComposer(String mailAddress, String userId) {

        // The mail is built inside the OneSignal callback, so it opens only once the push ids are
        // available. The registration id goes into the body, or an empty string when it is null.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler()
        {
            @Override
            public void idsAvailable(String pushUserId, String registrationId)
            {
                String pushId = "";
                if (registrationId != null)
                {
                    pushId = registrationId;
                }

                // Each placeholder in the template is replaced, so the subject becomes "[<app
                // name> - <version name> - <version code>]".
                String subject = "[#app_name - #app_version_name - #app_version_code]"
                        .replace("#app_name", mContext.getString(R.string.app_name))
                        .replace("#app_version_name", OttImclUtility.getAppVersionName(mContext))
                        .replace("#app_version_code", String.valueOf(OttImclUtility.getAppVersionCode(mContext)));
                // The body starts with blank lines for the user's own message, followed by a
                // diagnostics block between ### markers. #device is filled in just below.
                String body = "\n\n\n\n\n###\nApp-Name: " +
                        mContext.getString(R.string.app_name) +
                        "\nVersion: " +
                        OttImclUtility.getAppVersionName(mContext) +
                        " - " +
                        String.valueOf(OttImclUtility.getAppVersionCode(mContext)) +
                        "\nSystem: Android\nDevice: #device\nSystem-version: " +
                        Build.VERSION.RELEASE +
                        "\nPush-Notification-ID: " +
                        pushId +
                        "\nUser-ID: " +
                        userId +
                        "\n### ";

                // The host must be a BaseActivity; its isTablet flag decides whether the device
                // label is Tablet or Smartphone.
                if (((BaseActivity) getActivity()).isTablet)
                {
                    body = body.replace("#device", "Tablet");
                }
                else
                {
                    body = body.replace("#device", "Smartphone");
                }

                // Passes a single recipient, the subject and the body to the shared email helper.
                OttImclUtility.openEmail(mContext, new String[] {mailAddress}, subject, body, null);
            }
        });
    }

    @Override
    public void showList(ApiResponse helps)
    {
        // Only the first section's items are shown, and itemClick indexes into the same list, so
        // the row positions match.
        mAdapter.setData(helps.sections.get(0).items);
    }

    /**
     * The host must be a BaseToolbarActivity, because the title is set on its toolbar.
     */
    @Override
    public void showTitle(String title) {
        ((BaseToolbarActivity)getActivity()).setToolbarTitle(title);
    }
}
