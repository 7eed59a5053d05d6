/*
 * Dagger factory for the activity-context binding: every get() calls the module, which returns its
 * mActivity as a Context.
 */
package com.renrovo.juventus.jtv.injection.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvidesContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_ProvidesContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesContext(module);
  }

  public static ActivityModule_ProvidesContextFactory create(ActivityModule module) {
    return new ActivityModule_ProvidesContextFactory(module);
  }

  /**
   * Rejects a null activity with a NullPointerException carrying the message below, so consumers
   * of the context binding never receive null.
   */
  public static Context providesContext(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.providesContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
