/*
 * Connects the titleTv and divider fields of a season row holder to the row's text and divider
 * views, and fails at construction if either view is missing; unbind clears the fields again.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class SeasonFilterAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private SeasonFilterAdapter.ViewHolderItem target;

  public SeasonFilterAdapter$ViewHolderItem_ViewBinding(SeasonFilterAdapter.ViewHolderItem target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'titleTv'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SeasonFilterAdapter.ViewHolderItem target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.divider = null;
  }
}
