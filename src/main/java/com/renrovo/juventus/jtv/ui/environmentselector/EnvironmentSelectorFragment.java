/*
 * Fragment that lists environments and asks for confirmation before switching. onCreate injects
 * the presenter and builds the adapter with the tap listener. onCreateView binds the views and
 * attaches the adapter. onViewCreated asks the presenter to load data and shows the app name and
 * version. A tap opens a dialog whose confirm handler calls the presenter's itemClick. The
 * presenter answers through showList or restartApp.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.config.Environment;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

import java.util.List;

public class EnvironmentSelectorFragment extends BaseMvpFragment<EnvironmentSelectorPresenter> implements EnvironmentSelectorMvpView {

    private static final String TAG = EnvironmentSelectorFragment.class.getSimpleName();

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.app_name_tv)
    TextView mAppNameTv;
    @BindView(R.id.app_version_tv)
    TextView mAppVersionTv;

    private EnvironmentSelectorAdapter mAdapter;

    public static EnvironmentSelectorFragment newInstance() {
        return new EnvironmentSelectorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection has to run first, because everything after it, including loadData in
        // onViewCreated, uses the presenter.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        // mActionListener is a field initializer, so it is already set here. The adapter is built
        // once per fragment and reused if the view is created again.
        mAdapter = new EnvironmentSelectorAdapter(mActionListener);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View answer = inflater.inflate(R.layout.fragment_environment_selector, container, false);
        // mUnbinder keeps the binding so that the bound views can be cleared later through unbind.
        mUnbinder = ButterKnife.bind(this, answer);
        mRv.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setAdapter(mAdapter);
        return answer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.loadData();
        mAppNameTv.setText(mContext.getString(R.string.app_name));
        // The label is the version name, a dash and the version code, for example a name of 2.1
        // and a code of 45 gives "2.1 - 45".
        mAppVersionTv.setText(OttImclUtility.getAppVersionName(mContext) + " - " + OttImclUtility.getAppVersionCode(mContext));
    }

    @Override
    public void restartApp() {
        Navigator.launchSplashAndFinish(this);
    }

    @Override
    public void showList(List<Environment> data) {
        mAdapter.setData(data);
    }

    /**
     * Each tap builds a new dialog. The tapped position is captured in the confirm handler, so the
     * switch happens only if the user presses OK.
     */
    private EnvironmentSelectorAdapter.OnItemActionListener mActionListener = new EnvironmentSelectorAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(int position) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(R.string.environment_selector_message);
            alertDialog.setPositiveButton(mContext.getString(R.string.ok), new ConfirmClickListener(EnvironmentSelectorFragment.this, position));
            alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new CancelClickListener(EnvironmentSelectorFragment.this));
            alertDialog.show();
        }
    };

}
