/*
 * Groups small stateless helpers in nested objects, exposed to Java as static methods through
 * @JvmStatic. merge and mergeStr copy into new LinkedHashMaps that keep insertion order, so their
 * inputs are left unchanged. Null inputs are handled per helper: a null activity counts as a
 * phone, a null context is not a TV, and null colour text or a null map gives null.
 */
package com.renrovo.divaandroidlib

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ListView
import java.util.Calendar
import java.util.TimeZone

/**
 * Small static helpers shared by the library: strings, dates, colours, maps, device kind and
 * unit conversion.
 */
object Commons {

    object Strings {
        /**
         * Only null or zero length counts; " " is not empty.
         */
        @JvmStatic
        fun isNullOrEmpty(s: String?): Boolean = s == null || s.isEmpty()

        /**
         * Blank means empty or only whitespace, so " \t" gives true.
         */
        @JvmStatic
        fun isNullOrWhiteSpace(s: String?): Boolean = s == null || s.isBlank()
    }

    object Dates {
        /** A GMT calendar set to the given epoch milliseconds. */
        @JvmStatic
        fun getCalendar(milliseconds: Long): Calendar {
            // GMT rather than the device zone, so 3600000 ms reads hour 1 on every device.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            calendar.timeInMillis = milliseconds
            return calendar
        }
    }

    object Colors {
        /**
         * Parses "0xAARRGGBB", "#AARRGGBB", "#RRGGBB" (or the same without a prefix). Six digits
         * get an opaque alpha. Returns null when the text is no colour.
         */
        @JvmStatic
        fun parseColor(color: String?): Int? {
            // Surrounding whitespace is dropped first; null text returns null.
            var s = color?.trim() ?: return null
            s = when {
                s.startsWith("0x", true) -> s.substring(2)
                s.startsWith("#") -> s.substring(1)
                else -> s
            }
            // Only 6 or 8 hex digits pass; the "#FFF" shorthand gives null.
            if (s.length != 6 && s.length != 8) return null
            val value = s.toLongOrNull(16) ?: return null
            // Six digits get alpha FF, so "#336699" becomes 0xFF336699; toInt keeps the low 32
            // bits, so opaque colours come out negative, as Android colour ints are.
            return (if (s.length == 6) value or 0xff000000L else value).toInt()
        }

        @JvmStatic
        fun setDrawableColor(drawable: Drawable?, color: Int) {
            // mutate() first so the filter does not reach other drawables sharing the same state;
            // SRC_IN paints every visible pixel in color and keeps its alpha.
            drawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    object Maps {
        /** Later maps win on equal keys. */
        @JvmStatic
        fun merge(vararg maps: Map<String, Any>): Map<String, Any> {
            // A key keeps the position of its first map but the value of its last:
            // merge({a:1,b:2},{a:3}) gives {a:3,b:2}.
            val ret = LinkedHashMap<String, Any>()
            maps.forEach { ret.putAll(it) }
            return ret
        }

        @JvmStatic
        fun mergeStr(a: Map<String, String>, b: Map<String, String>): MutableMap<String, String> {
            val ret = LinkedHashMap<String, String>(a)
            ret.putAll(b)
            return ret
        }

        /**
         * A read-only one-entry map.
         */
        @JvmStatic
        fun create(key: String, value: Any): Map<String, Any> = mapOf(key to value)

        @JvmStatic
        fun getStringCaseInsensitive(key: String?, map: Map<String, String>?): String? {
            map ?: return null
            // The first key equal ignoring case wins; a null key matches nothing.
            return map.entries.firstOrNull { it.key.equals(key, true) }?.value
        }
    }

    object Android {
        /** A phone is a device whose smallest width is under 600 dp. A null activity counts as a phone. */
        @JvmStatic
        fun isSmartPhone(activity: Activity?): Boolean {
            activity ?: return true
            return activity.resources.configuration.smallestScreenWidthDp < 600
        }

        @JvmStatic
        fun isTv(context: Context?): Boolean {
            context ?: return false
            // as? gives null when the service is absent, and a null mode type compares unequal,
            // giving false.
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        @JvmStatic
        fun deviceName(): String {
            val manufacturer = Build.MANUFACTURER ?: ""
            val model = Build.MODEL ?: ""
            // Avoids repeating the maker: "Maker" with model "MAKER One" gives "MAKER One", with
            // model "One" gives "Maker One".
            return if (model.startsWith(manufacturer, true)) model else "$manufacturer $model".trim()
        }
    }

    object Math {
        /**
         * Rounds to nearest: 5 dp at density 2.75 is 13.75, giving 14.
         */
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int =
                kotlin.math.round(dp * context.resources.displayMetrics.density).toInt()

        /**
         * toInt truncates, so 5 dp at density 2.75 gives 13 here but 14 from dpToPx.
         */
        @JvmStatic
        fun dpToPx2(context: Context, dp: Int): Int =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

        /**
         * scaledDensity includes the user's font scale, so this undoes spToPx.
         */
        @JvmStatic
        fun pxToSp(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity

        @JvmStatic
        fun spToPx(context: Context, sp: Float): Float =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }

    object Bitmaps {
        /** A cheap blur: the bitmap is scaled down by the radius and back up. */
        @JvmStatic
        fun blur(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
            // A radius under 1 becomes 1, a plain rescale with no blur.
            val factor = radius.coerceAtLeast(1f)
            // Each side is floored to at least 1 px: a 100×50 bitmap with radius 8 shrinks to 12×6
            // before scaling back.
            val w = (bitmap.width / factor).toInt().coerceAtLeast(1)
            val h = (bitmap.height / factor).toInt().coerceAtLeast(1)
            val small = Bitmap.createScaledBitmap(bitmap, w, h, true)
            return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
        }
    }

    object Lists {
        /** Sizes a ListView to the total height of its rows, so it can sit in a scrolling parent. */
        @JvmStatic
        fun setListViewHeightBasedOnChildren(context: Context?, listView: ListView) {
            val adapter = listView.adapter ?: return
            var height = 0
            val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)
            for (i in 0 until adapter.count) {
                // No convertView is passed, so every row gets a fresh view just to be measured.
                val item = adapter.getView(i, null, listView)
                item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
                height += item.measuredHeight
            }
            val params = listView.layoutParams
            // Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 124; an
            // empty adapter gives 0.
            params.height = height + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
            listView.layoutParams = params
            listView.requestLayout()
        }
    }
}
