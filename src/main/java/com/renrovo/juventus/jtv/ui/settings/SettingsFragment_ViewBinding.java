/*
 * Connects SettingsFragment's list and two text views to its layout when constructed, and clears
 * those fields on unbind. The constructor throws if any of the three ids is missing or of the
 * wrong type.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mAppNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'mAppNameTv'", TextView.class);
    target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'mAppVersionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Works once per instance; a repeat call throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mAppNameTv = null;
    target.mAppVersionTv = null;
  }
}
