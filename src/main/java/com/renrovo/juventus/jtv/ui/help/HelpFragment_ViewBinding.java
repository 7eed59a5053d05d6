/*
 * Binds the help fragment's RecyclerView and its two TextViews by id in the constructor, and sets
 * them back to null in unbind.
 */
package com.renrovo.juventus.jtv.ui.help;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class HelpFragment_ViewBinding implements Unbinder
{
    private HelpFragment target;

    public HelpFragment_ViewBinding(HelpFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // names the field in its message.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'"
                , RecyclerView.class);
        target.mAppNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'mAppNameTv'"
                , TextView.class);
        target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'mAppVersionTv'"
                , TextView.class);
    }

    @Override
    public void unbind()
    {
        // A local copy lets this.target be cleared before the fields are nulled. target doubles as
        // the bound flag, so a second unbind throws.
        HelpFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mAppNameTv = null;
        target.mAppVersionTv = null;
    }
}
