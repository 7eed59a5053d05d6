/*
 * Text view that takes a custom typeface the same way as FontButton and can shrink its text to fit
 * its width. Once setIsSizeFitWidth(true) prepares a scratch paint, onMeasure, onSizeChanged and
 * onTextChanged each call refitText. refitText searches for the largest size up to maxTextSize
 * that fits. The setTextSize overrides keep maxTextSize in pixels, so that bound follows the size
 * last requested.
 */
package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.R;

public class FontTextView extends AppCompatTextView {

    private Paint mTestPaint;
    /**
     * Upper bound in pixels for fitting; stays 0 until myFont is set, setTextSize is called or
     * fitting is enabled.
     */
    private float maxTextSize = 0;
    /**
     * mTestPaint is only created when this turns on, so every caller of refitText checks the flag
     * first.
     */
    private boolean isSizeFitWidth = false;

    public FontTextView(Context context) {
        super(context);
    }

    private void initFontFamily(Context context, AttributeSet attrs) {
        TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.FontView);

        if (typedAttr == null)
            return;

        String fontFontFamily = typedAttr.getString(R.styleable.FontView_myFont);
        typedAttr.recycle();

        if (fontFontFamily == null)
            return;

        setCustomFont(fontFontFamily);

        // save original text size
        maxTextSize = getTextSize();
    }

    private void refitText(String text, int textWidth) {
        if (textWidth <= 0)
            return;

        // Width left for the glyphs: for example, 300 px with 16 px padding on each side leaves
        // 268.
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        float hi = maxTextSize;
        float lo = 2;

        final float threshold = 0.5f; // How close we have to be

        // The scratch paint copies the view's typeface and settings so measurements match the real
        // text. The result is applied through super.setTextSize so the override below does not
        // lower maxTextSize to the fitted value.
        mTestPaint.set(this.getPaint());

        // Binary search between 2 px and maxTextSize. With a 48 px bound the first trial is 25,
        // and halving the 46 px gap stops after seven steps, once it is at most 0.5.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            mTestPaint.setTextSize(size);
            if (mTestPaint.measureText(text) >= targetWidth)
                hi = size; // too big
            else
                lo = size; // too small
        }
        // Use lo so that we undershoot rather than overshoot
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSizeFitWidth) {
            // The spec size is used as the width whatever the measure mode, while the height
            // measured by TextView is kept.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int height = getMeasuredHeight();
            refitText(this.getText().toString(), parentWidth);
            this.setMeasuredDimension(parentWidth, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Refits only when the width changed; a height-only change keeps the current size.
        if (w != oldw && isSizeFitWidth) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Before the first layout getWidth is 0, so refitText returns at once and fitting waits
        // for measurement.
        if (isSizeFitWidth)
            refitText(text.toString(), this.getWidth());
    }

    public void setCustomFont(String Filename) {
        Typeface tf = FontManager.getInstance(getContext()).getTypeface(Filename, getContext());
        setTypeface(tf);
    }

    public void setIsSizeFitWidth(Boolean isActive) {
        isSizeFitWidth = isActive;
        if (isSizeFitWidth) {
            mTestPaint = new Paint();
            mTestPaint.set(this.getPaint());
            // A bound already set from myFont or setTextSize is kept; otherwise the current size
            // becomes the bound.
            if (maxTextSize == 0)
                maxTextSize = getTextSize();
        }
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontFamily(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontFamily(context, attrs);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // The one-argument form takes scaled pixels, so the bound is converted to pixels to match
        // what refitText compares.
        maxTextSize = Commons.Math.spToPx(getContext(), size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        // Units other than px, dp and sp leave maxTextSize at its previous value.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                maxTextSize = size;
                break;
            case TypedValue.COMPLEX_UNIT_DIP:
                // Dip sizes keep their fractional part: 14.5 dp is treated as 14.5 dp.
                maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                maxTextSize = Commons.Math.spToPx(getContext(), size);
                break;
        }
    }
}
