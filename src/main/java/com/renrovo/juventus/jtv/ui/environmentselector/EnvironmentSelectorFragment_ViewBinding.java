/*
 * Binds the fragment's list and its two label views from the inflated layout and clears them on
 * unbind. Each lookup is required, so a layout that lacks one of the ids fails at bind time rather
 * than later through a null field.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class EnvironmentSelectorFragment_ViewBinding implements Unbinder {
  private EnvironmentSelectorFragment target;

  public EnvironmentSelectorFragment_ViewBinding(EnvironmentSelectorFragment target,
      View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mAppNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'mAppNameTv'", TextView.class);
    target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'mAppVersionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EnvironmentSelectorFragment target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mAppNameTv = null;
    target.mAppVersionTv = null;
  }
}
