/*
 * Wires a welcome row holder's text view and notification switch from its row view, and routes
 * every checked change of the switch to the holder's onCheckedChanged, dropping the button and the
 * new state. unbind clears both fields and detaches the listener, and may run only once per
 * instance.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class WelcomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WelcomeAdapter.ViewHolder target;

  private View notificationSwView;

  public WelcomeAdapter$ViewHolder_ViewBinding(final WelcomeAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // The switch is looked up once as a plain view and kept in notificationSwView, so unbind can
    // still remove the listener after the holder's field is nulled.
    view = Utils.findRequiredView(source, R.id.notification_sw, "field 'notificatonSw' and method 'onCheckedChanged'");
    target.notificatonSw = Utils.castView(view, R.id.notification_sw, "field 'notificatonSw'", SwitchCompat.class);
    notificationSwView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Fires for setChecked calls made in code as well as for user toggles; the holder filters
        // these with its own flag.
        target.onCheckedChanged();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.notificatonSw = null;

    ((CompoundButton) notificationSwView).setOnCheckedChangeListener(null);
    notificationSwView = null;
  }
}
