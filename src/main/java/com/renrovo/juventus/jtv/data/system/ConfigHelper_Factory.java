/*
 * Dagger factory for ConfigHelper, which takes no arguments, so create returns one shared factory
 * while get and newInstance each build a new ConfigHelper.
 */
package com.renrovo.juventus.jtv.data.system;

import dagger.internal.Factory;

public final class ConfigHelper_Factory implements Factory<ConfigHelper> {
  private static final ConfigHelper_Factory INSTANCE = new ConfigHelper_Factory();

  @Override
  public ConfigHelper get() {
    return new ConfigHelper();
  }

  public static ConfigHelper_Factory create() {
    return INSTANCE;
  }

  public static ConfigHelper newInstance() {
    return new ConfigHelper();
  }
}
