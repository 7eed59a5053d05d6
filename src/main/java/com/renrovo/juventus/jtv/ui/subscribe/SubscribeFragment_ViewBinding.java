/*
 * Wires SubscribeFragment's close and join buttons to its click methods when built over the
 * inflated root, and detaches them in unbind. The close button is looked up leniently and the join
 * button strictly. Both listeners are debouncing listeners.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class SubscribeFragment_ViewBinding implements Unbinder {
  private SubscribeFragment target;

  private View closeButtonView;

  private View joinNowButtonView;

  public SubscribeFragment_ViewBinding(final SubscribeFragment target, View source) {
    this.target = target;

    View view;
    // A missing close_btn is tolerated: closeButtonView stays null, and unbind checks for that.
    view = source.findViewById(R.id.close_btn);
    if (view != null) {
      closeButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onCloseClick();
        }
      });
    }
    // findRequiredView throws with this description if join_now_btn is absent.
    view = Utils.findRequiredView(source, R.id.join_now_btn, "method 'onStartFreeMonthClick'");
    joinNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartFreeMonthClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    if (closeButtonView != null) {
      closeButtonView.setOnClickListener(null);
      closeButtonView = null;
    }
    // No null check is needed, because the constructor either set this view or threw.
    joinNowButtonView.setOnClickListener(null);
    joinNowButtonView = null;
  }
}
