/*
 * Binds AccountFragment's logout button to onLogoutClick with a debouncing listener, and detaches
 * it in unbind.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View logoutButtonView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if logout_btn is absent.
    view = Utils.findRequiredView(source, R.id.logout_btn, "method 'onLogoutClick'");
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
  }
}
