/*
 * Inflates the account layout, asks the presenter to load data once the view exists, and forwards
 * logout taps. When the presenter's logout request emits a homepage Item, logoutUser navigates
 * home with it. The presenter must be injected in onCreate before onViewCreated calls it.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

public class AccountFragment extends BaseMvpFragment<AccountPresenter> implements AccountMvpView {
    private static final String TAG = AccountFragment.class.getSimpleName();

    //region Lifecycle
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Injection fills mPresenter before onViewCreated uses it.
        getMvpFragmentComponent(savedInstanceState).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        // The unbinder is kept so the base fragment can detach the logout listener later.
        mUnbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time a view is created, including after a recreation.
        mPresenter.loadData();
    }
    //endregion

    //region Init
    @OnClick(R.id.logout_btn)
    void onLogoutClick(){
        // The presenter ignores repeat taps while a logout request is still pending.
        mPresenter.onLogoutClick();
    }
    //endregion

    //region MVP view
    @Override
    public void logoutUser(Item page) {
        // The item is the one the presenter built from the startup menu; it may wrap null if no
        // homepage entry was found.
        Navigator.launchHome(this, page);
    }
    //endregion
}
