/*
 * Binds the welcome fragment's RecyclerView field and wires clicks on the next button to
 * onNextClick, keeping the button view so unbind can detach the listener; unbind throws if it is
 * called twice.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  private View nextTvView;

  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next_tv, "method 'onNextClick'");
    nextTvView = view;
    // The debouncing listener ignores further clicks until it is enabled again on the next
    // main-thread pass, so quick repeated taps produce a single onNextClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;

    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
