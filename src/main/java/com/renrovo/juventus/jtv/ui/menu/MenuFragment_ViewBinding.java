/*
 * Binds a MenuFragment to its layout. The constructor looks up each required view in the source
 * view and stores the result in the fragment's fields. It also installs debouncing click listeners
 * that forward clicks to the fragment's handler methods. unbind undoes this work and may run only
 * once, because the constructor sets the target and unbind clears it. Views that carry only a
 * listener are kept in this class's private fields so that their listeners can be removed later.
 */
package com.renrovo.juventus.jtv.ui.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  private View viewEnvironmentSelector;

  private View viewUserBtn;

  private View viewLogoAdidasSelector;

  private View viewLogoJeepSelector;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    // A findRequired lookup fails if the id is missing from the layout, and its description string
    // names the field or method in that error.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mLoader = Utils.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mUserTv = Utils.findRequiredViewAsType(source, R.id.user_tv, "field 'mUserTv'", TextView.class);
    target.mEnvironmentTitleTv = Utils.findRequiredViewAsType(source, R.id.environment_title_tv, "field 'mEnvironmentTitleTv'", TextView.class);
    target.mEnvironmentTv = Utils.findRequiredViewAsType(source, R.id.environment_tv, "field 'mEnvironmentTv'", TextView.class);
    // The environment selector is stored both on the fragment and here, because unbind still needs
    // this copy to remove its listener after it nulls the fragment field.
    view = Utils.findRequiredView(source, R.id.environment_selector, "field 'mEnvironmentSelector' and method 'onEnvironmentSelectorClick'");
    target.mEnvironmentSelector = view;
    viewEnvironmentSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEnvironmentSelectorClick();
      }
    });
    // The user button and the two logo selectors have no field on the fragment, so this binding
    // holds the only reference to each of them.
    view = Utils.findRequiredView(source, R.id.user_btn, "method 'onUserClick'");
    viewUserBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_adidas_selector, "method 'onLogoAdidasClick'");
    viewLogoAdidasSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogoAdidasClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_jeep_selector, "method 'onLogoJeepClick'");
    viewLogoJeepSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogoJeepClick();
      }
    });
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw at once instead of
    // dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mLoader = null;
    target.mUserTv = null;
    target.mEnvironmentTitleTv = null;
    target.mEnvironmentTv = null;
    target.mEnvironmentSelector = null;

    // Removing each listener drops the anonymous listener's reference to the fragment.
    viewEnvironmentSelector.setOnClickListener(null);
    viewEnvironmentSelector = null;
    viewUserBtn.setOnClickListener(null);
    viewUserBtn = null;
    viewLogoAdidasSelector.setOnClickListener(null);
    viewLogoAdidasSelector = null;
    viewLogoJeepSelector.setOnClickListener(null);
    viewLogoJeepSelector = null;
  }
}
