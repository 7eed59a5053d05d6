package com.renrovo.divaandroidlib.utils

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodySrm
import com.renrovo.divaandroidlib.services.VocabularyService

object Misc {

    /** "TV", "Tablet" (smallest width 600 dp or more) or "Smartphone". */
    @JvmStatic
    fun deviceType(context: Context): String = when {
        Commons.Android.isTv(context) -> "TV"
        context.resources.configuration.smallestScreenWidthDp >= 600 -> "Tablet"
        else -> "Smartphone"
    }

    /** The density bucket of the screen: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi. */
    @JvmStatic
    fun deviceDensity(context: Context): String {
        val dpi = context.resources.displayMetrics.densityDpi
        return when {
            dpi <= DisplayMetrics.DENSITY_LOW -> "ldpi"
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            dpi <= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            dpi <= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            else -> "xxxhdpi"
        }
    }

    /** color with its alpha replaced by alpha (0..1). */
    @JvmStatic
    fun getColorWithAlpha(color: Int, alpha: Float): Int =
            Color.argb(Math.round(255 * alpha.coerceIn(0f, 1f)), Color.red(color), Color.green(color), Color.blue(color))

    /** True for a dotted IPv4 address such as "10.0.0.1". */
    @JvmStatic
    fun isIpAddress(text: String?): Boolean {
        val parts = text?.trim()?.split(".") ?: return false
        return parts.size == 4 && parts.all { p -> p.isNotEmpty() && p.length <= 3 && p.all { it.isDigit() } && p.toInt() <= 255 }
    }

    /**
     * The video title; with the score enabled and a score item known, the score line
     * "A 1 - 0 B" (short names, else names) instead.
     */
    @JvmStatic
    fun getVideoTitle(settings: SettingsModel?, videoData: VideoDataModel?, score: PlayByPlay?): String {
        val title = videoData?.title ?: ""
        if (settings?.behaviour?.isScoreEnabled != true) return title
        val srm = score?.body as? PlayByPlayBodySrm ?: return title
        val nameA = srm.opponentShortNameA?.takeIf { it.isNotEmpty() } ?: srm.opponentNameA ?: ""
        val nameB = srm.opponentShortNameB?.takeIf { it.isNotEmpty() } ?: srm.opponentNameB ?: ""
        return "$nameA ${srm.scoreA ?: ""} - ${srm.scoreB ?: ""} $nameB".trim()
    }

    /** The translated camera id of a multicam video ("" without one). */
    @JvmStatic
    fun getVideoCamId(videoData: VideoDataModel?, vocabularyService: VocabularyService): String {
        val camId = videoData?.camId ?: return ""
        return vocabularyService.getTranslation(camId)
    }
}
