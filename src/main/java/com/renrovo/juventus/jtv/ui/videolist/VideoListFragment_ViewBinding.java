/*
 * Binds the video list fragment's RecyclerView from the inflated layout and releases it on unbind,
 * on top of the base item fragment binding, whose constructor runs first and whose unbind runs
 * last.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;

public class VideoListFragment_ViewBinding extends BaseItemFragment_ViewBinding {
  private VideoListFragment target;

  public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoListFragment target = this.target;
    // A second unbind call throws here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;

    super.unbind();
  }
}
