/*
 * Connects a settings header row's text and divider views to the HeaderViewHolder fields when
 * constructed. unbind sets them back to null and works once per instance.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class SettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.HeaderViewHolder target;

  public SettingsAdapter$HeaderViewHolder_ViewBinding(SettingsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView. The quoted field name goes into
    // that error message.
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
    target.mDividerV = Utils.findRequiredView(source, R.id.divider, "field 'mDividerV'");
  }

  @Override
  public void unbind() {
    SettingsAdapter.HeaderViewHolder target = this.target;
    // Clearing target first makes unbind one-shot, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTv = null;
    target.mDividerV = null;
  }
}
