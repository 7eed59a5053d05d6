package com.renrovo.divaandroidlib.models

import java.util.Date

/** One item of an MRSS feed (video lists, multistream, recommendations). */
data class MRSSModel(
        val id: String,
        val title: String = "",
        val description: String = "",
        val label: String = "",
        val live: Boolean? = null,
        val is360: Boolean = false,
        val mode360: VideoDataModel.Mode360 = VideoDataModel.Mode360.MONOSCOPIC,
        val link: String = "",
        val videoImage: String = "",
        val videoThumbnail: String = "",
        val pubDate: Date? = null,
        val translations: List<Translation> = emptyList()
) {
    /** Title and description from the translation for locale (ignoring case), when it has them. */
    fun withLocale(locale: String?): MRSSModel {
        val translation = translations.firstOrNull { it.languageCode.equals(locale, true) }
        return copy(
                title = translation?.title ?: title,
                description = translation?.description ?: description
        )
    }
}
