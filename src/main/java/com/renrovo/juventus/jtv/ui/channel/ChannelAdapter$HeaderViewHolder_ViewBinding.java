/*
 * Binds the header row's title TextView to HeaderViewHolder.textTv and clears it again on unbind.
 */
package com.renrovo.juventus.jtv.ui.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class ChannelAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.HeaderViewHolder target;

  public ChannelAdapter$HeaderViewHolder_ViewBinding(ChannelAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no R.id.text view or if that view is not a
    // TextView.
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelAdapter.HeaderViewHolder target = this.target;
    // The target is nulled before its field is cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTv = null;
  }
}
