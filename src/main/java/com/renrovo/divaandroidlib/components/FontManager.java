package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Caches typefaces twice, by full file name and by name without extension, so each font file is
 * read from assets once.
 */
public class FontManager implements TypeFaceProvider {
    private String assetsPath;
    private Context context;
    private Dictionary<String, Typeface> typefaces = new Hashtable<>();
    HashMap<String, Typeface> cache = new HashMap<>();

    private static FontManager fontManager;

    public FontManager(Context context, String path) {
        assetsPath = path;
        this.context = context;
    }

    /***
     * Get the Font Manager
     */
    public static FontManager getInstance(Context context) {
        // Built from the application context, so no Activity is kept; the first call fixes the
        // folder to "fonts".
        if (fontManager == null)
            fontManager = new FontManager(context.getApplicationContext(), "fonts");

        return fontManager;
    }

    /***
     * @param fontFileName String
     * @return the complete path where find the fontFileName
     */
    private String getTypefacePath(String fontFileName) {
        // Example: "Title.ttf" gives "fonts/Title.ttf".
        return assetsPath + "/" + fontFileName;
    }

    /***
     * @param fontFileName String
     * @return the font name without extension
     */
    public String getFontName(String fontFileName) {
        String fontName;

        // ".ttf" is searched before ".otf"; "Title.otf" gives "Title". A name with neither makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        int ttfIndex = fontFileName.indexOf(".ttf");

        if (ttfIndex == -1)
            ttfIndex = fontFileName.indexOf(".otf");

        fontName = fontFileName.substring(0, ttfIndex);

        return fontName;
    }

    /***
     * Get font by filename
     * @param fontFileName font filename inside the assets path
     * @return Typeface object
     */
    @Override
    public Typeface getTypeface(String fontFileName, Context context) {

        //if the fontFileName exists inside the cache
        Typeface tf = cache.get(fontFileName);
        if (tf != null) {
            return tf;
        }

        //else we look if we have the font but we have to cache it
        String fontName = getFontName(fontFileName);
        // "A.ttf" and "A.otf" share the name "A", so whichever loads first is returned for both.
        tf = typefaces.get(fontName);

        //if we dont have the font
        if (tf == null) {
            // Loads through the context passed in, not the stored one.
            tf = Typeface.createFromAsset(context.getAssets(), getTypefacePath(fontFileName));
            typefaces.put(fontName, tf);
        }

        //add the font to the cache
        cache.put(fontFileName, tf);

        //return the font
        return tf;
    }
}
