/*
 * A FrameLayout that holds a single indeterminate spinner filling its whole area. Every
 * constructor calls init, which clears any children and then adds the view built by
 * makeControllerView. Subclasses can override that method to supply a different view.
 */
package com.renrovo.juventus.jtv.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CustomProgressBar extends FrameLayout {


    public CustomProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        removeAllViews();
        addView(makeControllerView(context), layoutParams);
    }

     /**
      * On API 21 and later the platform ProgressBar is used; older versions get a
      * MaterialProgressBar that is explicitly set to indeterminate.
      */
     protected View makeControllerView(Context context) {

         // The white color resource is resolved once and applied to the indeterminate drawable as
         // a MULTIPLY color filter, which multiplies each pixel's channels by that color's
         // channels.
         int colorWhite = OttImclUiUtility.getColor(context, R.color.white);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             ProgressBar gradientSpinner = new ProgressBar(context);
             gradientSpinner.getIndeterminateDrawable().setColorFilter(colorWhite, PorterDuff.Mode.MULTIPLY);
             return gradientSpinner;
         }else{

             MaterialProgressBar progressBar = new MaterialProgressBar(context);
             progressBar.setIndeterminate(true);
             progressBar.getIndeterminateDrawable().setColorFilter(colorWhite, PorterDuff.Mode.MULTIPLY);
             return progressBar;
         }


    }



}
