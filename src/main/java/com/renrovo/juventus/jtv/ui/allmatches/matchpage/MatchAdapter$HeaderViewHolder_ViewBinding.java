/*
 * Binds the header row's title TextView to a HeaderViewHolder and releases it again. The
 * constructor fills the field from the row view, and unbind clears it and may run only once.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MatchAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private MatchAdapter.HeaderViewHolder target;

    public MatchAdapter$HeaderViewHolder_ViewBinding(MatchAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MatchAdapter.HeaderViewHolder target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTv = null;
    }
}
