/*
 * Connects a ViewHolderType4 to a row layout with a first slot and, in some layouts, a second one.
 * The first-slot views and selector_1 are required. container_2, the second-slot views and
 * selector_2 are looked up optionally and may stay null. Clicks on selector_1 go to onItemCLick
 * and clicks on selector_2 go to onItem2CLick. unbind clears everything once.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class HomeAdapter$ViewHolderType4_ViewBinding implements Unbinder {
  private HomeAdapter.ViewHolderType4 target;

  /**
   * Always set, since selector_1 is a required view.
   */
  private View selector1View;

  /**
   * Stays null when the layout has no selector_2; unbind checks for that before detaching.
   */
  private View selector2View;

  public HomeAdapter$ViewHolderType4_ViewBinding(final HomeAdapter.ViewHolderType4 target,
      View source) {
    this.target = target;

    View view;
    // The first-slot views are required and throw with the field name if absent or of the wrong
    // class.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv_1, "field 'titleTv'", TextView.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv_1, "field 'subtitleTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv_1, "field 'imageIv'", ImageView.class);
    // Plain findViewById and the optional lookups return null rather than failing, so a layout
    // without the second slot still binds.
    target.container2 = source.findViewById(R.id.container_2);
    target.titleTv2 = Utils.findOptionalViewAsType(source, R.id.title_tv_2, "field 'titleTv2'", TextView.class);
    target.subtitleTv2 = Utils.findOptionalViewAsType(source, R.id.subtitle_tv_2, "field 'subtitleTv2'", TextView.class);
    target.imageIv2 = Utils.findOptionalViewAsType(source, R.id.image_iv_2, "field 'imageIv2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selector_1, "method 'onItemCLick'");
    selector1View = view;
    // Debounced like the other rows, so a fast double tap opens the first item once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick();
      }
    });
    // The second-slot listener is attached only when that view exists in the inflated layout.
    view = source.findViewById(R.id.selector_2);
    if (view != null) {
      selector2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onItem2CLick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    HomeAdapter.ViewHolderType4 target = this.target;
    // Nulling target first turns a second unbind into an error instead of a silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.subtitleTv = null;
    target.imageIv = null;
    target.container2 = null;
    target.titleTv2 = null;
    target.subtitleTv2 = null;
    target.imageIv2 = null;

    selector1View.setOnClickListener(null);
    selector1View = null;
    // Guarded because selector2View is null whenever the layout had no selector_2.
    if (selector2View != null) {
      selector2View.setOnClickListener(null);
      selector2View = null;
    }
  }
}
