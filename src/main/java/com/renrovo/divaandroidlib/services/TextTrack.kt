/*
 * Builds caption tracks from player formats or JSON and turns each track into a translated label,
 * comparing tracks to the disabled and cc608Track values through data-class equality.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.android.exoplayer2.Format
import org.json.JSONObject

data class TextTrack(val id: String, val language: String) {
    companion object {
        val disabled =TextTrack("", "")
        val cc608Track = TextTrack("d3608", "d3608")

        fun fromExoFormats(formats: List<Format>): List<TextTrack> {
            var containsVtt = false
            var tracks = mutableListOf<TextTrack>()
            for (track in formats) {
                val language = track.language ?: ""
                val name = track.label ?: ""

                // The MIME type is lowercased before matching, and a null or unknown type adds
                // nothing.
                val trackToAdd = when (track.sampleMimeType?.toLowerCase()) {
                    "text/vtt" -> {
                        containsVtt = true
                        TextTrack(name, language)
                    }
                    "application/cea-608" -> cc608Track
                    else -> null
                }

                trackToAdd?.let {
                    tracks.add(it)
                }
            }

            // CEA-608 captions are dropped when WebVTT tracks are available
            return if (containsVtt) {
                // For example, a WebVTT track plus a CEA-608 format gives just the WebVTT track,
                // while two CEA-608 formats give cc608Track twice.
                tracks.filter { it != cc608Track }
            } else {
                tracks
            }
        }

        /**
         * Returns null unless both fields are present and non-empty, since optString gives an
         * empty string for a missing key.
         */
        fun fromJSON(json: JSONObject): TextTrack? {
            val id = json.optString("id")
            if (id.isNotEmpty()) {
                val language = json.optString("language")
                if (language.isNotEmpty()) {
                    return TextTrack(id, language)
                }
            }

            return null
        }

        fun displayName(track: TextTrack, vocabulary: VocabularyService): String {
            return if (track == disabled) {
                vocabulary.getTranslation("diva_cc_disabled")
            }
            else {
                // The key is built from the id, so cc608Track looks up "diva_cc_d3608".
                vocabulary.getTranslation("diva_cc_${track.id}")
            }
        }
    }
}
