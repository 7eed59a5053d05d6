/*
 * Member-less runtime annotation that ApplicationComponent places on its context() accessor.
 */
package com.renrovo.juventus.jtv.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
