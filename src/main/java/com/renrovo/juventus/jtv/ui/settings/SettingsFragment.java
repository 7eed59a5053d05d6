/*
 * Settings screen UI. In onCreate it is injected with its presenter and builds the adapter once.
 * When its view is created it sets up a vertical list, asks the presenter to load, and fills in
 * the app name and version. The presenter pushes the sectioned list back through showList. A
 * switch toggle from the adapter reaches the presenter's itemClick after a short delay.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

import java.util.List;

public class SettingsFragment extends BaseMvpFragment<SettingsPresenter> implements SettingsMvpView {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.app_name_tv)
    TextView mAppNameTv;
    @BindView(R.id.app_version_tv)
    TextView mAppVersionTv;

    private SettingsAdapter mAdapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    private SettingsAdapter.OnItemActionListener mActionListener = new SettingsAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(final int position, final Context context) {
            // The presenter call is posted 300 ms later on a Handler bound to the current thread's
            // looper. itemClick's full-list redraw therefore runs after that wait, not inside the
            // switch's checked-change callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.itemClick(position, context);
                }
            }, 300);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection must come before mPresenter is used. The adapter is built here, per fragment,
        // so it keeps its data when the view is recreated.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        mAdapter = new SettingsAdapter(mActionListener);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Fills mRv and the two TextViews. They are usable only after this line, and the binder is
        // kept for later release.
        mUnbinder = ButterKnife.bind(this, view);
        mRv.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the presenter already holds a list, loadData does nothing, and the list is
        // redisplayed by the presenter's restore path instead.
        mPresenter.loadData();
        mAppNameTv.setText(mContext.getString(R.string.app_name));
        // Joins version name and code with a dash; a name of 2.1 and a code of 45 show as "2.1 -
        // 45".
        mAppVersionTv.setText(OttImclUtility.getAppVersionName(mContext) + " - " + OttImclUtility.getAppVersionCode(mContext));
    }

    @Override
    public void showList(List<SettingItem> list) {
        mAdapter.setData(list);
    }

}
