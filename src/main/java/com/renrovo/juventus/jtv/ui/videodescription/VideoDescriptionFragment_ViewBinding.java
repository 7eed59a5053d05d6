/*
 * ButterKnife binding for VideoDescriptionFragment. The constructor first lets the base binding
 * bind its own views, then looks up the image, title, description and play views and wires the
 * play and optional close buttons to the fragment's handlers with debounced listeners. unbind
 * reverses this, clearing the fragment fields and listeners before delegating to the base unbind.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;

public class VideoDescriptionFragment_ViewBinding extends BaseItemFragment_ViewBinding {
  private VideoDescriptionFragment target;

  private View playBtnView;

  private View closeBtnView;

  public VideoDescriptionFragment_ViewBinding(final VideoDescriptionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitle'", TextView.class);
    // Found as a plain View first, so the same reference can take the click listener and be kept
    // in playBtnView for unbind.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", RelativeLayout.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick(v);
      }
    });
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.video_description, "field 'mDescription'", TextView.class);
    // the close button is optional in the layout
    view = source.findViewById(R.id.close_btn);
    if (view != null) {
      closeBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onCloseClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    VideoDescriptionFragment target = this.target;
    // A second unbind call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mPlayBtn = null;
    target.mDescription = null;

    playBtnView.setOnClickListener(null);
    playBtnView = null;
    // Null when the layout had no close button, so there is no listener to remove.
    if (closeBtnView != null) {
      closeBtnView.setOnClickListener(null);
      closeBtnView = null;
    }

    super.unbind();
  }
}
