/*
 * Wires a match row holder to its views. The constructor assigns the five display fields from the
 * row view and puts a debouncing click listener on the selector view that calls the holder's
 * onItemCLick. Unbind detaches that listener and nulls every reference, so the row view no longer
 * points back to the holder.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class MatchAdapter$ViewHolderTypeMatchList_ViewBinding implements Unbinder {
    private MatchAdapter.ViewHolderTypeMatchList target;

    private View view7f0a02c1;

    public MatchAdapter$ViewHolderTypeMatchList_ViewBinding(final MatchAdapter.ViewHolderTypeMatchList target,
            View source) {
        this.target = target;

        target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
        target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
        target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
        // Kept in a field so that unbind can remove the listener from this exact view.
        view7f0a02c1 = Utils.findRequiredView(source, R.id.selector, "method 'onItemCLick'");
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched, so one tap gives one onItemCLick call.
        view7f0a02c1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemCLick();
            }
        });
    }

    @Override
    public void unbind() {
        MatchAdapter.ViewHolderTypeMatchList target = this.target;
        // Calling unbind twice throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateTv = null;
        target.titleTv = null;
        target.tagTv = null;
        target.imageIv = null;
        target.videoIv = null;

        view7f0a02c1.setOnClickListener(null);
        view7f0a02c1 = null;
    }
}
