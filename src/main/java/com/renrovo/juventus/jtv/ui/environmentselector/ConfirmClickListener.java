/*
 * Handles the positive button of the environment confirmation dialog. It passes the stored list
 * position to the fragment's presenter, which saves that environment and restarts the app, and
 * then closes the dialog.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{

    final EnvironmentSelectorFragment fragment;
    final int position;

    ConfirmClickListener(EnvironmentSelectorFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        fragment.mPresenter.itemClick(position);
        di.dismiss();
    }
}
