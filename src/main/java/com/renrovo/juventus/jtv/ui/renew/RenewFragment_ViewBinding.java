/*
 * Wires RenewFragment's click handlers to views in its layout and removes them on unbind.
 * close_btn is looked up with findViewById and may be missing, matching its @Optional handler,
 * while findRequiredView fails construction if renew_btn is absent. DebouncingOnClickListener
 * ignores clicks that arrive in quick succession.
 */
package com.renrovo.juventus.jtv.ui.renew;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class RenewFragment_ViewBinding implements Unbinder {
	private RenewFragment target;

	private View view2131361987;

	private View view2131362448;

	public RenewFragment_ViewBinding(final RenewFragment target, View source) {
		this.target = target;

		View view;
		view = source.findViewById(R.id.close_btn);
		if (view != null) {
			view2131361987 = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onCloseClick();
				}
			});
		}
		view = Utils.findRequiredView(source, R.id.renew_btn, "method 'onRenewClick'");
		view2131362448 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onRenewClick();
			}
		});
	}

	@Override
	public void unbind() {
		// unbind may run only once; a second call throws because the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// This null check mirrors the optional close_btn lookup in the constructor.
		if (view2131361987 != null) {
			view2131361987.setOnClickListener(null);
			view2131361987 = null;
		}
		view2131362448.setOnClickListener(null);
		view2131362448 = null;
	}
}
