/*
 * Activity-level component created through its nested Builder, which must be handed an
 * ApplicationComponent before build() is called.
 */
package com.renrovo.juventus.jtv.injection.components;

import static dagger.internal.Preconditions.checkNotNull;

import com.renrovo.juventus.jtv.injection.modules.ActivityModule;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseDialogFragment;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseFragment;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {

  private DaggerActivityComponent(ApplicationComponent applicationComponent) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(BaseActivity activity) {}

  @Override
  public void inject(BaseFragment fragment) {}

  @Override
  public void inject(BaseDialogFragment fragment) {}

  /**
   * Holds the parent component until build(); each setter returns this so calls can be chained.
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is rejected at once with NullPointerException, so a bad argument fails here rather
      // than at build().
      this.applicationComponent = checkNotNull(applicationComponent);
      return this;
    }

    public ActivityComponent build() {
      // Throws IllegalStateException naming ApplicationComponent when applicationComponent() was
      // never called, because the field is then still null.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerActivityComponent(applicationComponent);
    }
  }
}
