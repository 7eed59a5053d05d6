/*
 * Binds the fragment's RecyclerView after the base class binds its own fields. On unbind it clears
 * that field before handing off to the base unbind, and a second unbind throws.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;

public class MatchPageFragment_ViewBinding extends BaseItemFragment_ViewBinding {
    private MatchPageFragment target;

    public MatchPageFragment_ViewBinding(MatchPageFragment target, View source) {
        super(target, source);

        this.target = target;

        // A layout without an R.id.rv view makes this lookup throw rather than leave mRv null.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MatchPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;

        super.unbind();
    }
}
