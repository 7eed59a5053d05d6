/*
 * Extends the base item fragment's binding: the base constructor binds its own views first, then
 * this one looks up the required list and header image views. unbind clears these two fields and
 * then lets the base clear its own; a second unbind throws.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;

public class MatchDetailFragment_ViewBinding extends BaseItemFragment_ViewBinding {
  private MatchDetailFragment target;

  public MatchDetailFragment_ViewBinding(MatchDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mScrollableIv = Utils.findRequiredViewAsType(source, R.id.scrollable_iv, "field 'mScrollableIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MatchDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mScrollableIv = null;

    super.unbind();
  }
}
