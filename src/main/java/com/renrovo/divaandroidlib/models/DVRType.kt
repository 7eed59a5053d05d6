/*
 * Enumerates DVR modes, each carrying its string value, with lenient parsing.
 */
package com.renrovo.divaandroidlib.models

enum class DVRType(val value: String) {
    full("full"),
    none("none"),
    limited("limited");

    companion object {
        fun fromString(string: String): DVRType {
            var type: DVRType? = null
            try {
                // Input is lowercased before valueOf, so "LIMITED" gives limited; unmatched input
                // such as "weekly" throws, which falls back to full.
                type = valueOf(string.toLowerCase())
            } catch (ignored: Exception) {
            }

            return type ?: full
        }
    }
}
