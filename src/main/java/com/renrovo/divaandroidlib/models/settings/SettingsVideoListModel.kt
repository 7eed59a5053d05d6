/*
 * Holds a video-list setting: a list of items, each with a feed URL, word tags, a click behaviour,
 * a page template, highlight colours and a polling interval. The enums fix the allowed behaviours
 * and templates. The companion's getColor resolves an item's stored colour string through the
 * StringResolverService, parses it with Commons.Colors, and falls back to the SettingsModel's
 * customColor palette.
 */
package com.renrovo.divaandroidlib.models.settings

import android.app.Activity

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.services.StringResolverService

class SettingsVideoListModel (
    val items: List<ItemModel> = listOf()
) {
    /**
     * Each constant carries its lower-case string in value, e.g. MULTISTREAM_SWITCH gives
     * "multistream_switch".
     */
    enum class Behaviours (val value: String){
        SWITCH("switch"),
        MULTIVIEW("multiview"),
        MULTISTREAM_SWITCH("multistream_switch"),
        MULTISTREAM_MULTIVIEW("multistream_multiview")
    }

    enum class Templates {
        FULLPAGE,
        FULL_VIDEO,
        SIDEBYSIDE,
        LEFTSIDEVIDEO,
        RIGHTSIDEVIDEO
    }

    /**
     * The two highlight colours have no default, so every construction must pass them, possibly as
     * null.
     */
    data class ItemModel(
        val feedUrl: String = "",
        val wordTag: String = "",
        val wordTagNoVideo: String = "",
        val behaviour: Behaviours = Behaviours.SWITCH,
        val redirectOnClick: Boolean = false,
        val template: Templates = Templates.SIDEBYSIDE,
        val highlightColor: String?,
        val highlightColorLight: String?,
        val analyticsTag: String = "",
        val pollingInterval: Long = 0,
        val wordTagHeader: String = ""
    ){
        companion object {
            // Starts from the "base3" colour; an item's highlight colour overrides it when it parses,
            // otherwise (no item) the overlay highlight colour is used. Smartphones use the light variants.
            fun getColor(activity: Activity, model: ItemModel?, settings: SettingsModel, resolver: StringResolverService): Int{
                // The device check only picks which pair of colour fields is read; the branches
                // are otherwise identical.
                return if(Commons.Android.isSmartPhone(activity)){
                    var color = settings.customColor.getColor("base3", resolver)

                    model?.let {
                        // The init block runs at once and sets color as a side effect. The object
                        // is never null, so the run fallback is taken only when model is null, not
                        // when parsing fails.
                        object {
                            init { Commons.Colors.parseColor(resolver.resolve(it.highlightColorLight))?.let { t: Int -> color = t } }
                        }
                    } ?: run{
                        object {
                            init { settings.customColor.getColor("overlayHighlightFgLight",resolver).let { t: Int -> color = t } }
                        }
                    }

                    color
                } else {
                    var color = settings.customColor.getColor("base3", resolver)

                    model?.let {
                        object {
                            init { Commons.Colors.parseColor(resolver.resolve(it.highlightColor))?.let { t: Int -> color = t } }
                        }
                    } ?: run{
                        object {
                            init { settings.customColor.getColor("overlayHighlightFg",resolver).let { t: Int -> color = t } }
                        }
                    }

                    color
                }
            }
        }
    }
}
