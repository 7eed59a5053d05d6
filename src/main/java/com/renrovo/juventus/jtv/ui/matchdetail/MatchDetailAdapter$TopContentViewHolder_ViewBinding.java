/*
 * Connects a top content holder to its views: the constructor stores three required text views and
 * attaches debounced click listeners that forward to the holder's onCloseClick, onItemCLick and
 * onOverlayCLick. Each clicked view is kept in a field so unbind can detach its listener later.
 * The close button is optional, while the play button and overlay must exist or the lookup throws.
 * unbind runs once, clearing both the holder's views and the listeners.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MatchDetailAdapter$TopContentViewHolder_ViewBinding implements Unbinder {
  private MatchDetailAdapter.TopContentViewHolder target;

  private View view2131361987;

  private View view2131362401;

  private View view2131362379;

  public MatchDetailAdapter$TopContentViewHolder_ViewBinding(
      final MatchDetailAdapter.TopContentViewHolder target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    // close_btn uses a plain findViewById instead of a required lookup, so a layout without it
    // still binds; view2131361987 then stays null, which unbind checks for.
    view = source.findViewById(R.id.close_btn);
    if (view != null) {
      view2131361987 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseClick(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.play_btn, "method 'onItemCLick'");
    view2131362401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick();
      }
    });
    view = Utils.findRequiredView(source, R.id.overlay, "method 'onOverlayCLick'");
    view2131362379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayCLick();
      }
    });
  }

  @Override
  public void unbind() {
    MatchDetailAdapter.TopContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.subtitleTv = null;
    target.dateTv = null;

    if (view2131361987 != null) {
      view2131361987.setOnClickListener(null);
      view2131361987 = null;
    }
    // These two fields are always set in the constructor, so no null check is needed before
    // detaching their listeners.
    view2131362401.setOnClickListener(null);
    view2131362401 = null;
    view2131362379.setOnClickListener(null);
    view2131362379 = null;
  }
}
