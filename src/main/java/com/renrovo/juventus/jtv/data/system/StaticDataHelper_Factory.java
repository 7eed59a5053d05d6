/*
 * Dagger factory that reads a Context from its provider on each get call and builds a new
 * StaticDataHelper; create wraps the provider, and newInstance builds one from a context the
 * caller passes in.
 */
package com.renrovo.juventus.jtv.data.system;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StaticDataHelper_Factory implements Factory<StaticDataHelper> {
  private final Provider<Context> contextProvider;

  public StaticDataHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StaticDataHelper get() {
    return new StaticDataHelper(contextProvider.get());
  }

  public static StaticDataHelper_Factory create(Provider<Context> contextProvider) {
    return new StaticDataHelper_Factory(contextProvider);
  }

  public static StaticDataHelper newInstance(Context context) {
    return new StaticDataHelper(context);
  }
}
