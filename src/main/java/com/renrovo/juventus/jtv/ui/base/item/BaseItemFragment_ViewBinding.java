/*
 * Connects BaseItemFragment's optional view fields and retry button to a layout, and undoes that
 * on unbind. Each lookup tolerates a missing view by leaving the field null, which is why the
 * fragment checks every field before use.
 */
package com.renrovo.juventus.jtv.ui.base.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class BaseItemFragment_ViewBinding implements Unbinder {
  private BaseItemFragment target;

  private View retryButtonView;

  public BaseItemFragment_ViewBinding(final BaseItemFragment target, View source) {
    this.target = target;

    View view;
    target.mEmptyView = source.findViewById(R.id.empty_view);
    target.mErrorView = source.findViewById(R.id.error_view);
    target.mErrorTextView = Utils.findOptionalViewAsType(source, R.id.error_message_tv, "field 'mErrorTextView'", TextView.class);
    view = source.findViewById(R.id.retry_btn);
    if (view != null) {
      retryButtonView = view;
      // The debouncing listener ignores rapid repeated taps, so bursts of retry clicks do not each
      // trigger reloadData.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRetryClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    BaseItemFragment target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mErrorView = null;
    target.mErrorTextView = null;

    // The listener is cleared only if a retry button was found when binding.
    if (retryButtonView != null) {
      retryButtonView.setOnClickListener(null);
      retryButtonView = null;
    }
  }
}
