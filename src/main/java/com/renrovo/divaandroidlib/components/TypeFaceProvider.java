package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.graphics.Typeface;

/** Gives the typeface stored under a font file name. */
public interface TypeFaceProvider {
    Typeface getTypeface(String fontFileName, Context context);
}
