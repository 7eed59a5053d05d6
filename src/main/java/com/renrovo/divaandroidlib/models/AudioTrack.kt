/*
 * Immutable description of one selectable audio track.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.VocabularyService

data class AudioTrack(val id: String, val lang: String, val enabled: Boolean, val displayName: String, val value: String) {
    /**
     * Prefers displayName; only when it is empty is value looked up through the vocabulary
     * service.
     */
    fun localizedName(vocabularyService: VocabularyService): String = if (displayName.isNotEmpty()) displayName else vocabularyService.getTranslation(value)
}
