/*
 * Binds HomeFragment's view fields and click handlers to views found under a source view, and
 * undoes all of it in unbind. The container, scroll view and scrollable image are required, so a
 * missing one makes findRequiredViewAsType throw. Every other view may be absent, leaving its
 * field null and no listener set. Each present button gets a DebouncingOnClickListener that
 * forwards to the matching fragment method, and the button is kept in a view7f0a… field so unbind
 * can detach that listener.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment_ViewBinding;

public class HomeFragment_ViewBinding extends BaseItemFragment_ViewBinding {
  private HomeFragment target;

  private View view7f0a0261;

  private View view7f0a024c;

  private View view7f0a01db;

  private View view7f0a01ba;

  private View view7f0a0239;

  private View view7f0a005d;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    // The base class binds its own fields first, before this class adds the home-specific ones.
    super(target, source);

    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mHeaderBkgIv = Utils.findOptionalViewAsType(source, R.id.home_header_bkg, "field 'mHeaderBkgIv'", ImageView.class);
    target.mHeaderTitleTv = Utils.findOptionalViewAsType(source, R.id.title_lbl, "field 'mHeaderTitleTv'", TextView.class);
    target.mHeaderSubtitleTv = Utils.findOptionalViewAsType(source, R.id.subtitle_lbl, "field 'mHeaderSubtitleTv'", TextView.class);
    target.mHeaderResultTv = Utils.findOptionalViewAsType(source, R.id.result_lbl, "field 'mHeaderResultTv'", TextView.class);
    target.mDateTv = Utils.findOptionalViewAsType(source, R.id.date_lbl, "field 'mDateTv'", TextView.class);
    // For play_btn and overlay_logged, the view found is both stored in the fragment field and
    // given a listener; the handler receives the clicked view so the fragment can read its tag.
    view = source.findViewById(R.id.play_btn);
    target.mPlayBtn = view;
    if (view != null) {
      view7f0a0261 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPlayClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.overlay_logged);
    target.mOverlayLoggedUser = view;
    if (view != null) {
      view7f0a024c = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOverlayLoggedUserClick(p0);
        }
      });
    }
    target.mScrollableIv = Utils.findRequiredViewAsType(source, R.id.scrollable_iv, "field 'mScrollableIv'", ImageView.class);
    // login_btn, join_now_btn, not_logged_container and arrow_down have no fragment field; only
    // the listener is attached, to handlers that take no arguments.
    view = source.findViewById(R.id.login_btn);
    if (view != null) {
      view7f0a01db = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoginClick();
        }
      });
    }
    view = source.findViewById(R.id.join_now_btn);
    if (view != null) {
      view7f0a01ba = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFreeMonthClick();
        }
      });
    }
    view = source.findViewById(R.id.not_logged_container);
    if (view != null) {
      view7f0a0239 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNotLoggedContainerClick();
        }
      });
    }
    view = source.findViewById(R.id.arrow_down);
    if (view != null) {
      view7f0a005d = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onArrowClicked();
        }
      });
    }
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes this instance unusable even if a later step throws.
    this.target = null;

    target.mContainer = null;
    target.mScrollView = null;
    target.mHeaderBkgIv = null;
    target.mHeaderTitleTv = null;
    target.mHeaderSubtitleTv = null;
    target.mHeaderResultTv = null;
    target.mDateTv = null;
    target.mPlayBtn = null;
    target.mOverlayLoggedUser = null;
    target.mScrollableIv = null;

    // Each stored button loses its listener and reference, so the detached handlers no longer
    // point back to the fragment.
    if (view7f0a0261 != null) {
      view7f0a0261.setOnClickListener(null);
      view7f0a0261 = null;
    }
    if (view7f0a024c != null) {
      view7f0a024c.setOnClickListener(null);
      view7f0a024c = null;
    }
    if (view7f0a01db != null) {
      view7f0a01db.setOnClickListener(null);
      view7f0a01db = null;
    }
    if (view7f0a01ba != null) {
      view7f0a01ba.setOnClickListener(null);
      view7f0a01ba = null;
    }
    if (view7f0a0239 != null) {
      view7f0a0239.setOnClickListener(null);
      view7f0a0239 = null;
    }
    if (view7f0a005d != null) {
      view7f0a005d.setOnClickListener(null);
      view7f0a005d = null;
    }

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
