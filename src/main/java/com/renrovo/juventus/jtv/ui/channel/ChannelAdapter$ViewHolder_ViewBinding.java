/*
 * Binds a channel card's subtitle, title and image views into ChannelAdapter.ViewHolder and routes
 * clicks on the R.id.selector view to onItemCLick. The clicked view is kept in a field so that
 * unbind can remove its listener and the holder's view references.
 */
package com.renrovo.juventus.jtv.ui.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class ChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ViewHolder target;

  /**
   * Holds the R.id.selector view so unbind can detach the click listener from it.
   */
  private View view7f0a02c1;

  public ChannelAdapter$ViewHolder_ViewBinding(final ChannelAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subTitle'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selector, "method 'onItemCLick'");
    view7f0a02c1 = view;
    // The library's debouncing listener wraps the call, so rapid repeated taps do not all reach
    // onItemCLick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemCLick();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTitle = null;
    target.titleTv = null;
    target.imageIv = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    view7f0a02c1.setOnClickListener(null);
    view7f0a02c1 = null;
  }
}
