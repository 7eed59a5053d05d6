/*
 * Connects a ViewHolderType1 to its row layout. The constructor looks up five views by id, stores
 * them in the holder's fields, and sends clicks on the selector view to the holder's onItemCLick.
 * unbind undoes both steps and may run only once.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class HomeAdapter$ViewHolderType1_ViewBinding implements Unbinder {
  private HomeAdapter.ViewHolderType1 target;

  /**
   * Kept so unbind can detach the click listener set below.
   */
  private View selectorView;

  public HomeAdapter$ViewHolderType1_ViewBinding(final HomeAdapter.ViewHolderType1 target,
      View source) {
    this.target = target;

    View view;
    // Required lookups fail at once, naming the field in the message, if the layout lacks the id
    // or the view has a different type.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selector, "method 'onItemCLick'");
    selectorView = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a fast double tap reaches onItemCLick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeAdapter.ViewHolderType1 target = this.target;
    // Nulling target first makes a second unbind call fail here rather than clear the fields
    // again.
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
