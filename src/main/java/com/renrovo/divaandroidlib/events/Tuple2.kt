/*
 * Immutable pair with generated equals, hashCode, copy and components a and b.
 */
package com.renrovo.divaandroidlib.events

data class Tuple2<A,B>(val a: A, val b: B)
