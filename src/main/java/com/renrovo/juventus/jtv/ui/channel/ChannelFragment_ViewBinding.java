/*
 * Binds ChannelFragment's RecyclerView on top of the bindings of BaseItemFragment and clears both
 * in reverse order.
 */
package com.renrovo.juventus.jtv.ui.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;

public class ChannelFragment_ViewBinding extends BaseItemFragment_ViewBinding {
  private ChannelFragment target;

  public ChannelFragment_ViewBinding(ChannelFragment target, View source) {
    // The base class binds its own fields first, so its views are set before mRv.
    super(target, source);

    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChannelFragment target = this.target;
    // A second unbind throws before super.unbind can run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;

    // The subclass field is cleared before the base bindings are released.
    super.unbind();
  }
}
