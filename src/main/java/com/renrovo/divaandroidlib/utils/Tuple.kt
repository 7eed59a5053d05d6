package com.renrovo.divaandroidlib.utils

/** Value pairs and triples with equality; Java reads the parts as fields. */
class Tuple {
    data class Tuple2<A, B>(@JvmField val first: A, @JvmField val second: B)

    data class Tuple3<A, B, C>(@JvmField val first: A, @JvmField val second: B, @JvmField val third: C)
}
