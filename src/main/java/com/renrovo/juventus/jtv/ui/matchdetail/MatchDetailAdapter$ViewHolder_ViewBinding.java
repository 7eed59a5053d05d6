/*
 * Binds a grid content holder: the constructor finds the container, three text views and two image
 * views, all required, and hooks a debounced click on the selector view that calls the holder's
 * onItemCLick. unbind clears the holder fields and detaches that listener, and it throws if called
 * a second time.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MatchDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MatchDetailAdapter.ViewHolder target;

  private View view2131362497;

  public MatchDetailAdapter$ViewHolder_ViewBinding(final MatchDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mCellContainer = Utils.findRequiredViewAsType(source, R.id.cell_container, "field 'mCellContainer'", RelativeLayout.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
    // The selector view is kept in view2131362497 only so that unbind can remove its click
    // listener, which holds a reference to the holder.
    view = Utils.findRequiredView(source, R.id.selector, "method 'onItemCLick'");
    view2131362497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick();
      }
    });
  }

  @Override
  public void unbind() {
    MatchDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind fails on the check above instead of clearing
    // the fields twice.
    this.target = null;

    target.mCellContainer = null;
    target.dateTv = null;
    target.titleTv = null;
    target.tagTv = null;
    target.imageIv = null;
    target.videoIv = null;

    view2131362497.setOnClickListener(null);
    view2131362497 = null;
  }
}
