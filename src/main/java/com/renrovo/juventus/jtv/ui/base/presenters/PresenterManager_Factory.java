/*
 * Dagger factory for PresenterManager, shared as one static instance. Both get and newInstance
 * call the no-argument constructor on every call, so nothing here caches a PresenterManager.
 */
package com.renrovo.juventus.jtv.ui.base.presenters;

import dagger.internal.Factory;

public final class PresenterManager_Factory implements Factory<PresenterManager> {
  private static final PresenterManager_Factory INSTANCE = new PresenterManager_Factory();

  public static PresenterManager_Factory create() {
    return INSTANCE;
  }

  /**
   * Builds a PresenterManager directly, without a factory instance.
   */
  public static PresenterManager newInstance() {
    return new PresenterManager();
  }

  @Override
  public PresenterManager get() {
    return new PresenterManager();
  }
}
