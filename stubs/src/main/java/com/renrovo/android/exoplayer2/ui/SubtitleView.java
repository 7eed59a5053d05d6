// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.renrovo.android.exoplayer2.text.Cue;
import com.renrovo.android.exoplayer2.text.TextOutput;

import java.util.ArrayList;
import java.util.List;

/** Draws the text of the cues it is given, centred near the bottom, white on a translucent black box by default. */
public final class SubtitleView extends View implements TextOutput {
    /** Text height as a fraction of the view's height. */
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint();
    private List<Cue> cues = new ArrayList<>();
    private float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        // ExoPlayer's default caption style paints an opaque black box behind the text, but this
        // stub's default box is translucent.
        boxPaint.setColor(0x99000000);
    }

    @Override
    public void onCues(List<Cue> cues) {
        setCues(cues);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? new ArrayList<>() : new ArrayList<>(cues);
        invalidate();
    }

    /** Takes the text and box colours from the user's caption settings, when captioning is on. */
    public void setUserDefaultStyle() {
        CaptioningManager cm = captioningManager();
        if (cm != null && cm.isEnabled()) {
            // Only the text colour, box colour and typeface are taken from the user's style, while
            // ExoPlayer also applies the edge type, edge colour and window colour.
            CaptioningManager.CaptionStyle style = cm.getUserStyle();
            if (style.hasForegroundColor()) textPaint.setColor(style.foregroundColor);
            if (style.hasBackgroundColor()) boxPaint.setColor(style.backgroundColor);
            if (style.getTypeface() != null) textPaint.setTypeface(style.getTypeface());
        } else {
            textPaint.setColor(Color.WHITE);
            boxPaint.setColor(0x99000000);
        }
        invalidate();
    }

    /** Scales the text by the user's caption font scale, when captioning is on. */
    public void setUserDefaultTextSize() {
        CaptioningManager cm = captioningManager();
        float scale = cm != null && cm.isEnabled() ? cm.getFontScale() : 1f;
        textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION * scale;
        invalidate();
    }

    private CaptioningManager captioningManager() {
        return (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (cues.isEmpty() || width <= 0 || height <= 0) return;
        StringBuilder text = new StringBuilder();
        // ExoPlayer lays out and places each cue on its own. This stub joins the non-empty texts
        // with newlines into one centred block near the bottom.
        for (Cue cue : cues) {
            if (cue.text == null || cue.text.length() == 0) continue;
            if (text.length() > 0) text.append('\n');
            text.append(cue.text);
        }
        if (text.length() == 0) return;
        textPaint.setTextSize(Math.max(1f, textSizeFraction * height));
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        float pad = textPaint.getTextSize() * 0.25f;
        float top = getPaddingTop() + height - layout.getHeight() - height * 0.08f;
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        for (int i = 0; i < layout.getLineCount(); i++) {
            canvas.drawRect(layout.getLineLeft(i) - pad, layout.getLineTop(i), layout.getLineRight(i) + pad,
                    layout.getLineBottom(i), boxPaint);
        }
        layout.draw(canvas);
        canvas.restore();
    }
}
