/*
 * Small helpers that turn nulls into exceptions and exceptions into nulls or defaults.
 */
package com.renrovo.divaandroidlib.utils

inline fun <reified T> safe(a: () -> T?): T {
    return a() ?: throw NullPointerException()
}

inline fun <reified T> getDefaultValue(): T {
    return null as T
}

inline fun <reified T : Enum<T>> enumFromString(string: String, def: T): T {
    // enumValueOf matches the exact constant name. An unknown name throws, and the catch returns
    // def.
    return try { safe<T> { enumValueOf<T>(string) } } catch (e: Exception) { def }
}

/**
 * fn runs only when every argument is non-null, and its result is discarded.
 */
inline fun <A, B, R> ifNotNull(a: A?, b: B?, fn: (A, B) -> R) {
    if (a != null && b != null) {
        fn(a, b)
    }
}

inline fun <A, B, C, R> ifNotNull(a: A?, b: B?, c: C?, fn: (A, B, C) -> R) {
    if (a != null && b != null && c != null) {
        fn(a, b, c)
    }
}

/**
 * Only Exception subclasses become null. Errors still propagate.
 */
inline fun <T> maybe(fn: () -> T?): T? {
    return try {
        fn()
    } catch (e: Exception) {
        null
    }
}
