/*
 * Connects a settings content row's label and switch to ViewHolder's text and notificatonSw fields
 * when constructed. unbind sets both back to null.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.juventus.jtv.R;

public class SettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.ViewHolder target;

  public SettingsAdapter$ViewHolder_ViewBinding(SettingsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // Requires the notification_sw view to be a SwitchCompat, otherwise the lookup fails with an
    // error naming the field.
    target.notificatonSw = Utils.findRequiredViewAsType(source, R.id.notification_sw, "field 'notificatonSw'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingsAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.notificatonSw = null;
  }
}
