/*
 * Button whose typeface comes from the FontView styleable's myFont attribute, or from an explicit
 * setCustomFont call, in both cases loaded through the shared FontManager.
 */
package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.renrovo.divaandroidlib.R;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);
    }

    private void initFontFamily(Context context, AttributeSet attrs) {
        // The attribute is read before recycle. Without a myFont value the inherited typeface is
        // left unchanged.
        TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.FontView);

        if (typedAttr == null)
            return;

        String fontFontFamily = typedAttr.getString(R.styleable.FontView_myFont);
        typedAttr.recycle();

        if (fontFontFamily == null)
            return;

        setCustomFont(fontFontFamily);
    }

    public void setCustomFont(String Filename) {
        // The name is resolved by the FontManager singleton, which loads from its "fonts" asset
        // folder and caches the typeface per file name.
        Typeface tf = FontManager.getInstance(getContext()).getTypeface(Filename, getContext());
        setTypeface(tf);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontFamily(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontFamily(context, attrs);
    }

}
