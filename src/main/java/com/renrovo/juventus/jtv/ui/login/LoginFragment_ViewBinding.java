/*
 * Binds LoginFragment to its layout. The constructor looks up the two text-input layouts and the
 * three buttons in the inflated view and wires each button's debounced click to the fragment's
 * handler; unbind reverses this. The close button may be absent from the layout, while the other
 * views are required.
 */
package com.renrovo.juventus.jtv.ui.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View closeButton;

  private View loginButton;

  private View joinNowButton;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, if the id is missing or the view has another
    // type.
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.email_til, "field 'mEmailEt'",
        TextInputLayout.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_til, "field 'mPasswordEt'",
        TextInputLayout.class);
    View view;
    // Plain findViewById is used because the close button is optional; when it is absent no
    // listener is set and unbind skips it.
    view = source.findViewById(R.id.close_btn);
    if (view != null) {
      closeButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseClick();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'onLoginClick'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.join_now_btn, "method 'onStartFreeMonthClick'");
    joinNowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartFreeMonthClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Unbinding twice fails. The target is cleared first, so any later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the views and the fragment.
    target.mEmailEt = null;
    target.mPasswordEt = null;

    if (closeButton != null) {
      closeButton.setOnClickListener(null);
      closeButton = null;
    }
    loginButton.setOnClickListener(null);
    loginButton = null;
    joinNowButton.setOnClickListener(null);
    joinNowButton = null;
  }
}
