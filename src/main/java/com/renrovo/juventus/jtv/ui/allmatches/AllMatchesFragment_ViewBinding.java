/*
 * ButterKnife binding that lets the base class bind its views first, then finds the tab strip and
 * pager in the inflated view and assigns them to the fragment. unbind clears them and then the
 * base bindings.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;
import com.renrovo.juventus.jtv.widgets.CustomFontTabLayout;

public class AllMatchesFragment_ViewBinding extends BaseItemFragment_ViewBinding {
  private AllMatchesFragment target;

  public AllMatchesFragment_ViewBinding(AllMatchesFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.pager_strip, "field 'mTabLayout'", CustomFontTabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AllMatchesFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPager = null;

    super.unbind();
  }
}
