/*
 * Connects a ViewHolderType3 to its row layout. The constructor fills the holder's date, title,
 * availability and image fields from required lookups and sends selector clicks to onItemCLick.
 * unbind reverses this once and throws if called again.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class HomeAdapter$ViewHolderType3_ViewBinding implements Unbinder {
  private HomeAdapter.ViewHolderType3 target;

  /**
   * Remembered so the listener can be removed in unbind.
   */
  private View selectorView;

  public HomeAdapter$ViewHolderType3_ViewBinding(final HomeAdapter.ViewHolderType3 target,
      View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class makes these required lookups throw, with the field name in
    // the message.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.availableTv = Utils.findRequiredViewAsType(source, R.id.available_tv, "field 'availableTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selector, "method 'onItemCLick'");
    selectorView = view;
    // Debouncing keeps a quick double tap from calling onItemCLick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeAdapter.ViewHolderType3 target = this.target;
    // Once target is null the binding has been undone, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.titleTv = null;
    target.availableTv = null;
    target.imageIv = null;

    selectorView.setOnClickListener(null);
    selectorView = null;
  }
}
