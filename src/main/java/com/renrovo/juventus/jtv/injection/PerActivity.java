/*
 * Member-less runtime annotation placed on ActivityComponent and MvpFragmentComponent.
 */
package com.renrovo.juventus.jtv.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
