/*
 * ImageView that scales its drawable to cover the view and crops from the top so the bottom edge
 * stays visible. It recomputes the image matrix each time the frame is set; the constructors
 * select the MATRIX scale type so that this matrix is applied.
 */
package com.renrovo.juventus.jtv.ott.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OttImclBottomCropImageView extends ImageView {
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Matrix matrix = getImageMatrix();
		float scaleFactor;

		// Space inside the padding; the matrix maps into this area.
		int availableWidth = (r - l) - getPaddingLeft() - getPaddingRight();
		int availableHeight = (b - t) - getPaddingTop() - getPaddingBottom();

		// Without a drawable there is nothing to map yet.
		if (getDrawable() == null) {
			return super.setFrame(l, t, r, b);
		}
		int drawableWidth = getDrawable().getIntrinsicWidth();
		int drawableHeight = getDrawable().getIntrinsicHeight();

		// Compares aspect ratios by cross-multiplying. Example: a 100x300 drawable in a 200x200
		// area gives 20000, which is not above 60000, so the scale is 200/100 = 2. The source top
		// is then 300 - 200/2 = 200, so the bottom 100 rows fill the view.
		if (drawableWidth * availableHeight > drawableHeight * availableWidth) {
			scaleFactor = (float) availableHeight / (float) drawableHeight;
		} else {
			scaleFactor = (float) availableWidth / (float) drawableWidth;
		}

		// map the bottom part of the drawable onto the view, cropping from the top
		matrix.setRectToRect(new RectF(0, drawableHeight - availableHeight / scaleFactor, drawableWidth, drawableHeight), new RectF(0, 0, availableWidth, availableHeight), Matrix.ScaleToFit.FILL);

		setImageMatrix(matrix);

		return super.setFrame(l, t, r, b);
	}

	public OttImclBottomCropImageView(Context context) {
		super(context);
		init();
	}

	public OttImclBottomCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OttImclBottomCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		setScaleType(ImageView.ScaleType.MATRIX);
	}
}
