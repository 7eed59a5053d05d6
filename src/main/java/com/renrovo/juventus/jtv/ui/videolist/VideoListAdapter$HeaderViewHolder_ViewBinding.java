/*
 * ButterKnife binding for the list's header holder. The constructor sets textTv from the text view
 * in the row, and unbind clears it once, throwing if called again.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class VideoListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private VideoListAdapter.HeaderViewHolder target;

  public VideoListAdapter$HeaderViewHolder_ViewBinding(VideoListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the header layout has no TextView with this id.
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoListAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTv = null;
  }
}
