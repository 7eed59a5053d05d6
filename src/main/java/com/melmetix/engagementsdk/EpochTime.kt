/*
 * Wraps a millisecond count so times and durations can be added, subtracted and ordered; each
 * operation returns a new EpochTime and leaves both operands unchanged.
 */
package com.melmetix.engagementsdk

/**
 * Time object holding milliseconds since epoch.
 */
class EpochTime(val timeSinceEpochInMs: Long) : Comparable<EpochTime> {

    /**
     * A difference is also an EpochTime, so 1500 minus 1000 gives a 500 ms duration, and a later
     * operand gives a negative count.
     */
    operator fun minus(et: EpochTime) = EpochTime(timeSinceEpochInMs - et.timeSinceEpochInMs)
    operator fun plus(et: EpochTime) = EpochTime(timeSinceEpochInMs + et.timeSinceEpochInMs)

    override fun compareTo(other: EpochTime): Int {
        return when {
            this.timeSinceEpochInMs < other.timeSinceEpochInMs -> -1
            this.timeSinceEpochInMs == other.timeSinceEpochInMs -> 0
            else -> 1
        }
    }

    operator fun minus(l: Long) = EpochTime(timeSinceEpochInMs - l)
    operator fun plus(l: Long) = EpochTime(timeSinceEpochInMs + l)
}
