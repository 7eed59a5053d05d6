/*
 * Reads the display size in pixels and resolves colors and drawables through ContextCompat against
 * the given context.
 */
package com.renrovo.juventus.jtv.ott.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Screen size and themed resource look-ups.
 */
public class OttImclUiUtility {

    /**
     * Both sizes come from the context's resources, so they follow the current orientation and are
     * in pixels, not dp.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeigth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * ContextCompat resolves against the context's theme on every API level, so pass a themed
     * context for theme-dependent colors.
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * ContextCompat.getDrawable may return null.
     */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
