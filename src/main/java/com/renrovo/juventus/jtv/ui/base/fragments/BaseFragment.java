/*
 * Fragment base that calls unbind on mUnbinder, if a subclass set it, when the fragment's view is
 * destroyed.
 */
package com.renrovo.juventus.jtv.ui.base.fragments;

import butterknife.Unbinder;

import com.renrovo.juventus.jtv.ott.common.fragments.OttImclBaseFragment;

public  class BaseFragment extends OttImclBaseFragment {

    protected Unbinder mUnbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

}
