/*
 * Injection entry points for activities, fragments and dialog fragments built on the base UI
 * classes, scoped with PerActivity and implemented by DaggerActivityComponent.
 */
package com.renrovo.juventus.jtv.injection.components;

import com.renrovo.juventus.jtv.injection.PerActivity;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseDialogFragment;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseFragment;

@PerActivity
public interface ActivityComponent {

    void inject(BaseActivity activity);

    void inject(BaseFragment fragment);

    void inject(BaseDialogFragment fragment);

}
