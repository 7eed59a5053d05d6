/*
 * Dagger factory returning the activity stored in an ActivityModule. Every get() rereads the
 * module's public mActivity field, so a later reassignment of that field shows up in the next
 * call.
 */
package com.renrovo.juventus.jtv.injection.modules;

import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityFactory implements Factory<BaseActivity> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    return provideActivity(module);
  }

  public static ActivityModule_ProvideActivityFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityFactory(module);
  }

  /**
   * A null mActivity, as in a module made with the no-argument constructor, makes this throw
   * NullPointerException with the message below.
   */
  public static BaseActivity provideActivity(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
