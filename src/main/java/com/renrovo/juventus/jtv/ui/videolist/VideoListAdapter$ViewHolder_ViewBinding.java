/*
 * ButterKnife binding for a video list row. The constructor assigns the date, title, tag, image
 * and video-icon views to the holder and routes debounced clicks on the selector view to
 * onItemCLick. unbind clears those fields and removes the listener, and it may run only once.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class VideoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoListAdapter.ViewHolder target;

  private View selectorView;

  public VideoListAdapter$ViewHolder_ViewBinding(final VideoListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
    // The selector is used only for its click, so it is not stored on the holder; it is kept here
    // only so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.selector, "method 'onItemCLick'");
    selectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemCLick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoListAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.titleTv = null;
    target.tagTv = null;
    target.imageIv = null;
    target.videoIv = null;

    selectorView.setOnClickListener(null);
    selectorView = null;
  }
}
