package com.renrovo.divaandroidlib.models

enum class HDRType {
    none,
    hdr10;

    companion object {
        /** Matched ignoring case; an empty or unknown text gives none. */
        @JvmStatic
        fun fromString(value: String?): HDRType = values().firstOrNull { it.name.equals(value?.trim(), true) } ?: none
    }
}
