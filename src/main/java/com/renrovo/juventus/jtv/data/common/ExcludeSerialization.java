/*
 * Field-only annotation, kept at runtime, that marks members for SerializationExclusionStrategy to
 * drop from Gson processing.
 */
package com.renrovo.juventus.jtv.data.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ExcludeSerialization {
}
