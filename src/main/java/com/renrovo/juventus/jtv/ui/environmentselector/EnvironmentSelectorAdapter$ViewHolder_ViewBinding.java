/*
 * Binds the text view of one adapter row holder and releases it again. The constructor looks up
 * the required view in the row layout and assigns it to the holder. unbind clears both the stored
 * holder and its field.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class EnvironmentSelectorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EnvironmentSelectorAdapter.ViewHolder target;

  public EnvironmentSelectorAdapter$ViewHolder_ViewBinding(EnvironmentSelectorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    EnvironmentSelectorAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
