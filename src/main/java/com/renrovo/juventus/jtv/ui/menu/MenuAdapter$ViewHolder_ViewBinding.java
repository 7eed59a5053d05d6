/*
 * Binds the text and divider views of a MenuAdapter.ViewHolder from a row view and routes clicks
 * on the text view to the holder's onClick through a debouncing listener. unbind clears the view
 * references and detaches that listener. A second call to unbind throws IllegalStateException.
 */
package com.renrovo.juventus.jtv.ui.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MenuAdapter.ViewHolder target;

    /**
     * Holds the clicked view so unbind can remove its listener.
     */
    private View view2131362591;

    public MenuAdapter$ViewHolder_ViewBinding(final MenuAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.text, "field 'text' and method 'onClick'");
        target.text = Utils.castView(view, R.id.text, "field 'text'", TextView.class);
        view2131362591 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        MenuAdapter.ViewHolder target = this.target;
        // target is nulled on the first call, so any later call fails here before touching the
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.divider = null;

        view2131362591.setOnClickListener(null);
        view2131362591 = null;
    }
}
