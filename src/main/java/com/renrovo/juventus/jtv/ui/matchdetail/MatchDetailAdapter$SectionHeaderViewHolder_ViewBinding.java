/*
 * Connects a section header holder to its layout: the constructor looks up the required text view
 * by id and stores it on the holder, and unbind clears it again; unbind works once, and a second
 * call throws because target is already null.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MatchDetailAdapter$SectionHeaderViewHolder_ViewBinding implements Unbinder {
  private MatchDetailAdapter.SectionHeaderViewHolder target;

  public MatchDetailAdapter$SectionHeaderViewHolder_ViewBinding(
      MatchDetailAdapter.SectionHeaderViewHolder target, View source) {
    this.target = target;

    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchDetailAdapter.SectionHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTv = null;
  }
}
