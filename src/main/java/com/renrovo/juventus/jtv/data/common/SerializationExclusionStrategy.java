/*
 * Gson ExclusionStrategy that skips any field, or any class, carrying ExcludeSerialization. Gson
 * asks both methods during serialization or deserialization, depending on how the strategy is
 * registered. A true result leaves that member out.
 */
package com.renrovo.juventus.jtv.data.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SerializationExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        ExcludeSerialization excludeSerialization = clazz.getAnnotation(ExcludeSerialization.class);
        return excludeSerialization != null;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        ExcludeSerialization excludeSerialization = fieldAttributes.getAnnotation(ExcludeSerialization.class);
        return excludeSerialization != null;
    }
}
