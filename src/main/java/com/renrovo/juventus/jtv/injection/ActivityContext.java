/*
 * Member-less marker annotation, retained at runtime so reflection can still read it.
 */
package com.renrovo.juventus.jtv.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
