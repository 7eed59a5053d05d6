/*
 * Connects the dialog's season list to the fragment, and its close button too when the layout has
 * one. The list view is required, while the close button is looked up without a check, so layouts
 * that lack it still bind. unbind clears the list field, detaches the button's click listener, and
 * throws if called twice.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class SeasonFilterDialogFragment_ViewBinding implements Unbinder {
  private SeasonFilterDialogFragment target;

  private View closeBtn;

  public SeasonFilterDialogFragment_ViewBinding(final SeasonFilterDialogFragment target,
      View source) {
    this.target = target;

    target.mSeasonRv = Utils.findRequiredViewAsType(source, R.id.season_rv, "field 'mSeasonRv'", RecyclerView.class);
    View view;
    view = source.findViewById(R.id.close_btn);
    if (view != null) {
      closeBtn = view;
      // The debouncing listener ignores repeated clicks in quick succession, so a double tap calls
      // onSeasoncloseClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onSeasoncloseClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    SeasonFilterDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeasonRv = null;

    if (closeBtn != null) {
      closeBtn.setOnClickListener(null);
      closeBtn = null;
    }
  }
}
