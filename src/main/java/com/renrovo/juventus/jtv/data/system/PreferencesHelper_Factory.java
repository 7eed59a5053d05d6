/*
 * Dagger factory that takes a Context from its provider on each get call and builds a new
 * PreferencesHelper; create wraps the provider, and newInstance uses a given context. Instances
 * built from one application context open the same "preferences_key" file.
 */
package com.renrovo.juventus.jtv.data.system;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  private final Provider<Context> contextProvider;

  public PreferencesHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHelper get() {
    return new PreferencesHelper(contextProvider.get());
  }

  public static PreferencesHelper_Factory create(Provider<Context> contextProvider) {
    return new PreferencesHelper_Factory(contextProvider);
  }

  public static PreferencesHelper newInstance(Context context) {
    return new PreferencesHelper(context);
  }
}
