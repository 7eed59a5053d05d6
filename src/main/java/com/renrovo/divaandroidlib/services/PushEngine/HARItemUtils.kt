/*
 * Helpers that turn raw strings into an item mode or a track name.
 */
package com.renrovo.divaandroidlib.services.PushEngine

class HARItemUtils {
    companion object {
        @JvmStatic
        fun parseMode(s: String?): HARItemMode {
            // The match ignores case; null or any other text falls back to DEFAULT.
            if ("contextual".equals(s, ignoreCase = true)) {
                return HARItemMode.CONTEXTUAL
            }

            return HARItemMode.DEFAULT
        }

        @JvmStatic
        fun parseTrackName(navigationLink: String): String? {
            // For "open('news','x')" the pieces are "open", "news", "'x" and "", so "news" is
            // returned; without a delimiter the result is null.
            val slices = navigationLink.split("('", "')", "',")
            return slices.getOrNull(1)
        }
    }
}
